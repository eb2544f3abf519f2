/*
 * Loads sets of PNG files, decodes them into pixel buffers, and keeps only a sliding window of
 * decoded images per list so memory stays bounded. The game, dark-corner, gift and face-gift init
 * methods reset the manager and get image paths from a helper manager. They pass those paths to
 * initWithUrlList for one flat list or to initWithUrlListArray for a list of groups. Those two
 * methods register every image by path, start one background thread running a DecodeImageTask
 * queue, and queue the first mCacheNum images of each list. getImageFromLocal returns a decoded
 * image, either decoding it on the calling thread or waiting for the background decode, and then
 * moves the window forward. Errors go to the listener and block further lookups until the next
 * init.
 */
package com.welsatix.image;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;

import com.bralefen.game.IGameInterface;
import com.bralefen.game.IGameManager;
import com.bralefen.game.sound.SoundGameManager;
import com.welsatix.thread.MTThread;
import com.welsatix.utils.MTByteBufferCache;
import com.welsatix.utils.MTFileUtils;
import com.welsatix.utils.MTLog;
import com.welsatix.utils.MTValidateUtils;
import com.ralrito.core.pngcodec;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class MTImageManager
{
	private static final String TAG = "MTImageManager";
	
	/**
	 * Always true, so every branch that tests it takes the background-thread path.
	 */
	final static private boolean m_HaveOwnThread = true;
	
	private static final int IMAGE_LIST = 0;
	private static final int IMAGE_LISTARRAY = 1;
	
	/**
	 * Set to 1 only at the end of the two url-list init methods, to 0 by clear and to 256 by
	 * notifyError; getImageFromLocal chooses its branch from this value.
	 */
	private int m_RunState = 0;  //0 can not run .1 run ing .256 error
	// Counts clear() calls, so a decode that began before one reports no error into the next set.
	private volatile int m_ClearCount = 0;
	
	/**
	 * Keyed by file path; if a list holds the same path twice, the later entry replaces the
	 * earlier one here while both stay in m_ImageInfoArray.
	 */
	private HashMap<String,MTImageInfo> m_ImageInfoHash = null;
	
	/**
	 * Holds MTImageInfo objects directly when m_ImageListOrgan is 0, or one List<MTImageInfo> per
	 * group when it is 1; every cast on this list depends on that flag matching.
	 */
	private List<Object> m_ImageInfoArray = null;
	
	/**
	 * Every MTImageInfo allocates and frees its pixel buffer through this one cache, from both the
	 * caller's thread and the decode thread.
	 */
	private MTByteBufferCache m_ByteBufferCache = null;
	
	private MTThread m_OwnThread = null;
	
	/**
	 * Created together with m_OwnThread on the first url-list init and reused by later ones; clear
	 * only empties its queue.
	 */
	private DecodeImageTask m_DecTask = null;
		
	private ExecutorService m_DecodeImageExec = null;
	
	private int m_ImageListOrgan = 0;  //0 one array;1-- two level array.
	
	private MTGiftInfoManager m_GiftInfoManager = null;
	
	private MTFaceUInfoManager m_FaceUInfoManager = null;
	/**
	 * Unlike the gift and face-gift managers, clear and release never reset this one.
	 */
	private MTCornerInfoManager m_cornerInfoManager = null;
	
	private ImageManagerListener m_OnListener;
	
	/**
	 * Created as a SoundGameManager on the first initWithGameInfo call and kept afterwards; null
	 * until then.
	 */
	private IGameManager gameManager = null;
	public IGameManager getGameManager() {
		return gameManager;
	}
	
	public final static int IMAGE_CACHE_MAX = 35;
	private static final int IMAGE_CACHE_SCENE = 4;
	/**
	 * Window size: the current image plus this many images after it are kept decoded or queued.
	 */
	private int mCacheNum = IMAGE_CACHE_SCENE;
	
	public MTImageManager(int cacheNum)
	{
		mCacheNum = cacheNum;
		m_ImageInfoHash = new HashMap<String,MTImageInfo>();
		m_ImageInfoArray = new ArrayList<Object>();
		m_ByteBufferCache = new MTByteBufferCache(MTByteBufferCache.CacheType.DIRECT, 0);
	}
	public MTImageManager()
	{
		this(IMAGE_CACHE_SCENE);
	}
	/**
	 * Returns -19 when the directory is missing, -17 when the game manager yields no url list, or
	 * the helper's own code; on any nonzero result the manager is cleared again so no partial set
	 * remains.
	 */
	public int initWithGameInfo(String i_ResDir,int i_nScreenWidth,int i_nScreenHeight,IGameInterface gameInterface)
	{
		int iRet = 0;
		if(!MTFileUtils.isPathExists(i_ResDir))
		{
			iRet = -19;
		}
		else
		{
			// initWithUrlList appends to the existing hash and array, so the previous set must be
			// removed first.
			this.clear();
			
			Log.i(TAG, "initWithGameInfo: " + i_ResDir);
			
			if (null == this.gameManager) {
				this.gameManager = new SoundGameManager(); 
			}
			IGameManager tmpGameManager = this.gameManager;
			
			if(0 == iRet)
			{		
				iRet = tmpGameManager.initWithLocalConfig(i_ResDir, i_nScreenWidth, i_nScreenHeight,gameInterface);
				if(0 == iRet)
				{
					List<String> imageUrlList = tmpGameManager.getGameUrlListArray();
					if ( null == imageUrlList )
					{
						iRet = -17;
					}
					else
					{
						iRet = this.initWithUrlList(imageUrlList);
					}
				}
			}			
			if(0 != iRet)
			{
				this.clear();
			}
		}
		return iRet;
	}
	/**
	 * Does no path existence check and does not clear on failure; clear runs after initWithPath,
	 * which is harmless because clear leaves m_cornerInfoManager untouched.
	 */
	public int initWithDarkCornerInfo(String i_DarkCornerPath)
	{
		if (null == m_cornerInfoManager) {
			m_cornerInfoManager=  new MTCornerInfoManager();
		}
		m_cornerInfoManager.initWithPath(i_DarkCornerPath);
		
		List<String> imageUrlList = new ArrayList<String>();
		imageUrlList.add(m_cornerInfoManager.getImage());
		this.clear();
		int iRet = this.initWithUrlList(imageUrlList);
		
		return iRet;
	}
	/**
	 * setRepeatFlags must return 0 before the config is loaded; the error codes and clean-up
	 * follow initWithGameInfo.
	 */
	public int initWithGiftInfo(String i_GiftPath,boolean i_bIsRepeat)
	{
		int iRet = 0;
		
		if(!MTFileUtils.isPathExists(i_GiftPath))
		{
			iRet = -19;
		}
		else
		{
			this.clear();
			
			Log.i(TAG, "initWithGiftInfo: " + i_GiftPath + " isRepeat " + i_bIsRepeat);
			
			if (null == m_GiftInfoManager) {
				m_GiftInfoManager = new MTGiftInfoManager();
			}
			MTGiftInfoManager tmpGiftInfoManager = m_GiftInfoManager;
			
			iRet = tmpGiftInfoManager.setRepeatFlags(i_bIsRepeat);
			
			if(0 == iRet)
			{		
				iRet = tmpGiftInfoManager.initWithLocalConfig(i_GiftPath);
				if(0 == iRet)
				{
					List<String> imageUrlList = tmpGiftInfoManager.getImageUrlList();
					if ( null == imageUrlList )
					{
						iRet = -17;
					}
					else
					{
						iRet = this.initWithUrlList(imageUrlList);
					}
				}
			}			
			if(0 != iRet)
			{
				this.clear();
			}
		}
		return iRet;
	}
	
	/**
	 * The face-gift config yields groups of paths, so each group gets its own decode window
	 * through initWithUrlListArray.
	 */
	public int initWithFaceUGiftInfo(String i_FaceUGiftPath)
	{
		int iRet = 0;
		
		if(!MTFileUtils.isPathExists(i_FaceUGiftPath))
		{
			iRet = -19;
		}
		else
		{
			this.clear();
			
			Log.i(TAG, "initWithFaceUGiftInfo: " + i_FaceUGiftPath);
			
			if (null == m_FaceUInfoManager) {
				m_FaceUInfoManager = new MTFaceUInfoManager();
			}
			MTFaceUInfoManager tmpFaceUGiftInfoManager = m_FaceUInfoManager;
			
			iRet = tmpFaceUGiftInfoManager.initWithLocalConfig(i_FaceUGiftPath);
			if (0 != iRet) {
				Log.e(TAG, "initWithFaceUGiftInfo: parseLocalConfig err:" + iRet);
			}
			else {
				List<Object> imageUrlListArray = tmpFaceUGiftInfoManager.getGiftUrlListArray();
				if ( null == imageUrlListArray )
				{
					iRet = -17;
				}
				else
				{
					iRet = this.initWithUrlListArray(imageUrlListArray);
				}
			}

			if(0 != iRet)
			{
				this.clear();
			}
		}
		return iRet;
	}
	
	/**
	 * Each element must be a List<String>; image (i, j) gets mIndex i and mSubIndex j, and j must
	 * equal its position because checkImageInfoList indexes by it.
	 */
	public int initWithUrlListArray(List<Object> i_ImgUrlListArray)
	{
		synchronized(this)
		{
			int iRet = 0;
			
			if(null == i_ImgUrlListArray)
			{
				return -19;
			}
			
			for(int i = 0;i < i_ImgUrlListArray.size(); ++i)
			{
				List<String> imageUrlList = (List<String>)i_ImgUrlListArray.get(i);
				List<MTImageInfo> imageInfoList = new ArrayList<MTImageInfo>();
				m_ImageInfoArray.add(imageInfoList);
				for(int j = 0;j < imageUrlList.size(); ++j)
				{
					String imgUrl = (String)imageUrlList.get(j);					
					MTImageInfo imageinfo = new MTImageInfo(imgUrl,i,j);
					m_ImageInfoHash.put(imgUrl, imageinfo);
					Log.i("xwc", "m_ImageInfoHash.put(): " + imgUrl);
					imageInfoList.add(imageinfo);
				}
			}
			if(m_HaveOwnThread)
			{
				// If addTask or begin fails, the method returns before m_RunState is set, with the
				// images already registered; the init wrappers then call clear.
				if(null == m_OwnThread)
				{
					m_OwnThread = new MTThread();
					m_DecTask = new DecodeImageTask();
					iRet = m_OwnThread.addTask(m_DecTask);
					if(0 == iRet)
					{
						iRet = m_OwnThread.begin();
						if(0 != iRet)
						{
							return iRet;
						}
					}
					else
					{
						return iRet;
					}
				}
			}
			
			// pre-decode the first mCacheNum images of every list
			for(int wdDec = 0; wdDec < mCacheNum ;++wdDec)
			{
				// Position is the outer loop, so queue order interleaves groups: with mCacheNum 4
				// and groups of sizes 6 and 2 the order is (0,0),(1,0),(0,1),(1,1),(0,2),(0,3).
				for(int j = 0;j < m_ImageInfoArray.size(); ++j)
				{
					List<MTImageInfo> imageInfoList =  (List<MTImageInfo>)m_ImageInfoArray.get(j);
					if(wdDec < imageInfoList.size())
					{
						MTImageInfo imageInfo = imageInfoList.get(wdDec);
						// Marked before submitting, so getImageFromLocal waits for this decode
						// instead of starting a second one on its own thread.
						imageInfo.runState = ImageState.RunDecing;
						if(m_HaveOwnThread)
						{
							m_DecTask.submit(imageInfo);
						}
					}
				}
			}
			// clear and checkImageInfoArray cast array elements by this flag, so it must be set to
			// match how the array was filled.
			m_ImageListOrgan = 1;
			m_RunState = 1;
			return iRet;
		}
	}
	/**
	 * Flat variant: every image gets mIndex 0 and mSubIndex equal to its position.
	 */
	public int initWithUrlList(List<String> imageUrlList)
	{
		synchronized(this)
		{
			int iRet = 0;
			
			if(null == imageUrlList)
			{
				return -19;
			}
			for(int i = 0;i < imageUrlList.size(); ++i)
			{
				String imgUrl = (String)imageUrlList.get(i);
				MTImageInfo imageinfo = new MTImageInfo(imgUrl,0,i);
				m_ImageInfoHash.put(imgUrl, imageinfo);
				Log.i("xwc", "m_ImageInfoHash.put(): " + imgUrl);
				m_ImageInfoArray.add(imageinfo);
			}
			if(m_HaveOwnThread)
			{
				if(null == m_OwnThread)
				{
					m_OwnThread = new MTThread();
					m_DecTask = new DecodeImageTask();
					iRet = m_OwnThread.addTask(m_DecTask);
					if(0 == iRet)
					{
						iRet = m_OwnThread.begin();
						if(0 != iRet)
						{
							return iRet;
						}
					}
					else
					{
						return iRet;
					}
				}
			}
			int tatolSize = m_ImageInfoArray.size();
			int wd = 0;
			// Queues min(mCacheNum, size) images; 10 paths with a window of 4 queue positions 0 to
			// 3.
			for(wd = 0;wd < mCacheNum && wd < tatolSize;++wd)
			{
				MTImageInfo imageInfo = (MTImageInfo)m_ImageInfoArray.get(wd);
				imageInfo.runState = ImageState.RunDecing;
				if(m_HaveOwnThread)
				{
					m_DecTask.submit(imageInfo);
				}
			}
			m_ImageListOrgan = 0;
			m_RunState = 1;
			return iRet;
		}
	}
	
	public MTImageInfo getImageFromLocal(String imgUrl)
	{
		return getImageFromLocal(imgUrl, true);
	}
	/**
	 * When stopped and isNeedDecodeData is false, only frees the image's buffer and returns the
	 * entry without pixels; when stopped and it is true, returns null without reporting. When
	 * running, returns a decoded entry or null after reporting an error.
	 */
	public MTImageInfo getImageFromLocal(String imgUrl, boolean isNeedDecodeData)
	{
		MTImageInfo imageInfo = null;
		int iRet = 0;
		// The manager lock is held even while polling; the decode thread synchronizes only on the
		// task, so it can still finish the image.
		synchronized(this)
		{
			if(!isNeedDecodeData && (0 == m_RunState || 256 == m_RunState) )
			{//not running: release the decoded data of the image
				imageInfo = (MTImageInfo)m_ImageInfoHash.get(imgUrl);
				if(null != imageInfo)
				{
					imageInfo.releaseByteBuffer();//to make sure the gift resource is released
				}
			}
			else if(0 != m_RunState && 256 != m_RunState)
			{
				imageInfo = (MTImageInfo)m_ImageInfoHash.get(imgUrl);
				if(null == imageInfo && null == imageInfo)
				{
					notifyError(-20482, "image url is invalid:" + imgUrl);
				}
				else
				{
					// Not queued, so it is decoded on the calling thread; decodeImage itself sets
					// RunOk on success.
					if(ImageState.RunInit == imageInfo.runState)
					{
						try
						{
							iRet = decodeImage(imageInfo);
						}
						catch(Throwable e)
						{
							e.printStackTrace();
							iRet = -20481;
							notifyError(iRet,"decode image error");
							// Returns the entry to RunInit and frees its buffer, so a later
							// request tries the decode again.
							imageInfo.clearT();
							return null;
						}
						if( iRet != 0 )
						{
							notifyError(iRet,"decode image error");
						}
					}
					else if(ImageState.RunDecing == imageInfo.runState)
					{
						if(m_HaveOwnThread)
						{
							// wait for the decode thread to finish this image
							while( imageInfo.runState != ImageState.RunOk &&  imageInfo.runState != ImageState.RunErr)
							{
								try
								{
									Thread.sleep(1);
								} catch (InterruptedException e)
								{
									e.printStackTrace();
									break;
								}
							}
						}
					}
					if(0 == iRet)
					{
						// The window is moved after each successful fetch, so the images that
						// follow are queued before they are requested.
						iRet = checkImageInfoArray(imageInfo);
						if(0 == iRet)
						{
							// Catches a background decode that ended in RunErr or a wait cut short
							// by an interrupt.
							if(ImageState.RunOk != imageInfo.runState)
							{
								iRet = -18;
							}
						}
					}
				}
				if(0 != iRet)
				{
					imageInfo.clearT();
					imageInfo = null;
					notifyError(iRet,"get image from local error");
				}
			}
		}
		return imageInfo;
	}
	private class ImageDecodeThread extends Thread
	{
		private List<String> mImageUrlList = null;
		private HashMap<String,MTImageInfo> mImageHash = null;
		private MTByteBufferCache m_ByteBufferCache = null;
		private boolean mIsRunning = false;
		private boolean mIsQuit = false;
		private Handler mImageDecodeHandler = null;
		public ImageDecodeThread(List<String> imageUrlList,HashMap<String,MTImageInfo> imageHash,MTByteBufferCache byteBufferCache)
		{
			mImageUrlList = imageUrlList;
			mImageHash = imageHash;
			m_ByteBufferCache = byteBufferCache;
		}
		public void setQuit()
		{
			mIsQuit = true;
		}
		public void waitRuning()
		{
			while(!mIsRunning)
			{
				try
				{
					Thread.sleep(1);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		@Override
		public void run()
		{
			Looper.prepare(); 
			mIsRunning = true;
			mImageDecodeHandler = new Handler()
			{
				@Override
				public void close()
				{
				}
				@Override
				public void flush()
				{
				}
				@Override
				public void publish(LogRecord record)
				{
				}
			};
			Looper.loop();
		}
	};
	/**
	 * The current entry's position is iMin and the window ends at iMax = iMin + mCacheNum. The
	 * loop visits every other entry exactly once in circular order starting just after the current
	 * one. An entry that has wrapped past the end is also tested at index + iTotal: with 10
	 * images, a window of 4 and current index 8, index 1 is tested as 11 against 8 and 12.
	 */
	private int checkImageInfoList(List<Object> listImageInfo,MTImageInfo inImage)
	{
		int iRet = 0;
		
		MTImageInfo imageInfo = null;
		int iTotal = listImageInfo.size();
		int iMax = inImage.mSubIndex + mCacheNum;
		int iMin = inImage.mSubIndex;
		// keep the images inside the cache window decoded, free the others
		for(int wd = iMin + 1 ;wd < iMin + iTotal; ++wd )
		{
			imageInfo = (MTImageInfo)listImageInfo.get(wd % iTotal);
			if(null == imageInfo)
			{
				continue;
			}				
			// Failed images are reset to RunInit so that a later window pass can queue them again.
			if(ImageState.RunErr == imageInfo.runState)
			{
				imageInfo.clearT();
			}
			else if(MTValidateUtils.isIRegionL(imageInfo.mSubIndex, iMin, iMax)
					|| MTValidateUtils.isIRegionL(imageInfo.mSubIndex + iTotal, iMin, iMax))
			{
				if(ImageState.RunInit == imageInfo.runState)
				{
					if(m_HaveOwnThread)
					{
						if(null != m_DecTask)
						{
							imageInfo.runState = ImageState.RunDecing;
							m_DecTask.submit(imageInfo);
						}
					}
				}
			}
			else
			{
				// Decoded images outside the window are freed; ones still RunDecing are only
				// logged and left to the decode thread.
				if(ImageState.RunOk == imageInfo.runState)
				{
					imageInfo.clearT();
				}
				else if(ImageState.RunDecing == imageInfo.runState)
				{
					MTLog.e(TAG, "checkImageInfoList err state, index" + imageInfo.mSubIndex + " url:" + imageInfo.mUrl);
				}
			}
		}
		return iRet;
	}
	/**
	 * Returns -17 for a null image. A list with no more than mCacheNum entries is skipped, because
	 * its whole length fits in the window and nothing ever needs freeing; in grouped mode mIndex
	 * selects the list.
	 */
	private int checkImageInfoArray(MTImageInfo inImage)
	{
		int iRet = 0;
		if(null == inImage)
		{
			iRet = -17;
		}
		else
		{
			List <Object>listImageInfo = null;
			if(0 == m_ImageListOrgan)
			{
				if(m_ImageInfoArray.size() > mCacheNum )
				{
					listImageInfo = m_ImageInfoArray;
					iRet = checkImageInfoList( listImageInfo,inImage);
				}
			}
			else
			{
				if(inImage.mIndex < m_ImageInfoArray.size())
				{
					listImageInfo = (List) m_ImageInfoArray.get(inImage.mIndex);
					if(null != listImageInfo && listImageInfo.size() > mCacheNum)
					{
						iRet = checkImageInfoList(listImageInfo,inImage);
					}
				}
			}
		}
		return iRet;
	}
	private class ExecSingleImage implements Runnable
	{
		private MTImageInfo mImageInfo = null;
		public ExecSingleImage(MTImageInfo imageInfo)
		{
			mImageInfo = imageInfo;
		}
		@Override
		public void run()
		{
			int iRet = 0;
			try
			{
				iRet = decodeImage(mImageInfo);
			}
			catch(Throwable e)
			{
				e.printStackTrace();
				mImageInfo.runState = ImageState.RunErr;
				notifyError(iRet,"decode image error");
				return;
			}
			if(0 == iRet)
			{
				mImageInfo.runState = ImageState.RunOk;
			}
			else
			{
				mImageInfo.runState = ImageState.RunErr;
				notifyError(iRet,"decode image error");
			}
		}
	}
	/**
	 * FIFO queue guarded by the task's own lock: submit appends, and each run call removes at most
	 * one image and decodes it outside the lock so submissions are not blocked meanwhile.
	 */
	private class DecodeImageTask implements Runnable 
	{
		private List<MTImageInfo> willDecList = null;
		public DecodeImageTask()
		{
			willDecList = new ArrayList<MTImageInfo>();
		}
		public int submit(MTImageInfo inImageInfo)
		{
			int iRet = 0;
			if( null == inImageInfo )
			{
				iRet = -19;
			}
			else
			{
				synchronized(this)
				{
					willDecList.add(inImageInfo);
				}
			}
			return iRet;
		}
		public int clear()
		{
			synchronized(this)
			{
				if(null != willDecList)
				{
					willDecList.clear();
				}
			}
			return 0;
		}
		public void release()
		{
			clear();
			willDecList = null;
		}
		@Override
		public void run()
		{
			MTImageInfo imageinfo = null;
			int clearCount;
			synchronized(this)
			{
				// Read under the same lock as the dequeue; clear() empties the queue before
				// incrementing the counter, so any image taken earlier sees a changed count.
				clearCount = m_ClearCount;
				int iSize = willDecList.size();
				if(iSize > 0 )
				{
					imageinfo = willDecList.remove(0);
				}

			}
			if(null != imageinfo )
			{
					int iRet = 0;
					try
					{
						iRet = decodeImage(imageinfo);
					}
					catch(Throwable e)
					{
						e.printStackTrace();
						imageinfo.runState = ImageState.RunErr;
						iRet = -20481;
						// An error from a set that has since been cleared is not reported, so it
						// cannot put the new set into state 256.
						if(clearCount == m_ClearCount)
						{
							notifyError(iRet,"decode image error");
						}
						return;
					}
					if(0 == iRet)
					{
						// Setting RunOk or RunErr is what releases a caller waiting in
						// getImageFromLocal.
						imageinfo.runState = ImageState.RunOk;
					}
					else
					{
						imageinfo.runState = ImageState.RunErr;
						Log.e(TAG, "decodeImageError  image=" + imageinfo.mUrl);
						if(clearCount == m_ClearCount)
						{
							notifyError(iRet,"decode image error");
						}
					}
					Log.d("lrf", "decodeTask run " + imageinfo.mUrl + " image.runState=" + imageinfo.runState);
			}
			
		}
	}
	/**
	 * Returns 0, -23 when the file is missing, -20481 when the codec cannot open or decode the
	 * file, or -25 when no buffer could be allocated. Called both on the caller's thread and on
	 * the decode thread. The buffer holds width*height*4 bytes, so a 100x50 image needs 20000
	 * bytes.
	 */
	public int decodeImage(MTImageInfo imageInfo)
	{
		Log.d("lrf","priGameProc frame decodeImage url="+imageInfo.mUrl);
		int ret = 0;
		if(!MTFileUtils.isFileExists(imageInfo.mUrl))
		{
			return -23;
		}
		pngcodec elsaLix = new pngcodec();   
		long codecHand = elsaLix.init(imageInfo.mUrl);
		if(0 == codecHand)
		{
			ret = -20481;
			MTLog.e(TAG, "decodeImage: elsaLix.init err" + ret);
		}
		else
		{
			imageInfo.mWidth = elsaLix.width(codecHand);
			imageInfo.mHeight = elsaLix.height(codecHand);
			imageInfo.mBitOfPixel = 32;//default use 32 bits per pixel
			imageInfo.mPixelFormat = 1;//default use 1
			imageInfo.allocBuffer(imageInfo.mWidth*imageInfo.mHeight* imageInfo.mBitOfPixel/8);
			if(null == imageInfo.mByteBuffer)
			{
				ret = -25;
			}
			else
			{
				ret = elsaLix.decode(codecHand, imageInfo.mByteBuffer,imageInfo.mBufferSize,0);
				if(0 != ret)
				{
					MTLog.e(TAG, "decodeImage: elsaLix.decode err:" + ret);
					ret = -20481;
				}
				else
				{
					imageInfo.runState = ImageState.RunOk;
				}
			}
		}
		if(null != elsaLix)
		{
			elsaLix.release(codecHand);
		}
		return ret;
	}
	/**
	 * RunInit means not decoded, RunDecing queued or being decoded in the background, RunOk buffer
	 * filled, RunErr decode failed; RunNone is only the field's value before the constructor sets
	 * RunInit.
	 */
	private enum ImageState
	{
		RunNone ,RunInit ,RunDecing,RunOk,RunErr
	}
	/**
	 * Inner class so its buffers come from the manager's m_ByteBufferCache; mIndex is the group
	 * and mSubIndex the position within it.
	 */
	public class MTImageInfo
	{
		public MTImageInfo(String ImageUrl,int indexs,int subIndex)
		{
			runState = ImageState.RunInit;
			mUrl = ImageUrl;
			mByteBuffer = null;
			mIndex = indexs;
			mSubIndex = subIndex;
		}
		public ImageState runState = ImageState.RunNone;
		/**
		 * Frees any previous buffer first; returns 0 or -25, but decodeImage checks mByteBuffer
		 * rather than this result.
		 */
		public int allocBuffer(int size)
		{
			int iRet =  -25;
			if ( mByteBuffer != null){
				m_ByteBufferCache.free(mByteBuffer);
			}
			try
			{
				mBufferSize = size;
				mByteBuffer = m_ByteBufferCache.alloc(mBufferSize);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return iRet;
			}
			if( null != mByteBuffer)
			{
				iRet = 0;
			}
			else
			{
				iRet = -25;
			}
			return iRet;
		}
		/**
		 * Resets to RunInit, frees the buffer and bitmap and zeroes size and format, while keeping
		 * url and indices so the entry can be decoded again.
		 */
		public int clearT()
		{
			runState = ImageState.RunInit;
			if( null != mByteBuffer)
			{
				m_ByteBufferCache.free(mByteBuffer);
				mByteBuffer = null;
			}
			mBufferSize = 0;
			mWidth = 0;
			mHeight = 0;
			mBitOfPixel = 0;
			mPixelFormat = 0;
			if(null != mBitmap)
			{
				mBitmap.recycle();
				mBitmap = null;
			}
			return 0;
		}
		/**
		 * Like clearT but keeps width, height, bit depth and pixel format.
		 */
		public int releaseByteBuffer()
		{
			runState = ImageState.RunInit;
			if( null != mByteBuffer)
			{
				m_ByteBufferCache.free(mByteBuffer);
				mByteBuffer = null;
			}
			mBufferSize = 0;
			if(null != mBitmap)
			{
				mBitmap.recycle();
				mBitmap = null;
			}
			return 0;
		}
		/**
		 * Also drops the url and indices, so the entry cannot be looked up or decoded again.
		 */
		public int clear()
		{
			mUrl = null;
			mIndex = 0;
			mSubIndex = 0;
			int iRet = clearT();
			return iRet;
		}
		public String mUrl;
		public ByteBuffer mByteBuffer;
		public int mBufferSize;
		public int mIndex;
		public int mSubIndex;
		public int mWidth;
		public int mHeight;
		public int mBitOfPixel;
		public int mPixelFormat;
		public Bitmap mBitmap = null;
	}
	public MTCornerInfoManager getCornerInfoManager()
	{
		return m_cornerInfoManager;
	}
	public MTGiftInfoManager getGiftInfoManager()
	{
		return m_GiftInfoManager;
	}
	public MTFaceUInfoManager getFaceUInfoManager()
	{
		return m_FaceUInfoManager;
	}
	
	/**
	 * Keeps the thread and task so the next init reuses them; the buffer cache is emptied as a
	 * whole rather than image by image.
	 */
	public void clear()
	{
		synchronized(this)
		{
			m_RunState = 0;
			if(null != m_DecTask)
			{
				m_DecTask.clear();
			}
			m_ClearCount++;
			if(null != m_ImageInfoArray)
			{
				if(1 == m_ImageListOrgan)
				{
					for(int i =0; i < m_ImageInfoArray.size();++i)
					{
						List<MTImageInfo> imageInfoList = (List<MTImageInfo>)m_ImageInfoArray.get(i);
						// In grouped mode the inner lists are emptied as well as the outer one.
						imageInfoList.clear();
					}
				}
				m_ImageInfoArray.clear();
			}
			if(null != m_ImageInfoHash)
			{
				m_ImageInfoHash.clear();
				Log.i("xwc", " m_ImageInfoHash.clear(): ");
			}
			if ( null != m_GiftInfoManager )
			{
				m_GiftInfoManager.clear();
			}
			
			//need to release the gift resource
			if ( null != m_FaceUInfoManager)
			{
				m_FaceUInfoManager.clear();
			}
			if(null != m_ByteBufferCache)
			{
				m_ByteBufferCache.clear();
			}
			m_ImageListOrgan = 0;
		}
	}
	
	/**
	 * Must be the last call: the init methods use the hash, array and cache, which end up null.
	 */
	public void release()
	{
		clear();
		if(null != m_OwnThread)
		{
			m_OwnThread.end();
			m_OwnThread.release();
			m_OwnThread = null;
		}
		if(null != m_DecTask)
		{
			m_DecTask.release();
			m_DecTask = null;
		}
		m_ImageInfoHash = null;
		m_ImageInfoArray = null;
		if(null != m_GiftInfoManager)
		{
			m_GiftInfoManager.release();
			m_GiftInfoManager = null;
		}
		if ( null != m_FaceUInfoManager)
		{
			m_FaceUInfoManager.release();
			m_FaceUInfoManager = null;
		}
		if(null != m_ByteBufferCache)
		{
			m_ByteBufferCache.release();
			m_ByteBufferCache = null;
		}
	}
	
	/**
	 * Set under the manager lock, while notifyError reads it without one, possibly on the decode
	 * thread.
	 */
	public int setImageManagerListener(ImageManagerListener imageListener)
	{
		synchronized(this)
		{
			m_OnListener = imageListener;
			return 0;
		}
	}
	public interface ImageManagerListener
	{
		public void onError(int error,String errorMessage);
	}
	/**
	 * onError runs on whichever thread reported the error, which may be the background decode
	 * thread rather than the caller.
	 */
	private int notifyError(int error,String errorMessage)
	{
		if(null != m_OnListener)
		{
			m_OnListener.onError(error, errorMessage);
		}
		// Every reported error, including one from the decode thread for the current set, moves the
		// manager to state 256. getImageFromLocal then returns null for every url until a new init
		// call sets the state back to 1.
		m_RunState = 256;
		return 0;
	}

}
