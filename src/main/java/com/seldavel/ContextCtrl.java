/*
 * Shares one ConLoad context across all ContextCtrl instances by reference count. init creates and
 * starts the context on the first call, and later calls only raise the count. uninit lowers the
 * count and ends the context once it falls to zero. Both public calls hold the static lock m_obj,
 * so the static count and core are changed under one lock whatever instance is used, and each
 * successful init should be paired with one uninit.
 */
package com.seldavel;

import com.ralrito.core.ConLoad;
import com.ralrito.utils.LogDebug;

public class ContextCtrl {
	  private final static String TAG = "ContextCtrl";
	  private static ConLoad m_ContextCore = null;
	  /**
	   * Number of successful init calls not yet matched by uninit, shared by every instance.
	   */
	  private static int m_ref = 0;
	  private static Object m_obj= new Object();
	  public int init( String i_libPath,int i_nLogStyle,String i_log_path,int i_nLogCache ){
		  synchronized(m_obj){
			  int i_err = SystemInit(i_libPath,i_nLogStyle,i_log_path,i_nLogCache);
			  return i_err;
		  }
	  }
	  
	  public int uninit(){
		  synchronized(m_obj){
			  int i_err = SystemDone();
			  return i_err;
		  }
	  }
	  private  int SystemInit(String i_libPath,int i_nLogStyle,String i_log_path,int i_nLogCache ){
		  LogDebug.i(TAG, "SystemInit m_ref= "+m_ref+" path "+i_libPath+" logstyle "+i_nLogStyle+" logpath "+i_log_path + " nLogCache "+i_nLogCache);
		  m_ref++;
		  int i_err = 0;
	      if( m_ContextCore != null ){
	    	  LogDebug.e( TAG,"m_SystemCore has been created return directly m_ref "+m_ref );
	    	  return i_err;
	      }
	      m_ContextCore = new ConLoad();
	      if( m_ContextCore == null ){
	    	  i_err = -1;
	    	  // Undoes the increment made above so a failed init needs no matching uninit.
	    	  m_ref--;
	    	  LogDebug.e( TAG,"m_SystemCore create fail m_ref "+m_ref );
	    	  return i_err;
	      }
	      i_err = m_ContextCore.BeginContext( i_libPath,i_nLogStyle,i_log_path,i_nLogCache );
	      if( i_err != 0 ){
	    	  m_ref--;
	    	  LogDebug.e( TAG,"m_SystemCore ContextCreate fail m_ref "+m_ref );
	    	  return i_err;
	      }
	      // This path runs only when no context existed, so the count restarts at exactly one.
	      m_ref = 1;
	      LogDebug.i(TAG, "SystemInit end m_ref "+m_ref );
		  return i_err;
	  }
	  private  int SystemDone(){
		  LogDebug.i(TAG,"SystemDone m_ref= "+m_ref );
		  m_ref--;
		  // Example: two inits then one uninit gives 2 to 1, and the context stays open.
		  if( m_ref > 0 ){
			  LogDebug.i(TAG,"SystemDone ref>0 not done return directly m_ref "+m_ref );
	    	  return 0;
	      }
		  if( m_ContextCore != null ){
			 m_ContextCore.EndLoad();
			 m_ContextCore = null;
			 m_ref = 0;
		  }
		  LogDebug.i(TAG,"SystemDone end m_ref "+m_ref );
		  return 0;
	  }
}
