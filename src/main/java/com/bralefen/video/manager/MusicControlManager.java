/*
 * Manages background music for video recording. A single instance fetches music category and item
 * lists over HTTP, downloads tracks into an app-local cache folder, and plays the selected track
 * in one looping MediaPlayer. List results are posted to the UI thread through the callback
 * interfaces. The category path first reports the copy saved in preferences and then marks the
 * network result as new when its JSON differs from that copy. Downloads run on a lazily created
 * single-thread executor and write to one temp file before it is renamed to the music id. Playback
 * calls serialize on one lock, and init() trims the cache folder in the background.
 */
package com.bralefen.video.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.engine.utils.EncryptBean;
import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;
import com.bralefen.camera.asyctask.NoParamAsyncTask;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.BaseCameraRequest;
import com.bralefen.network.Request.BaseHttpDataListener;
import com.bralefen.network.bean.BaseResponseBean;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.utils.FileUtils;
import com.bralefen.video.model.MusicCateListBean;
import com.bralefen.video.model.MusicItemListBean;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicControlManager {

	/**
	 * Every call is posted to the UI thread. downloadProgress fires only when the server reports a
	 * length. Each downloadMusic call that passes the empty-argument check ends with one success
	 * or failed.
	 */
	public interface DownloadCallBack {
		public void success();

		public void failed();
		
		public void downloadProgress(int nProgress);
	}

	/**
	 * The item-list requests shown here report only success, always with bIsNew true, or failed.
	 */
	public interface GetMusicItemListCallBack {
		public void cached(MusicItemListBean bean);

		public void success(MusicItemListBean bean, boolean bIsNew);

		public void failed();
	}
	
	/**
	 * cached gets the preference copy, which is null when nothing is stored or it fails to parse.
	 * success's bIsNew is true when the fresh JSON text differs from the stored text.
	 */
	public interface GetMusicCateListCallBack {
		public void cached(MusicCateListBean bean);

		public void success(MusicCateListBean bean, boolean bIsNew);

		public void failed();
	}

	/**
	 * These empty subclasses give EncryptBean a concrete class with the bean type bound, so
	 * parsing fills a typed data field.
	 */
	private class CateListResponseBean extends BaseResponseBean<MusicCateListBean> {
	}

	private class ItemListResponseBean extends BaseResponseBean<MusicItemListBean> {
	}

	/**
	 * Public and mutable: setCurrentSelectMusicInfo overwrites these fields in place, so any
	 * holder of this object sees later changes.
	 */
	public CurrentSelectMusicInfo mCurrentSelectMusicInfo = new CurrentSelectMusicInfo();
	
	public class CurrentSelectMusicInfo {
		public String mMusicID;
		public String mAudioPath;//本地音频路径
		public String mMusicPic;
	}

	private static final String MUSIC_FOLDER_NAME = "download_music";	//音乐缓存文件夹名
	/**
	 * When the folder holds more than 50 entries, clearCacheFiles deletes down to CACHE_KEEP_NUM.
	 * For example, 60 files lose 35.
	 */
	private static final int CACHE_MAX_NUM = 50;	//最大缓存数量
	private static final int CACHE_KEEP_NUM = 25;	//缓存目录中保留的文件数
	private static final String TAG = "MusicControlManager";
	private static final String AUDIO_SUFFIX = "";
	private MediaPlayer audioPlayer;
	/**
	 * Guards audioPlayer in playAudio, stopAudio and releasePlayer, which the async wrappers run
	 * on pool threads.
	 */
	private final Object mPlayerLock = new Object();
	private static MusicControlManager mMusicControlManager = null;
	private static String MUSIC_CATE_LIST_PREFERENCE_SAVE_KEY = "mu_ct_l_p_s_k";
	private static String MUSIC_ITEM_LIST_PREFERENCE_SAVE_KEY = "mu_it_l_p_s_k";
	private MusicControlManager() {
		initData();
	}

	/**
	 * 设置当前选中的音乐信息
	 * @param musicID
	 * @param audioPath
	 * @param musicPicUrl
	 */
	public void setCurrentSelectMusicInfo(String musicID, String audioPath, String musicPicUrl){
		mCurrentSelectMusicInfo.mMusicID = musicID;
		mCurrentSelectMusicInfo.mAudioPath = audioPath;
		mCurrentSelectMusicInfo.mMusicPic = musicPicUrl;
	}

	/**
	 * 清除选中的音乐信息
	 */
	public void clearCurrentSelectMusicInfo(){
		// Empty strings, not null, mark that nothing is selected.
		setCurrentSelectMusicInfo("", "", "");;
	}

	public CurrentSelectMusicInfo getCurrentSelectMusicInfo(){
		return mCurrentSelectMusicInfo;
	}
	
	/**
	 * Creates the single instance on first use; its constructor builds the folder path and creates
	 * the folder.
	 */
	public static MusicControlManager getInstance() {
		if (mMusicControlManager == null) {
			synchronized (MusicControlManager.class) {
				if (mMusicControlManager == null) {
					mMusicControlManager = new MusicControlManager();
				}
			}
		}

		return mMusicControlManager;
	}

	private String mMusicDir = "";
	
	private void initData() {
		// The path ends with a separator so that an id can be appended directly.
		mMusicDir = GlobalFunctions.GetAppDir(BaseApplication.getContext()) + MUSIC_FOLDER_NAME + File.separator;
		
		GlobalFunctions.MakeDir(mMusicDir);
	}

	public void init() {
		//清除多余的缓存文件
		asyncClearCacheFiles();
	}

	private String getMusicFolder() {
		// Recreates the folder in case it was deleted after initData ran.
		GlobalFunctions.MakeDir(mMusicDir);
		return mMusicDir;
	}
	
	/**
	 * Returns "" when the id is empty or when the path resolves outside the folder, as with an id
	 * containing "../".
	 */
	public String getMusicPath(String musicId) {
		if (TextUtils.isEmpty(musicId)) {
			return "";
		}
		String path = mMusicDir + musicId;
		return isInMusicFolder(path) ? path : "";
	}

	private boolean isInMusicFolder(String path) {
		try {
			String base = new File(mMusicDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Adding the separator stops a sibling such as download_music2 from passing as inside,
			// and the folder itself also fails.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isMusicExist(String musicId) {
		return FileUtils.exists(getMusicPath(musicId));
	}
	
	public void downloadMusic(final String musicId, final String musicUrl, final DownloadCallBack callBack) {
		// An empty id or url returns at once, and no callback fires.
		if (TextUtils.isEmpty(musicId) || TextUtils.isEmpty(musicUrl))
		{
			return;
		}
		
		// Created lazily, and again after onDestroy has nulled it. Its single thread runs
		// downloads one after another, so they never write the shared temp file at the same time.
		if (mDownloadService == null)
		{
			mDownloadService = Executors.newSingleThreadExecutor();
		}
		
		mDownloadService.execute(new Runnable() {
			
			@Override
			public void run() {
				boolean bOk = false;
				try {
					String tempPath = getMusicFolder() + "ziptmp";
					String desPath = getMusicFolder() + musicId;
					// An id that resolves outside the folder throws here, and the catch below
					// turns that into failed().
					if (!isInMusicFolder(desPath))
					{
						throw new IOException("invalid music id: " + musicId);
					}
					
					// Removes anything left in the temp file by an earlier interrupted download.
					FileUtils.deleteFile(tempPath);
					// A track that is already cached skips the network and is still reported as
					// success.
					if (!FileUtils.exists(desPath))
					{
						File f = new File(tempPath);
						URL imgUrl = new URL(musicUrl);
						HttpURLConnection urlConn = (HttpURLConnection) imgUrl.openConnection();
						// Allows 3 s to connect and 10 s of waiting on each read.
						urlConn.setConnectTimeout(3000);
						urlConn.setReadTimeout(10000);
						urlConn.setInstanceFollowRedirects(true);
						InputStream is = null;
						OutputStream os = null;
						try {
							is = urlConn.getInputStream();
							// This is -1 when the server sends no length, which turns off both
							// progress reports and the size check.
							final long fileSize = urlConn.getContentLength();
							
							os = new FileOutputStream(f);
							byte buffer[] = new byte[4096];
							int len = 0;
							int nCount = 0;
							while ((len = is.read(buffer)) != -1)
							{
								os.write(buffer, 0, len);
								nCount += len;
								
								if (callBack != null && fileSize > 0)
								{
									// Posted once per read of up to 4096 bytes when the length is
									// known; 2048 of 8192 bytes gives 25.
									final int nPercent = (int) ((nCount * 100.0f) / fileSize);
									ThreadHelper.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											if (callBack != null)
											{
												callBack.downloadProgress(nPercent);
											}
										}
									});
								}
							}
							
							// A download whose size differs from a reported length deletes the temp
							// file and reports failed(); with an unknown length (-1) it is kept.
							if (fileSize >= 0 && f.length() != fileSize)
							{
								f.delete();
								throw new IOException("download size mismatch");
							}
							
							// Closes before the rename so every byte is written before the file
							// moves. The finally block still closes the streams if an exception
							// skipped this.
							os.close();
							is.close();
							
							// The temp file becomes folder/musicId, which is where isMusicExist
							// and playAudio look.
							FileUtils.renameTo(tempPath, desPath);
						} finally {
							closeQuietly(os);
							closeQuietly(is);
							urlConn.disconnect();
						}
					}
					
					bOk = true;
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
				{
					final boolean finalBOk = bOk; 
					ThreadHelper.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (callBack != null)
							{
								if (finalBOk)
								{
									callBack.success();
								}
								else
								{
									callBack.failed();
								}
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Runs playAudio on a pool thread because prepare() blocks until the source is ready.
	 */
	public void asyncPlayAudio(final String musicId, final String audioUrl) {
		NoParamAsyncTask task = new NoParamAsyncTask() {
			@Override
			protected Void doInBackground(Void... params) {
				playAudio(musicId, audioUrl);
				return null;
			}
		};
		task.executeOnPoolExecutor();
	}
	
	public void playAudio(String musicId, String audioUrl) {
		synchronized (mPlayerLock) {
			// Creates the player once; later calls reuse it through reset().
			if (audioPlayer == null) {
				audioPlayer = new MediaPlayer();
			}
			
			// Prefers the cached file and otherwise streams audioUrl directly.
			String musicPath = getMusicPath(musicId);
			if (FileUtils.exists(musicPath))
			{
				audioUrl = musicPath;
			}
			
			if (!TextUtils.isEmpty(audioUrl))
			{
				try {
					audioPlayer.reset();
					audioPlayer.setDataSource(audioUrl);
					audioPlayer.prepare();
					// Plays in a loop until stopAudio pauses it or releasePlayer frees it.
					audioPlayer.setLooping(true);
					audioPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void asyncStopAudio() {
		NoParamAsyncTask task = new NoParamAsyncTask() {
			@Override
			protected Void doInBackground(Void... params) {
				stopAudio();
				return null;
			}
		};
		task.executeOnPoolExecutor();
	}

	public void stopAudio() {
		synchronized (mPlayerLock) {
			if (audioPlayer != null && audioPlayer.isPlaying()) {
				// Pauses rather than stops; a later playAudio still resets the player and sets a
				// new source.
				audioPlayer.pause();
			}
		}
	}
	
	public void releasePlayer()
	{
		synchronized (mPlayerLock) {
			if (audioPlayer != null)
			{
				// After release, the next playAudio builds a new player.
				audioPlayer.release();
				audioPlayer = null;
			}
		}
	}

	public void asyncGetCateList(final GetMusicCateListCallBack getListCallBack) {
		NoParamAsyncTask task = new NoParamAsyncTask() {
			@Override
			protected Void doInBackground(Void... params) {
				getCateList(getListCallBack);
				return null;
			}
		};
		task.executeOnPoolExecutor();
	}
	
	public void asyncGetHotList(final GetMusicItemListCallBack getListCallBack, final int nStartPos) {
		NoParamAsyncTask task = new NoParamAsyncTask() {
			@Override
			protected Void doInBackground(Void... params) {
				getHotList(getListCallBack, nStartPos);
				return null;
			}
		};
		task.executeOnPoolExecutor();
	}
	
	public void getHotList(final GetMusicItemListCallBack getListCallBack, final int nStartPos) {
		BaseCameraRequest request = new BaseCameraRequest(0,
				"http://v.videoapp.example/android/music/hotlist", getHttpItemListener(getListCallBack));
		// nStartPos is sent as the start query value for paging.
		request.addGetParameter("start", "" + nStartPos);

		HttpClient.addRequest(request);
	}

	public void getCateList(final GetMusicCateListCallBack getListCallBack) {
		// Reads and parses the stored copy on the calling thread and posts it, possibly null,
		// before the network request is queued.
		final String cacheInfo = getCacheInfo(MUSIC_CATE_LIST_PREFERENCE_SAVE_KEY);
		final MusicCateListBean cacheList = parseCate(cacheInfo);
		ThreadHelper.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (getListCallBack != null) {
					getListCallBack.cached(cacheList);
				}

			}
		});

		BaseCameraRequest request = new BaseCameraRequest(0,
				"http://v.videoapp.example/android/music/category", getHttpCateListener(getListCallBack));

		HttpClient.addRequest(request);
	}

	public void getCateDetailList(final GetMusicItemListCallBack getListCallBack, final String cateId, final int nStartPos) {
		BaseCameraRequest request = new BaseCameraRequest(0,
				"http://v.videoapp.example/android/music/catlist", getHttpItemListener(getListCallBack));
		request.addGetParameter("start", "" + nStartPos);
		request.addGetParameter("id", cateId);

		HttpClient.addRequest(request);
	}
	
	public void getSearchList(final GetMusicItemListCallBack getListCallBack, final String keyword, final int nStartPos) {
		BaseCameraRequest request = new BaseCameraRequest(0,
				"http://v.videoapp.example/android/search/musiclist", getHttpItemListener(getListCallBack));
		request.addGetParameter("start", "" + nStartPos);
		request.addGetParameter("kw", "" + keyword);

		HttpClient.addRequest(request);
	}
	
	private BaseHttpDataListener getHttpItemListener(final GetMusicItemListCallBack getListCallBack)
	{
		return new BaseHttpDataListener() {
			@Override
			public void onFailure(HttpError e) {
				ThreadHelper.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (getListCallBack != null) {
							getListCallBack.failed();
						}
					}
				});
			}

			@Override
			public Class getParseClass() {
				return MusicItemListBean.class;
			}

			@Override
			public void onDataReturn(final Object data, final String json) {
				ThreadHelper.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (getListCallBack != null) {
							getListCallBack.success((MusicItemListBean) data, true);
						}
					}
				});
			}
		};
	}

	private BaseHttpDataListener getHttpCateListener(final GetMusicCateListCallBack getListCallBack)
	{
		return new BaseHttpDataListener() {
			@Override
			public void onFailure(HttpError e) {
				ThreadHelper.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (getListCallBack != null) {
							getListCallBack.failed();
						}
					}
				});
			}

			@Override
			public Class getParseClass() {
				return MusicCateListBean.class;
			}

			@Override
			public void onDataReturn(final Object data, final String json) {
				ThreadHelper.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (getListCallBack != null) {
							// The comparison runs before the save, so bIsNew means the text
							// changed since the last stored copy. The new JSON is stored only when
							// a callback exists.
							final boolean bIsNew = !TextUtils.equals(json, getCacheInfo(MUSIC_CATE_LIST_PREFERENCE_SAVE_KEY));
							getListCallBack.success((MusicCateListBean) data, bIsNew);
							setCacheInfo(MUSIC_CATE_LIST_PREFERENCE_SAVE_KEY, json);
						}
					}
				});
			}
		};
	}

	private ExecutorService mDownloadService = null;

	//默认缓存(最新)
	private MusicCateListBean parseCate(String data) {
		// Returns null for empty input or when EncryptBean cannot parse it; otherwise returns the
		// data of the wrapped response.
		MusicCateListBean bean = null;

		if (!TextUtils.isEmpty(data)) {
			EncryptBean<CateListResponseBean> eBean = new EncryptBean<CateListResponseBean>();
			CateListResponseBean cBean = eBean.parseString(data, CateListResponseBean.class);
			if (cBean != null) {
				bean = cBean.data;
			}
		}

		return bean;
	}
	
	//默认缓存(最新)
	private MusicItemListBean parseItem(String data) {
		// Works the same way as parseCate, but for item lists.
		MusicItemListBean bean = null;

		if (!TextUtils.isEmpty(data)) {
			EncryptBean<ItemListResponseBean> eBean = new EncryptBean<ItemListResponseBean>();
			ItemListResponseBean cBean = eBean.parseString(data, ItemListResponseBean.class);
			if (cBean != null) {
				bean = cBean.data;
			}
		}

		return bean;
	}

	private void asyncClearCacheFiles() {
		NoParamAsyncTask task = new NoParamAsyncTask() {
			@Override
			protected Void doInBackground(Void... params) {
				clearCacheFiles();
				return null;
			}
		};
		task.executeOnPoolExecutor();
	}

	/**
	 * 清理缓存文件并保留一定数量
	 */
	private void clearCacheFiles() {
		String cachePath = mMusicDir;
		File fileDir = new File(cachePath);
		if (fileDir != null && fileDir.isDirectory()) {
			File[] files = fileDir.listFiles();
			// Deletes the first nDelNum entries in the order listFiles returns them. For example,
			// 51 files delete 26 and keep 25.
			if (files.length > CACHE_MAX_NUM) {
				int nDelNum = files.length - CACHE_KEEP_NUM;
				for (File file : files) {
					if (nDelNum > 0) {
						file.delete();
						nDelNum--;
					} else {
						break;
					}
				}
			}
		}
	}

	public boolean muteAudioFocus(Context context, boolean bMute) {
		boolean bool = false;
		// A null context returns false and leaves audio focus untouched.
		if (context == null) return bool;

		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Muting requests transient focus on the music stream, and unmuting abandons it. The
		// return value tells whether the request or the release was granted.
		if (bMute) {
			int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		} else {
			int result = am.abandonAudioFocus(null);
			bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		}
		Log.d("ANDROID_LAB", "pauseMusic bMute=" + bMute + " result=" + bool);
		return bool;
	}
	
	public void onDestroy() {
		if (mDownloadService != null) {
			// shutdown lets queued downloads finish, and the next downloadMusic creates a fresh
			// executor.
			mDownloadService.shutdown();
			mDownloadService = null;
		}
	}

	/**
	 * Synchronized on the instance together with getCacheInfo, so reads and writes made through
	 * these two methods never interleave.
	 */
	private synchronized void setCacheInfo(String MUSIC_LIST_PREFERENCE_SAVE_KEY, String data)
	{
		PreferenceManager.setString(MUSIC_LIST_PREFERENCE_SAVE_KEY, data);
	}

	private synchronized String getCacheInfo(String MUSIC_LIST_PREFERENCE_SAVE_KEY)
	{
		return PreferenceManager.getString(MUSIC_LIST_PREFERENCE_SAVE_KEY);
	}
}
