/*
 * Plays a gift animation described by a local folder through MTImageManager. parseLocalConfig
 * loads the folder, after which callers poll getPropertyImageUrl or getPropertyImage with a time
 * to get the current frame. set_gift_time arms m_bGiftFlag, and the first poll that then finds no
 * frame clears it and reports onEnd with the folder, so each arming yields at most one onEnd.
 * Errors from the image manager are forwarded to the same listener.
 */
package com.renroza;

import com.welsatix.image.MTImageManager;

public class GiftCtrl 
{
	private static final String TAG = "GiftCtrl";
	
	private MTImageManager imageManager = null;
	
	private boolean m_bGiftFlag = false;
	
	/**
	 * Reads m_listen at call time, so a listener set after construction still receives errors.
	 */
	private class ImageManagerLister implements MTImageManager.ImageManagerListener {

		@Override
		public void onError(int what, String msg) {
			if ( m_listen != null ) {
				m_listen.onError( what, msg );
			}
		}
	}
	private GiftInterf m_listen = null;
	private ImageManagerLister m_ImageListener = new ImageManagerLister();
	public GiftCtrl( )
	{
		imageManager = new MTImageManager();
        imageManager.setImageManagerListener( m_ImageListener );
	}

	public int setListen( GiftInterf i_listen )
	{
		m_listen = i_listen;
		
		return 0;
	}
	
	public int parseLocalConfig( String i_gift_forder, boolean i_bIsRepeat )
	{
		return imageManager.initWithGiftInfo( i_gift_forder, i_bIsRepeat );
	}
	
	/**
	 * Arms the end notification and returns the wall clock plus i_nBestTime: now 10000 ms and best
	 * 3000 gives 13000.
	 */
	public long set_gift_time( long i_nStartTime, long i_nBestTime )
	{
		long curTime = System.currentTimeMillis();
		m_bGiftFlag = true;
		return (curTime+i_nBestTime);
	}
	
	/**
	 * Returns -1 when no gift config has been loaded.
	 */
	public int set_gift_end( )
	{
		int i_err = 0;
		if ( imageManager.getGiftInfoManager() != null ) {
			imageManager.getGiftInfoManager( ).setEndOfFlag( );
		} else {
			i_err = -1;
		}

		return i_err;
	}
	
	/**
	 * Returns null when no config is loaded; a null or empty URL while armed disarms and fires
	 * onEnd once.
	 */
	public String getPropertyImageUrl( long time )
	{
		String strGift = null;
		if ( imageManager.getGiftInfoManager() == null ) {
			return null;
		}
		strGift = imageManager.getGiftInfoManager().getPropertyImageUrl( time );
		if ( (strGift == null || strGift.equals("")) && m_bGiftFlag ) {
			m_bGiftFlag = false;
			if ( m_listen != null ) {
				m_listen.onEnd( imageManager.getGiftInfoManager().getGiftFolder() );
			}
		}

		return strGift;
	}
	
	/**
	 * Like getPropertyImageUrl but loads the frame, asking for decoded data only in the default
	 * blend mode; returns null on no config or no frame.
	 */
	public MTImageManager.MTImageInfo getPropertyImage( long time )
	{
		MTImageManager.MTImageInfo image = null;
        if ( imageManager.getGiftInfoManager() == null ) {
            return null;
        }
        String strGift = null;
        strGift = imageManager.getGiftInfoManager().getPropertyImageUrl( time );
        if ( strGift != null && !strGift.equals("") ) {
        	boolean isNeedDecodeData = isDefaultBlendMode();
            image = imageManager.getImageFromLocal( strGift, isNeedDecodeData );
        } else if ( m_bGiftFlag ) {
            m_bGiftFlag = false;
            if ( m_listen != null ) {
                m_listen.onEnd( imageManager.getGiftInfoManager().getGiftFolder() );
            }
        }
		
		return image;
	}
	
    /**
     * These getters read entry 0 of the gift info and return 0 when no config is loaded.
     */
    public double getGiftImageStartY() 
    {
    	if ( imageManager.getGiftInfoManager() == null ) {
    		return 0;
		}
    	return imageManager.getGiftInfoManager().getGiftImageStartY(0);
    }


    public int getGiftImageWidth() 
    {
    	if ( imageManager.getGiftInfoManager() != null ) {
    		return imageManager.getGiftInfoManager().getGiftImageWidth(0);
		}
		return 0;
	}

    public int getGiftImageHeight( ) 
    {
		if ( imageManager.getGiftInfoManager() != null ) {
    		return imageManager.getGiftInfoManager().getGiftImageHeight(0);
		}
    	return 0;
	}

	public int getGiftInverse( )
	{
		if ( imageManager.getGiftInfoManager() != null ) {
    		return imageManager.getGiftInfoManager().getGiftImageInverse(0);
		}
		
		return 0;
	}

	/**
	 * Unlike the getters above, this and isDefaultBlendMode require a loaded config, since the
	 * gift info manager is used without a null check.
	 */
	public int getGLBlendMode( )
	{
		return imageManager.getGiftInfoManager().getGLBlendMode( );
	}
	
	/**
	 * Nulls imageManager, so no other method may be called after this.
	 */
	public int release( )
	{
		if ( imageManager != null  ) {
			imageManager.release( );
			imageManager = null;
		}
		
		return 0;
	}
	
	public boolean isDefaultBlendMode( )
	{
		return imageManager.getGiftInfoManager().isDefaultBlendMode();
	}
}
