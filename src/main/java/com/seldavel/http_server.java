package com.seldavel;

import android.os.Environment;

import com.ralrito.core.httpserver;

 public class http_server {
	  
	  private static final String TAG = "http_server";
	  private httpserver  m_server = null;
	  private String  m_strIp = "127.0.0.1";
	  private String  m_strPort = "9000";
	  
	  
	  private static String s_dir = Environment.getExternalStorageDirectory() +"/";
	  /**
	   * Passed to httpserver.start, so set_rate_limit affects only later start calls.
	   */
	  private int     m_rate_limit = 15*1000*1000;
	  
	  public void set_rate_limit(int i_rate_limit) {
		  
		  m_rate_limit = i_rate_limit;
	  }
	  
	  public  int start(){
		  m_server = new httpserver();
		  if(m_server == null){ 
			return -1;
		  }

		  return this.m_server.start(s_dir, m_strIp, m_strPort, m_rate_limit);   
		  
	  }
	  
	  public  int stop(){
		  return this.m_server.stop();
	  }
}
