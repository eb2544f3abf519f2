/*
 * Drives two UIControl players from one TransFormParam and switches which one renders on the
 * display surface: a play player with media type 0 and an edit player with the media type given to
 * init. The calls run in this order: init creates both players with their MediaListen callbacks,
 * set_listen registers the UI listener, and prepare opens both asynchronously. When both have
 * reported onCtrlPrepared, the state becomes 2 and the UI is told. m_nCurStyle picks the active
 * side (0 play, 1 edit), and editor_play and editor_seek switch it. When both codec styles match,
 * the switch swaps players on the stored holder directly. Otherwise the UI is asked for a surface,
 * and setDisplay later does the swap.
 */
package com.seldavel;

import android.view.SurfaceHolder;

import com.interf.ControlInterf;
import com.interf.MediaUIlisten;
import com.interf.TransFormInterf;
import com.ralrito.utils.LogDebug;

import java.lang.ref.WeakReference;

public class TransFormCtrl {
	 private final static String TAG = "transformctrl";
	 
	 private UIControl   m_play_ctrl    =  null;
	 private UIControl   m_edit_ctrl    =  null;
	 private ControlInterf  m_play_listen = null;
	 private ControlInterf  m_edit_listen = null;
	 private SurfaceHolder  m_holder = null;
	 private TransFormInterf  m_ui_listen = null;
	 
	 /**
	  * Seek time saved by trans_play2edit and applied by start_proc when the edit player takes the
	  * surface.
	  */
	 private int m_nEditSeekTime = 0;
	 
	 /**
	  * Play window used by seekToEx both on switching to play and on each completion of the play
	  * player, so playback loops over this range.
	  */
	 private int m_nPlayStartTime = 0;
	 private int m_nPlayEndTime = 0;
	 
	 /**
	  * 0 means the play player is active and 1 means the edit player is; start, getCurrentPosition
	  * and getDuration act on whichever is selected.
	  */
	 private int m_nCurStyle = 0;
	 private int m_nWidth = 0;
	 private int m_nHeight = 0;
	 private int m_nThumbNum = 0;
	 /**
	  * Counts onCtrlPrepared callbacks from both players since the last reset.
	  */
	 private int m_nPrepareCnt = 0;
	 private int m_play_codec = 0;
	 private int m_edit_codec = 0;
	 
	 /**
	  * Set to 1 by prepare, 2 once both players are prepared, 5 on any player error and 0 by
	  * reset.
	  */
	 private int m_state = 0;
	 private void set_play_start( int i_nStartTime ){
		  m_nPlayStartTime = i_nStartTime;
	 }
	 private int get_play_start(){
		 return m_nPlayStartTime;
	 }
	 private void set_play_end( int i_nEndTime ){
		  m_nPlayEndTime = i_nEndTime;
	 }
	 private int get_play_end(){
		 return m_nPlayEndTime;
	 }
	 private void set_edit_seek( int i_nSeekTime ){
		  m_nEditSeekTime = i_nSeekTime; 
	 }
	 private int get_edit_seek(){
		  return m_nEditSeekTime;
	 }
	 private boolean is_codec_match(){
		  return m_play_codec == m_edit_codec;
	 }
	 public int get_state(){
		 return m_state;
	 }
	 private void set_state( int i_nState ){
		 m_state = i_nState;
	 }
	 private void reset_val(){
		 m_nWidth = 0;
		 m_nHeight = 0;
		 m_nPrepareCnt = 0;
		 set_state(0);
	 }
	 private UIControl get_cur_ctrl(){
		 UIControl ctr = null;
		 int nStyle = get_cur_style();
		 if( nStyle == 0 ) ctr = m_play_ctrl;
		 else              ctr = m_edit_ctrl;
		 return ctr;
	 }
	 private void add_prepare_cnt(){
		 m_nPrepareCnt++;
	 }
	 private boolean is_callback_prepare(){
		 // Tests for exactly 2, so the UI prepared callback fires once, on the second player's
		 // callback; a third callback makes 3 and does not fire again.
		 return m_nPrepareCnt== 2;
	 }
	 private int get_cur_style(){
		 return m_nCurStyle;
	 }
	 private void set_cur_style(int i_nCurStyle){
		 m_nCurStyle = i_nCurStyle;
	 }
	 /**
	  * Callers from MediaListen pass a media type (0, 1 or 2): 0 gives the play codec, and any
	  * other value, such as 2, gives the edit codec.
	  */
	 private int get_codec_style(int i_nCurStyle){
		 int style = 0;
		 if( i_nCurStyle == 0 ) style = m_play_codec;
		 else                   style = m_edit_codec;
		 return style;
	 }
	 private UIControl match_get_atcive_ctrl(){
		 UIControl ctrl = null;
		 if( get_cur_style() == 0 ){
			 ctrl = m_play_ctrl;
			 LogDebug.i(TAG, "20160519 math active ctrl is play");
		 }else {
			 ctrl = m_edit_ctrl;
			 LogDebug.i(TAG, "20160519 math active ctrl is edit");
		 }
		 return ctrl;
	 }
	 private UIControl match_get_passive_ctrl(){
		 UIControl ctrl = null;
		 if( match_get_atcive_ctrl() == m_play_ctrl )ctrl = m_edit_ctrl;
		 else                                        ctrl = m_play_ctrl;
		 return ctrl;
	 }
	 /**
	  * Chooses by codec value rather than by current style, e.g. play codec 1 and edit codec 2
	  * with argument 2 selects the edit player; any value other than the play codec selects edit.
	  */
	 private UIControl unmatch_get_atcive_ctrl(int i_nCodecStyle){
		 UIControl ctrl = null;
		 if( i_nCodecStyle == m_play_codec ){
			 ctrl = m_play_ctrl;
			 LogDebug.i(TAG, "20160519 unmath active ctrl is play");
		 }else {
			 ctrl = m_edit_ctrl;
			 LogDebug.i(TAG, "20160519 unmath active ctrl is edit");
		 }
		 return ctrl;
	 }
	 private UIControl unmatch_get_passive_ctrl(int i_nCodecStyle){
		 UIControl ctrl = null;
		 if( unmatch_get_atcive_ctrl(i_nCodecStyle) == m_play_ctrl )ctrl = m_edit_ctrl;
		 else                                                       ctrl = m_play_ctrl;
		 return ctrl;
	 }
	 /**
	  * The holder is stored first because start_proc reads m_holder. A null holder pauses the
	  * active player and detaches its surface. A non-null holder pauses the other player before
	  * starting the active one, so only one player renders to it.
	  */
	 public void setDisplay( int CodecStyle, SurfaceHolder holder, int pixelformat,int width, int height ){
		 m_holder = holder;
		 UIControl ctrl_active = null;
		 UIControl ctrl_passive = null;
		 if( is_codec_match() ){
			 if( holder== null ){
				  ctrl_active = match_get_atcive_ctrl();
				  pause_proc( ctrl_active );
			 }else{
				  ctrl_active = match_get_atcive_ctrl();
				  ctrl_passive = match_get_passive_ctrl();
				  pause_proc( ctrl_passive );
				  start_proc(ctrl_active);
			 }
		 }else {
			 if( holder== null ){
				 ctrl_active =  unmatch_get_atcive_ctrl( CodecStyle );
				 pause_proc( ctrl_active );
			 }else {
			     ctrl_active =  unmatch_get_atcive_ctrl( CodecStyle );
				 ctrl_passive = unmatch_get_passive_ctrl(CodecStyle);
			     pause_proc(ctrl_passive);
				 start_proc(ctrl_active);
			 }
		 }
	 } 
	 private int create_edit_media( int i_nMediaType ){
		 int i_err  = 0;
		 m_edit_ctrl = new UIControl();
		 if( m_edit_ctrl == null ){
			 i_err = -1;
			 return i_err;
		 }
		 m_edit_listen = new MediaListen( this,m_edit_ctrl,i_nMediaType );
		 if( m_edit_listen == null ){
			 i_err = -1;
			 return i_err;
		 }
		 m_edit_ctrl.set_listen( m_edit_listen );
		 return i_err;
	 }
	 private int create_play_media( int i_nMediaType ){ 
		 int i_err  = 0;
		 m_play_ctrl = new UIControl();
		 if( m_play_ctrl == null ){
			 i_err = -1;
			 return i_err;
		 }
		 m_play_listen = new MediaListen( this,m_play_ctrl,i_nMediaType );
		 if( m_play_listen == null ){
			 i_err = -1;
			 return i_err;
		 }
		 m_play_ctrl.set_listen( m_play_listen );
		 return i_err;
	 }
	 /**
	  * Codec style 2 takes the raw URL; every other style gets a JSON object with an escaped
	  * PLAYURL value.
	  */
	 private String getUrl( int codecstyle,TransFormParam info ){
		 String strPath = "";
		 if (codecstyle == 2)  strPath =info.get_url();
		 else                  strPath ="{\"PLAYURL\":\""+esc(info.get_url())+"\"}";
		 return strPath;
	 }
	 private String getAttr(int i_nMediaStyle,TransFormParam info){
		 String strAttr = "{\"MEDIASTYLE\":\""+i_nMediaStyle+"\",\"TRSSRCURL\":\""+esc(info.get_trs_url())+"\",\"TRSPICPATH"
				 +"\":\""+esc(info.get_picpath())+"\",\"STARTTIME\":\""+info.get_start_time()+"\",\"ENDTIME\":\""+info.get_end_time()
				 +"\",\"IMGGAP\":\""+info.get_thumb_gap()+"\",\"CACHELEVEL\":\""+info.get_cache_level()+"\""+",\"TRSWIDTH\":\""+info.get_trs_width()
				 +"\",\"TRSHEIGHT\":\""+info.get_trs_height();
		 if( i_nMediaStyle == 0 ){
			 int  nIsEditPlayer = 1;
			 strAttr += "\",\"LOOPPLAYER\":\""+nIsEditPlayer;
		 }
		 strAttr += "\"}";
		 return strAttr;
	 }
	 /**
	  * Backslashes are doubled before quotes are escaped, so the backslashes added for quotes are
	  * not doubled again; a null input yields null, which concatenation writes as the text null.
	  */
	 private static String esc( String s ){
		 if( s == null ) return null;
		 return s.replace("\\", "\\\\").replace("\"", "\\\"");
	 }
	 
	 /**
	  * The player is created with the no-op m_MediaListener, given its source, then prepared
	  * asynchronously; the outcome arrives through MediaListen.onCtrlPrepared, and this method
	  * returns 0 in every case.
	  */
	 private int set_data_source( UIControl the,int codecstyle,TransFormParam info,int i_nMediaType ) {
		int i_err = 0;
		the.create_ex(m_MediaListener, i_nMediaType, codecstyle);
		String strUrl  = getUrl( codecstyle,info );
		String strAttr = getAttr(i_nMediaType, info );
		the.setDataSource(strUrl,strAttr,0 );
		the.prepareAsync();
		return i_err;
	 }
	
    /**
     * Needs init to have created both players. Style and codecs are stored before the sources
     * open, because prepare callbacks read them.
     */
    public int prepare( TransFormParam info ) {
		int i_err = 0;
		m_nCurStyle = info.get_prefer();
		m_play_codec = info.get_play_codec();
		m_edit_codec = info.get_edit_codec();
		set_data_source(m_play_ctrl,m_play_codec,info,0 );
		set_data_source(m_edit_ctrl,m_edit_codec,info,info.get_edit_mediatype()); 
		set_state(1);
		return i_err;
	}
	/**
	 * The edit player is created first with the given media type; the play player uses media type
	 * 0 in every case.
	 */
	public int init(int i_edit_style){
		int i_err = create_edit_media( i_edit_style );
		if( i_err < 0 ) return i_err;
		
		i_err = create_play_media( 0 );
		if( i_err < 0 ) return i_err;
		
		return i_err;
	}
	public int set_listen(TransFormInterf i_ui_listen){
		if( i_ui_listen == null )return -1;
		m_ui_listen = i_ui_listen;
		return 0;
	}
	public int start(){
		int i_err = 0;
		UIControl ctr = get_cur_ctrl();
		if( ctr != null ) ctr.start();
		
		return i_err;
	}
	/**
	 * play and pause do nothing while the edit side is active.
	 */
	public int play(){
		int i_err = 0;
		if( get_cur_style() != 0 ) return i_err;
		if( m_play_ctrl != null ) m_play_ctrl.start();
		return i_err;
	}
	public int pause(){
		int i_err = 0;
		if( get_cur_style() != 0 ) return i_err;
		if( m_play_ctrl != null ) m_play_ctrl.pause();
		return i_err;
	}
	public int getCurrentPosition(){
		UIControl ctr = get_cur_ctrl();
		if( ctr == null ) return 0;
		return ctr.getCurrentPosition();
	}
	public int getDuration(){
		UIControl ctr = get_cur_ctrl();
		if( ctr == null ) return 0;
		return ctr.getDuration();
	}
	/**
	 * Clears size, prepare count and state but keeps both players, whereas release drops them so
	 * init must run again before prepare.
	 */
	public int reset(){
		reset_val();
		if( m_play_ctrl != null ){
			m_play_ctrl.reset();
		}
		 
		if( m_edit_ctrl != null ){
			m_edit_ctrl.reset();
		}
		return 0;
	}
	public int release(){
		int i_err = 0;
		if( m_play_ctrl != null ){
			m_play_ctrl.release();
			m_play_ctrl = null;
		}
		if( m_edit_ctrl != null ){
			m_edit_ctrl.release();
			m_edit_ctrl = null;
		}
		return i_err;
	}
	private int get_codec_style( UIControl ctr ){
		int style = 0;
		if( ctr == m_play_ctrl ) style = m_play_codec;
		else                     style = m_edit_codec;
		return style;
	}
	/**
	 * Order within start_proc: start the player, enable its I/O, attach the stored holder at the
	 * current size, then seek. The play player seeks to its window and the edit player to the
	 * saved seek time.
	 */
	private void start_proc( UIControl ctr ){
		ctr.start();
		ctr.io_proc( 1 );
		ctr.setDisplay( get_codec_style( ctr ), m_holder, 0, get_width(), get_height() );
        if( ctr == m_play_ctrl )
		{
        	ctr.seekToEx(get_play_start(), get_play_end());
		}else 
		{
			ctr.seekTo(get_edit_seek());
		}
	}
	/**
	 * Detaches the surface with a zero size after pausing and turning I/O off.
	 */
	private void pause_proc( UIControl ctr ){
		ctr.pause();
		ctr.io_proc( 0 );
		ctr.setDisplay( get_codec_style( ctr ), null, 0,0,0 );
	}
	/**
	 * The window is stored before switching so that start_proc, or a later setDisplay, seeks the
	 * play player to it.
	 */
	private int trans_edit2play( int i_nStartTime, int i_nEndTime ){
		int i_err = 0;
		LogDebug.i(TAG, "20160519 trans edit--->play bengin");
		set_play_start( i_nStartTime );
		set_play_end( i_nEndTime );
		
		if( is_codec_match() ){
			pause_proc(m_edit_ctrl);
			start_proc(m_play_ctrl);
		}else
		{
			// With differing codecs the swap waits for the UI to supply a surface through
			// setDisplay, yet the style already changes to play below.
			m_ui_listen.onCtrlProcSurface( m_play_codec);
		}
        set_cur_style( 0 );
		LogDebug.i(TAG, "20160519 trans edit--->play end");
		return i_err;
	}
	private int trans_play2edit( int i_nSeekTime,int i_nSeekStyle ){
		int i_err = 0;
		LogDebug.i(TAG, "20160519 trans play--->edit begin======");
		set_edit_seek(i_nSeekTime);
		if( is_codec_match() ){
			pause_proc( m_play_ctrl );
			start_proc( m_edit_ctrl );
		}else
		{
			m_ui_listen.onCtrlProcSurface( m_edit_codec );
		}
		
	    set_cur_style( 1 );
	    LogDebug.i(TAG, "20160519 trans play--->edit end==========");
	    return i_err;
	}
	/**
	 * Acts only from edit mode; in play mode it returns 0 and leaves the stored window unchanged.
	 */
	public int editor_play( int i_nStartTime,int i_nEndTime ){
		int i_err  = 0;
		int oldStyle = get_cur_style();
		if( oldStyle == 1 ){
		    i_err = trans_edit2play( i_nStartTime,i_nEndTime );
		}
		return i_err;
	}
	/**
	 * In edit mode this only seeks the edit player; from play mode it switches to edit and seeks
	 * there.
	 */
	public int editor_seek( int i_nStartTime,int i_nSeekStyle ){
		int i_err  = 0;
		int oldStyle = get_cur_style();
		if( oldStyle == 1 ){
			m_edit_ctrl.seekTo( i_nStartTime );
		}
		else
		{
			i_err = trans_play2edit(i_nStartTime,i_nSeekStyle);
		}
		return i_err;
	}
	private void set_width( int i_nWidth ){
		m_nWidth = i_nWidth;
	}
	private void set_height( int i_nHeight ){
		m_nHeight = i_nHeight;
	}
	public int get_width(){
		return m_nWidth;
	}
	public int get_height(){
	 	return m_nHeight;
	}
	private void set_thumb_num( int i_nThumbNum ){
		m_nThumbNum = i_nThumbNum;
	}
	public int ThumbNum(){
		return m_nThumbNum;
	}
	
	/**
	 * No-op lifecycle handlers handed to every player through create_ex.
	 */
	MediaUIlisten m_MediaListener  = new MediaUIlisten(){
		public void MediaCreateEndProc( int i_err ){
		}
		public void MediaProcBeginProc( int i_err ){
		}
		public void MediaProcEndProc( int i_err ){
		}
		public void MediaPauseBeginProc( int i_err ){
		}
		public void MediaPauseEndProc( int i_err ){
		}
		public void MediaDoneEndProc( int i_err ){
		}
	};
	
	

	/**
	 * Per-player callback adapter that holds weak references to this controller and its player and
	 * reads m_ui_listen from the enclosing instance.
	 */
	private class MediaListen implements ControlInterf{
		WeakReference<TransFormCtrl>  m_parent_ref = null;
		WeakReference<UIControl>  m_child_ref = null;
		private int m_nMediaType = 0;
		public MediaListen(TransFormCtrl parent,UIControl child,int i_nMediaType){
			m_parent_ref = new WeakReference<TransFormCtrl>(parent);
			m_child_ref  = new WeakReference<UIControl>(child);
			m_nMediaType = i_nMediaType;
		}
		@Override
		public void onCtrlPrepared() {
			TransFormCtrl parent = m_parent_ref.get();
			UIControl child = m_child_ref.get();
			int nPreferStyle = parent.get_cur_style();
			int nWidth       = child.getVideoWidth();
			int nHeight      = child.getVideoHeight();
		 	if(m_ui_listen != null){
		 		 
		 		// Only the media type 2 player supplies a thumbnail count.
		 		if( m_nMediaType == 2 ){
		 		      int thumbCnt = child.ThumbNum();
		 		      parent.set_thumb_num(thumbCnt);
		 		}
		 		if( parent.get_width() != nWidth || parent.get_height() !=nHeight ){
		 			parent.set_width(nWidth);
	 			    parent.set_height(nHeight);
		 		}
		 		
		 		parent.add_prepare_cnt();
		 		// The second prepared callback sets state 2 and reports the calling player's codec
		 		// to the UI.
		 		if( parent.is_callback_prepare() ){
		 			  set_state(2);
		 			  m_ui_listen.onCtrlPrepared( parent.get_codec_style(m_nMediaType) );
		 		}
		 		int codecStyle = parent.get_codec_style(m_nMediaType);
		 		// Only the player on the preferred side requests a surface. With prefer 1 and edit
		 		// media type 2, the edit player's prepare calls onCtrlProcSurface with the edit
		 		// codec, and the play player's prepare does not.
		 		if( nPreferStyle == 0 && m_nMediaType == 0){
		 		      m_ui_listen.onCtrlProcSurface(codecStyle);
		 		}
		 		if( nPreferStyle == 1 && (m_nMediaType == 2 || m_nMediaType == 1)  ){
		 			  m_ui_listen.onCtrlProcSurface(codecStyle);
		 		}
		 		LogDebug.i(TAG, "20160523 layout codecStyle "+codecStyle+" width "+nWidth+" height "+nHeight);
		 		m_ui_listen.onCtrlLayOut(codecStyle,nWidth, nHeight );  
		 	 }
		}
		@Override
		public void onCtrlCompletion() {
			TransFormCtrl parent = m_parent_ref.get();
			UIControl child = m_child_ref.get();
			// Only the play player loops: on completion it seeks back to the window and restarts.
			if(m_nMediaType == 0)
			{
				child.seekToEx(parent.get_play_start(),parent.get_play_end());
				child.start();
				LogDebug.i(TAG, "20160330  onCtrlCompletion" );
			}
		}
		@Override
		public void onCtrlBufferingUpdate(int percent) {
			return;
		}
		@Override
		public boolean onCtrlInfo(int what, int extra) {
			return true;
		}
		@Override
		public boolean onCtrlError(int what, int extra) {
			// The error state is recorded even when no UI listener is set.
			set_state(5);
			if( m_ui_listen != null ){
				m_ui_listen.onCtrlError(what, extra);
			}
			return true;
		}
		@Override
		public void onCtrlSeekComplete() {
		}
		@Override
		public void onCtrlVideoSizeChanged(int width, int height) {
			TransFormCtrl parent = m_parent_ref.get();
			int codecStyle = parent.get_codec_style(m_nMediaType);
			if( parent.get_width() != width || parent.get_height() !=height ){
	 			parent.set_width(width);
	 			parent.set_height(height);
	 		}
			if( m_ui_listen != null ){
				m_ui_listen.onCtrlVideoSizeChanged(codecStyle, width, height);
			}
			// Layout is sent only for positive sizes, while the size-change event is forwarded for
			// any size.
			if( m_ui_listen != null && width > 0 && height > 0 ){
			     m_ui_listen.onCtrlLayOut(codecStyle,width, height );  
			}
			LogDebug.i(TAG, "20160330 video size changed width "+width+" height "+height);
		}
		@Override
		public boolean onCtrlIsCanStart() {
			 TransFormCtrl parent = m_parent_ref.get();
			 // Returns false when no UI listener is set.
			 boolean bIsCanStart = m_ui_listen != null && m_ui_listen.onCtrlIsCanStart( parent.get_codec_style(m_nMediaType) );
			 return bIsCanStart;
		}
		@Override
		public void onCtrlPlayerOpen(SurfaceHolder i_holder) {
			return;
		}
		@Override
		public void onCtrlSubtileInfo(final int i_nType, final int i_nStreamIdx,final int o_msgType,final int o_nMsgErr) {
			return;
		}
		@Override
		public void onCtrlMp4EditInfo(int i_nType, int i_nId, long wParam,
				long lParam) {
			if( m_ui_listen != null ){
				m_ui_listen.onCtrlMp4EditInfo(i_nType, i_nId, wParam, lParam);
			}
		}
	}
	
}
