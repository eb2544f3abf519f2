/*
 * Runs the subclass's getDRMCertificateKey on an AsyncTask background thread and passes the
 * returned key to a CallBack when the task finishes.
 */
package com.calladex;

import android.content.Context;
import android.os.AsyncTask;

public abstract class IDRMManager
{
    public abstract byte[] getDRMCertificateKey(Context context);

    public interface CallBack{
        void onCallback(byte[] Key);
    }

    public void start(final Context context, final CallBack callback){
        AsyncTask<Void, Void, byte[]> task = new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Void... params) {
                return getDRMCertificateKey(context);
            }

            // Runs on the AsyncTask result thread; with a null callback the key is dropped.
            protected void onPostExecute(byte[] Key) {
                if(null != callback)
                    callback.onCallback(Key);
            }
        };
        task.execute();
    }
}
