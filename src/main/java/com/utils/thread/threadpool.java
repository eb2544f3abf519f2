/*
 * Runs a thread with its own Looper, to which other threads hand threadinterf objects whose
 * regist() is then called on this thread. The thread must be started and is_started() must be true
 * before regist is used, because run() creates m_handler. stop_thread quits the looper, which ends
 * run().
 */
package com.utils.thread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrito.utils.LogDebug;

public class threadpool extends Thread {

	private static final String TAG           = "threadpool";
	private static final int MSG_REGIST       = 1;

	private volatile boolean  m_bIsStarted    = false;
	/**
	 * Created inside run() on this thread, so it stays null until the thread has started.
	 */
	Handle_ex  m_handler                      = null;

	public boolean  is_started()
	{
		return m_bIsStarted;
	}

	public int regist(threadinterf i_listen)
	{
		int i_err = 0;

		if(i_listen == null)
		{
			i_err = -1;
		}
		else
		{
			// Precondition: is_started() is true; before run() creates the handler this
			// dereference throws.
			Message msg = m_handler.obtainMessage();
			msg.what    = MSG_REGIST;
			msg.obj     = i_listen;

			m_handler.sendMessage(msg);
		}

		return i_err;
	}

	public int un_regist(Handler handler)
	{
		if(handler != null)
		{
			// Drops every pending callback and message of the given handler, which need not belong
			// to this thread.
			handler.removeCallbacksAndMessages(null);
		}

		return 0;
	}

	public int stop_thread()
	{
		int i_err = 0;
		if(m_handler != null)
		{
			// quit() discards pending messages, including unhandled registrations, and lets
			// Looper.loop() return.
			m_handler.getLooper().quit();
		}

		return i_err;
	}

	@SuppressLint("HandlerLeak")
	private class Handle_ex extends Handler{

		@Override
		public void handleMessage(Message msg) {

			LogDebug.i(TAG, "handlemessage msg " + msg.what);
			switch(msg.what) {
				case MSG_REGIST:
					{
						threadinterf call = (threadinterf) msg.obj;
						// Runs on the looper thread, not on the thread that called regist.
						call.regist();
					}
					break;

				default:
					break;
			}
		}};

	public void run()
	{
		Looper.prepare();
		m_handler = new Handle_ex();
		if(m_handler != null)
		{
			// Set only after the handler exists, so a true is_started() means regist can post
			// safely.
			m_bIsStarted = true;
			Looper.loop();
			LogDebug.i(TAG, "Looper end!=====");
		}
	}

}
