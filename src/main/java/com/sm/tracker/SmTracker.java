/*
 * A process-wide static tracker that sends tracking strings over HTTP and keeps failed ones in a
 * local store for later retry. init validates the parameters once and starts a "recv thread"
 * handler. It then builds the shared conf, transport and local db, and posts the upload scheduler
 * setup onto that thread. track posts one task per call to the same thread. Each task sends the
 * data, stores it locally if the send fails, and reports the encoded response to the conf listener
 * if it succeeds. All shared state lives in static fields, and track does nothing until init has
 * set state to 0.
 */
package com.sm.tracker;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.sm.cipher.BytesCipher;
import com.sm.log.Logger;
import com.sm.upload.HttpTransport;
import com.sm.upload.UploadScheduler;

import java.io.IOException;
import java.util.Date;

public class SmTracker {
	/**
	 * Starts at 1 so track ignores calls before init. init then sets it to 0 on success, to a
	 * validation code for bad input, or to 15 if it throws.
	 */
	private static volatile int state = 1;
	private static SmConf conf = null;
	private static BytesCipher cipher = null;
	private static String deviceId = null;
	private static HandlerThread recvThread = null;
	private static Handler recvHandler = null;
	private static LocalDb db = null;
	private static UploadScheduler uploadScheduler = null;
	private static HttpTransport transport = null;


	/**
	 * rtState and dbState record whether the transport and the local db were set up. Failing
	 * either one does not fail init. Instead, track skips sending when rtState is failed and skips
	 * local storage when dbState is failed.
	 */
	private static int rtStateOk = 0;
	private static int rtStateFailed = 1;
	private static int rtState = rtStateOk;

	private static int dbStateOk = 0;
	private static int dbStateFailed = 1;
	private static int dbState = dbStateOk;

	private static boolean initDone = false;

	/**
	 * 初始化
	 */
	public static int init(TrackParams params, Context context) {
		// Any Throwable from setup, including errors, is reported as status 15 instead of reaching
		// the caller.
		try {
			return initSafely(params, context);
		} catch (Throwable e) {
			Logger.error(e);
			state = 15;
			return state;
		}
	}

	/**
	 * 上报数据
	 */
	public static void track(String data) {
		// Exceptions are logged and swallowed, so track never throws to the caller.
		try {
			trackUnsafe(data);
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	private static int initSafely(TrackParams params, Context context) {
		Logger.debug("SmTracker", "insafeInit()");

		// The unsynchronized check is a fast path, and the re-check under the class lock ensures
		// that only one caller proceeds. Every later call returns 13.
		if (initDone) {
			return 13;
		}

		synchronized (SmTracker.class) {
			if (initDone) {
				return 13;
			}
			// initDone is set before validation, so an init that fails validation cannot be
			// retried: the next call returns 13, not a new validation result.
			initDone = true;
		}

		int rc = validateParams(params, context);
		if (rc != 0) {
			state = rc;
			return state;
		}

		// recv data thread
		recvThread = new HandlerThread("recv thread");
		// The thread must be started before getLooper, because the Handler needs its looper. As a
		// daemon thread, it does not keep the process alive.
		recvThread.setDaemon(true);
		recvThread.start();
		recvHandler = new Handler(recvThread.getLooper());

		// init sm conf
		conf = new SmConf();
		// The start time is stored as epoch milliseconds in string form.
		conf.setStartTime("" + new Date().getTime());
		conf.setContext(context);
		conf.setParams(params);

		// init http post states
		try {
			transport = new HttpTransport();
			transport.init(conf);
		} catch (Exception e) {
			rtState = rtStateFailed;
		}

		// init local db
		try {
			// Must run after conf is filled in, because the db path and maximum size are read from
			// conf.
			initLocalDb();
		} catch (Exception e) {
			dbState = dbStateFailed;
		}

		// init state
		state = 0;

		// init upload scheduler
		Runnable initUploadSchedulerTask = new Runnable() {
			@Override
			public void run() {
				try {
					initUploadScheduler();
					startUploadScheduler();
				} catch (Throwable e) {
					Logger.error(e);
				}
			}
		};
		// Scheduler setup runs asynchronously on the recv thread, so init returns 0 before the
		// scheduler is running.
		recvHandler.post(initUploadSchedulerTask);

		return state;
	}

	private static int validateParams(TrackParams params, Context context) {
		if (context == null) {
			return 12;
		}

		if (params == null) {
			return 14;
		}

		// plain server model
		if (1 != params.getServerModel() &&
				0 != params.getServerModel()) {
			return 6;
		}

		if (params.getServerUrl() == null || TextUtils.equals(params.getServerUrl(), "")) {
			return 7;
		}

		if (1 == params.getServerModel() &&
				!params.getServerUrl().startsWith("http://")) {
			return 8;
		}

		if (0 == params.getServerModel() &&
				!params.getServerUrl().startsWith("https://")) {
			return 8;
		}

		// device id token
		if (0 == params.getServerModel() &&
				params.getDeviceIdToken() == null) {
			return 10;
		}

		return 0;
	}

	/**
	 * Returns silently when init has not succeeded or conf is missing, so data tracked too early
	 * is lost, not queued.
	 */
	private static void trackUnsafe(String data) {
		if (state != 0) {
			Logger.debug("SmTracker", "unsafeTrack() initState=" + state);
			return;
		}

		final String originData = data;

		if (conf == null) {
			Logger.debug("SmTracker", "unsafeTrack() mSmConf = null");
			return;
		}

		new Date().getTime();

		// write to queue
		Runnable recvTask = new Runnable() {
			@Override
			public void run() {
				Logger.debug("SmTracker", "track run() mRtState=" + rtState + " mDbState=" + dbState);

				if (rtStateOk != rtState) {
					Logger.debug("SmTracker", "mRtState=" + rtState);
					return;
				}


				boolean uploadSuccess = false;
				String did = null;
				try {
					// The data is sent as UTF-8 bytes, and the response bytes are encoded into
					// did, which is handed to the listener only on success.
					did = Encoder.encode(transport.send(originData.getBytes("utf-8"), null));
					uploadSuccess = true;
				} catch (Exception e) {
					uploadSuccess = false;
					Logger.error(e);
				}

				Logger.debug("SmTracker", "uploadSuccess=" + uploadSuccess);

				// not succeed, need store local
				if (!uploadSuccess && dbState == dbStateOk) {
					try {
						writeEntry(originData);
					} catch (Exception e) {
						 Logger.info("SmTracker", "write db error");
					}
				}

				if (uploadSuccess) {
					if (null != conf.getListener()) {
						conf.getListener().onDeviceIdOK(did);
					}
				}

				return;
			}
		};

		// If recvHandler is null the task is dropped without a log. A false return from post,
		// which happens when the looper has quit, is logged.
		if (recvHandler != null && !recvHandler.post(recvTask)) {
			Logger.debug("SmTracker", "post runnable error");
		}

		return;
	}

	/**
	 * When the db is full the record is dropped without any error. Every stored record carries the
	 * same "sm" metadata, and only its data field differs.
	 */
	private static void writeEntry(String data) throws IOException {
		if (db.isFull())
		{
			return;
		}

		LocalDb.Record record = new LocalDb.Record();
		record.data = data;

		record.channel = "sm";
		record.group = "sm";
		record.key = "sm";
		record.tag = "sm";
		record.extra = "sm";

		db.write(record);
		Logger.debug("SmTracker", "write entry " + data);
		return;
	}

	private static void initLocalDb() throws IOException {
		// need create db before write
		db = new LocalDb(conf.getDbPath(), conf.getDbMaxSize());

		// load db
		db.load();
	}

	/**
	 * A failed init is turned into an IOException, which the posted task logs. In that case
	 * startUploadScheduler is never reached and the scheduler never runs.
	 */
	private static void initUploadScheduler() throws IOException {
		uploadScheduler = new UploadScheduler();
		if (!uploadScheduler.init(conf, db)) {
			throw new IOException("fail to init upload scheduler");
		}
	}

	/**
	 * The start is posted as a separate task on the recv thread, so it runs after the setup task
	 * that posted it has finished.
	 */
	private static void startUploadScheduler() {
		Runnable startTask = new Runnable() {
			@Override
			public void run() {
				if (uploadScheduler != null) {
					uploadScheduler.start();
				} else {
					Logger.debug("SmTracker", "mUploadScheduler is null");
				}
			}
		};

		if (recvHandler != null) {
			if (!recvHandler.post(startTask)) {
				Logger.debug("SmTracker", "put upload scheduler start runnable fail");
			}
		} else {
			Logger.debug("SmTracker", "put upload scheduler start runnable. recv handler is empty.");
		}
	}
}
