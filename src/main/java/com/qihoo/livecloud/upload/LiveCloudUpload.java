package com.qihoo.livecloud.upload;

import com.qihoo.livecloud.upload.network.HttpCallBack;
import com.qihoo.livecloud.upload.network.LiveCloudHttp;
import com.qihoo.livecloud.upload.network.LiveCloudHttpParam;
import com.qihoo.livecloud.upload.utils.UploadError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud-storage upload client. A file of one block or less goes up in one form upload
 * (FORM_REQUEST); a larger one in blocks of BLOCK_SIZE over BLOCK_REQUEST: the slice request
 * opens a transfer ("tid"), getParallel(size) blocks are on the way at a time, and the commit
 * joins them. Each request is one LiveCloudHttp POST: a multipart body, the token in the
 * Authorization header, the config as client_log. The host answers JSON {error, msg, data}; data
 * holds the stored file's "url" after the form upload and the commit.
 */
public class LiveCloudUpload {
    static final String HOST = "http://up.livecloud.example/";
    static final int BLOCK_SIZE = 4 * 1024 * 1024;
    static final int MAX_PARALLEL = 3;
    private static final int TIMEOUT = 30 * 1000;

    private final File mFile;
    private final long mFileSize;
    private final String mToken;
    private final LiveCloudUploadConfig mConfig;
    private final OnUploadListener mListener;
    /** Requests on the way; cancel() and a failure stop them. */
    private final List<LiveCloudHttp> mRunning = new ArrayList<LiveCloudHttp>();
    /** Set once the upload succeeded, failed or was cancelled: nothing is reported after. */
    private boolean mFinished;
    private long mSent;
    private String mTid;
    private int mBlockCount;
    private int mNextBlock;
    private int mBlocksDone;

    /**
     * 0 for a form upload, else the number of blocks sent at a time: 4 MB gives 0, 9 MB (three
     * blocks) 3, 100 MB still MAX_PARALLEL.
     */
    public static int getParallel(long fileSize) {
        if (fileSize <= BLOCK_SIZE) {
            return 0;
        }
        return (int) Math.min(MAX_PARALLEL, (fileSize + BLOCK_SIZE - 1) / BLOCK_SIZE);
    }

    public static LiveCloudUploadEvent uploadFile(File file, String token, LiveCloudUploadConfig config, OnUploadListener listener) {
        LiveCloudUpload upload = new LiveCloudUpload(file, token, config, listener);
        upload.start();
        return new LiveCloudUploadEvent(upload);
    }

    private LiveCloudUpload(File file, String token, LiveCloudUploadConfig config, OnUploadListener listener) {
        mFile = file;
        mFileSize = file.length();
        mToken = token;
        mConfig = config;
        mListener = listener;
    }

    /** What a request's answer leads to. */
    private interface Answer {
        void onData(JSONObject data);
    }

    private void start() {
        int parallel = getParallel(mFileSize);
        if (parallel == 0) {
            byte[] data = read(0, (int) mFileSize);
            if (data != null) {
                post(UploadConstant.FORM_REQUEST, fields(UploadConstant.StageType.ST_FORM_UPLOAD), data, new Answer() {
                    @Override
                    public void onData(JSONObject data) {
                        succeed(data.optString("url"));
                    }
                });
            }
            return;
        }
        mBlockCount = (int) ((mFileSize + BLOCK_SIZE - 1) / BLOCK_SIZE);
        final int blocksAtATime = parallel;
        Map<String, String> fields = fields(UploadConstant.StageType.ST_SLICE_REQUEST);
        fields.put("fsize", String.valueOf(mFileSize));
        fields.put("bnum", String.valueOf(mBlockCount));
        post(UploadConstant.BLOCK_REQUEST, fields, null, new Answer() {
            @Override
            public void onData(JSONObject data) {
                mTid = data.optString("tid");
                for (int i = 0; i < blocksAtATime; i++) {
                    nextBlock();
                }
            }
        });
    }

    private void nextBlock() {
        final int index;
        synchronized (this) {
            if (mFinished || mNextBlock >= mBlockCount) {
                return;
            }
            index = mNextBlock++;
        }
        long start = (long) index * BLOCK_SIZE;
        final int length = (int) Math.min(BLOCK_SIZE, mFileSize - start);
        byte[] block = read(start, length);
        if (block == null) {
            return;
        }
        Map<String, String> fields = fields(UploadConstant.StageType.ST_BLOCK_UPLOAD);
        fields.put("tid", mTid);
        fields.put("index", String.valueOf(index));
        post(UploadConstant.BLOCK_REQUEST, fields, block, new Answer() {
            @Override
            public void onData(JSONObject data) {
                mListener.onBlockProgress(index, length);
                boolean last;
                synchronized (LiveCloudUpload.this) {
                    last = ++mBlocksDone == mBlockCount;
                }
                if (last) {
                    commit();
                } else {
                    nextBlock();
                }
            }
        });
    }

    private void commit() {
        Map<String, String> fields = fields(UploadConstant.StageType.ST_COMMIT);
        fields.put("tid", mTid);
        post(UploadConstant.BLOCK_REQUEST, fields, null, new Answer() {
            @Override
            public void onData(JSONObject data) {
                succeed(data.optString("url"));
            }
        });
    }

    private static Map<String, String> fields(int stage) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("stage", String.valueOf(stage));
        return fields;
    }

    /** Bytes start..start+length of the file, or null after reporting DOT_READ_FILE_FAILED. */
    private byte[] read(long start, int length) {
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(mFile, "r");
            byte[] data = new byte[length];
            in.seek(start);
            in.readFully(data);
            return data;
        } catch (IOException e) {
            fail(UploadConstant.DOT_READ_FILE_FAILED, String.valueOf(e.getMessage()));
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the fields and, when given, the file part "file" as one multipart body. Progress is
     * counted in file bytes: each written chunk adds its share of the file part.
     */
    private void post(String request, Map<String, String> fields, byte[] file, final Answer answer) {
        final byte[] body;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                out.write((UploadConstant.LINE_DIVIDE + "Content-Disposition: form-data; name=\"" + field.getKey() + "\""
                        + UploadConstant.DOUBLE_END + field.getValue() + UploadConstant.END_LINE).getBytes("UTF-8"));
            }
            if (file != null) {
                out.write((UploadConstant.LINE_DIVIDE + "Content-Disposition: form-data; name=\"file\"; filename=\""
                        + mFile.getName() + "\"" + UploadConstant.END_LINE + "Content-Type: application/octet-stream"
                        + UploadConstant.DOUBLE_END).getBytes("UTF-8"));
                out.write(file);
                out.write(UploadConstant.END_LINE.getBytes("UTF-8"));
            }
            out.write(UploadConstant.ALL_END.getBytes("UTF-8"));
            body = out.toByteArray();
        } catch (IOException e) {
            fail(UploadConstant.DOT_UPLOAD_FAILED, String.valueOf(e.getMessage()));
            return;
        }
        final long fileLength = file == null ? 0 : file.length;

        LiveCloudHttpParam param = new LiveCloudHttpParam();
        param.setTimeout(TIMEOUT);
        param.setParameter(mConfig.getClientLog());
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put(UploadConstant.AUTHORIZATION, mToken);
        param.setRequestProperty(headers);
        final LiveCloudHttp http = new LiveCloudHttp(HOST + request, param);
        http.setCallBack(new HttpCallBack() {
            private long mWritten;

            @Override
            public void onProgressAdd(int len) {
                long share = (mWritten + len) * fileLength / body.length - mWritten * fileLength / body.length;
                mWritten += len;
                long sent;
                synchronized (LiveCloudUpload.this) {
                    if (mFinished || share == 0) {
                        return;
                    }
                    mSent += share;
                    sent = mSent;
                }
                mListener.onProgress(mFileSize, sent);
            }

            @Override
            public void onSuccess(String resp) {
                if (!done(http)) {
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(resp);
                } catch (JSONException e) {
                    fail(UploadConstant.DOT_SUCCESS_RESULT_ERR, resp);
                    return;
                }
                if (json.optInt("error", -1) != UploadConstant.DOT_SUCCESS_CODE) {
                    fail(UploadConstant.DOT_SUCCESS_RESULT_ERR, json.optString("msg"));
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                answer.onData(data != null ? data : new JSONObject());
            }

            @Override
            public void onFailed(int code, String msg) {
                done(http);
                fail(code, msg);
            }
        });
        synchronized (this) {
            if (mFinished) {
                return;
            }
            mRunning.add(http);
        }
        http.upload(body);
    }

    /** Takes a request off the running list; false once the upload has ended. */
    private synchronized boolean done(LiveCloudHttp http) {
        mRunning.remove(http);
        return !mFinished;
    }

    /** Ends the upload: the requests still on the way are stopped. False if it had ended. */
    private boolean finish() {
        List<LiveCloudHttp> running;
        synchronized (this) {
            if (mFinished) {
                return false;
            }
            mFinished = true;
            running = new ArrayList<LiveCloudHttp>(mRunning);
            mRunning.clear();
        }
        for (LiveCloudHttp http : running) {
            http.cancelHttpRequest();
        }
        return true;
    }

    private void succeed(String url) {
        if (finish()) {
            mListener.onSuccess(url);
        }
    }

    private void fail(int code, String msg) {
        if (finish()) {
            mListener.onFailed(new UploadError(code, msg));
        }
    }

    void cancel() {
        finish();
    }
}
