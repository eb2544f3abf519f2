/*
 * Retries the records kept in LocalDb on a repeating timer on its own "upload thread". init stores
 * conf and db, builds a separate HttpTransport and creates the thread's handler, so it must
 * succeed before start is called. Each run of uploadTask sends up to batchRepeatCount records one
 * at a time, deleting each after a successful send, and then reschedules itself. The next delay is
 * the success or fail interval, and runs stop once consecutive failures reach maxFailCount.
 */
package com.sm.upload;

import android.os.Handler;
import android.os.HandlerThread;

import com.sm.log.Logger;
import com.sm.tracker.Encoder;
import com.sm.tracker.LocalDb;
import com.sm.tracker.SmConf;

import java.util.Map;

public class UploadScheduler
{
	private LocalDb db = null;
	private SmConf conf = null;
	private Transport transport = null;
	/**
	 * Counts consecutive failures across runs and is reset to 0 by any successful send.
	 */
	private int failCount = 0; // 上传失败次数
	/**
	 * The delay before the next run, in seconds, set by the outcome of the latest send.
	 */
	private int uploadIntervalSec = 0;
	private Map<String,String> params = null;
	private HandlerThread thread = null;
	private Handler handler = null;

	private Runnable uploadTask = new Runnable(){
		@Override
		public void run() {
			Logger.info("UploadScheduler", "upload run()");

			if (conf == null) {
				Logger.debug("UploadScheduler", "upload run mSmConf = null");
				return;
			}

			try {
				// Each pass reads a single record, so one run sends at most batchRepeatCount
				// records.
				for (int i = 0; i < conf.getBatchRepeatCount(); i++) {
					Logger.debug("UploadScheduler", String.format("batch repeat count(%d)", i));

					// 如果数据库无效，忽略
					if (db == null) {
						Logger.debug("UploadScheduler", "mLocalDb = null. upload ignore... ");
						break;
					}

					// 1. get data from db and post
					LocalDb.Batch batch = db.read(1);
					if (batch == null || batch.ids == null || batch.ids.size() == 0) {
						// 下次再来吧
						Logger.debug("UploadScheduler", "result is null. ignore....");
						break;
					}

					Logger.debug("UploadScheduler", "read count:" + batch.ids.size());
					LocalDb.Record record1 = batch.records.get(0);
					int lastId = batch.ids.get(0);
					// Ids of zero or below are clamped to 0 before being used for the delete.
					if (lastId <= 0) {
						lastId = 0;
					}

					boolean uploadSuccess = false;
					String did = null;
					try {
						byte[] data = record1.data.getBytes("utf-8");
						byte[] result = transport.send(data, null);
						did = Encoder.encode(result);
						uploadSuccess = true;
					}
					catch (Exception e) {
						uploadSuccess = false;
					}

					// A failed send ends the run at once and leaves the record in the db for the
					// next run.
					if (false == uploadSuccess) {
						// failed
						Logger.debug("UploadScheduler", "upload fail mFailCount=" + String.format("%d", failCount));
						failCount += 1; // add count
						uploadIntervalSec = conf.getFailInterval(); // fail interval
						break;
					}

					Logger.debug("UploadScheduler", "upload success!");
					if (null != conf.getListener()) {
						conf.getListener().onDeviceIdOK(did);
					}

					// The record is deleted only after a successful send, so the send can happen
					// again if the process stops between the two steps.
					db.delete(lastId);
					failCount = 0; // clear fail count
					uploadIntervalSec = conf.getSuccessInterval(); // success interval
				}

				// Once the limit is reached nothing is rescheduled and uploads stop. For example,
				// with maxFailCount 3 the third consecutive failed run is the last one.
				if (failCount >= conf.getMaxFailCount()) {
					Logger.debug("UploadScheduler", String.format("upload fail count(%d) >= (%d) not upload any more.", failCount, conf.getMaxFailCount()));
					return;
				}

				int uploadDelay = (int) uploadIntervalSec;
				// The interval is in seconds, so 30 becomes a delay of 30000 ms.
				handler.postDelayed(this, uploadDelay * 1000);
			} catch (Throwable e) {
				Logger.error(e);
			}
		}
	};

	/**
	 * Returns false without creating the thread when transport init fails. start must therefore
	 * only follow a true result, because the handler exists only after a successful init.
	 */
	public Boolean init(SmConf smConf, LocalDb localDb) {
		Logger.debug("UploadScheduler", "init()");
		conf = smConf;
		db = localDb;

		transport = new HttpTransport();
		if (!transport.init(conf)) {
			Logger.debug("UploadScheduler", "mTransport init fail!");
			return false;
		}

		// thread
		thread = new HandlerThread("upload thread");
		thread.setDaemon(true);
		thread.start();
		handler = new Handler(thread.getLooper());

		uploadIntervalSec = conf.getSuccessInterval();
		Logger.debug("UploadScheduler", "mTransport init success!");
		return true;

	}

	public void start() {
		Logger.debug("UploadScheduler", "start()");
		// The first run waits getStartDelay seconds, converted to milliseconds.
		handler.postDelayed(uploadTask, conf.getStartDelay() * 1000);
	}
}
