/*
 * Sends a batch of model requests, and optionally JSON requests, through HttpClient and calls one
 * callback after every slot has finished. Each slot's listener stores its result in callbackParams
 * at that slot's index and calls loadReturns to decrement the shared countdown. JSON results are
 * stored after all model results. Null entries and failures also count down but store nothing, so
 * their slots stay null. Both load overloads overwrite the same fields, so an instance handles one
 * batch at a time.
 */
package com.bralefen.usersdk.network;

import com.bralefen.usersdk.network.Request.JsonRequest;
import com.bralefen.usersdk.network.Request.JsonRequestListener;
import com.bralefen.usersdk.network.Request.ModelRequest;
import com.bralefen.usersdk.network.Request.ModelRequestListener;

import org.json.JSONObject;

public class ConcurrentDataLoader {
    /**
     * Stays -1 until a load call sets it to the number of slots still outstanding.
     */
    private int countDowns = -1;
    private Callbacks callbacks;
    /**
     * Holds one result per slot, in request order; it is passed as-is to the callback.
     */
    private Object[] callbackParams;
    public interface Callbacks {
        void callback(Object[] params);
    }

    public ConcurrentDataLoader () {
    }

    public void load(
            ModelRequest[] modelRequests,
            Class[] classInfos,
            Callbacks callbacks) {
        // On null or mismatched arrays the method returns without ever invoking callbacks.
        if (modelRequests == null || classInfos == null
                || modelRequests.length != classInfos.length) {
            return;
        }
        callbackParams = new Object[modelRequests.length];
        countDowns = modelRequests.length;
        this.callbacks = callbacks;
        for (int i = 0; i < modelRequests.length; i++) {
            // The listener captures this effectively final copy, so the response lands at its own
            // index rather than the loop's final value.
            final int j = i;
            final ModelRequest modelRequest = modelRequests[i];
            // A null slot counts down at once so the total can still reach zero.
            if (modelRequest == null) {
                loadReturns();
                continue;
            }
            ModelRequestListener modelListener = new ModelRequestListener() {
                public void onResponse(Object bean) {
                    callbackParams[j] = bean;
                    loadReturns();
                }

                public void onFailure(HttpError error, int errorNo, String errorMsg,
                                      Object errorBean) {
                    // A failure counts as finished but leaves its slot null.
                    loadReturns();
                }

                public void onAsyncResponse(Object bean) {
                }
            };
            modelRequest.setModelListener(modelListener);
            modelRequest.setClass(classInfos[i]);
            HttpClient.addRequest(modelRequest);
        }
    }

    /**
     * Fires the callback only when the count hits exactly zero. For example, three requests set
     * the count to 3, and the third completion drops it to 0 and delivers the array. With zero
     * requests this is never called, so neither is the callback.
     */
    private void loadReturns() {
        countDowns--;
        if (countDowns == 0) {
            callbacks.callback(callbackParams);
        }
    }

    public void load(
            ModelRequest[] modelRequests,
            Class[] classInfos,
            JsonRequest[] jsonRequests,
            Callbacks callbacks) {
        if (modelRequests == null || classInfos == null
                || modelRequests.length != classInfos.length
                || jsonRequests == null) {
            return;
        }
        // For example, 2 model requests and 1 JSON request give an array of length 3, and the JSON
        // result goes to index 2.
        callbackParams = new Object[modelRequests.length + jsonRequests.length];
        countDowns = modelRequests.length +  + jsonRequests.length;
        this.callbacks = callbacks;
        for (int i = 0; i < modelRequests.length; i++) {
            final int j = i;
            final ModelRequest modelRequest = modelRequests[i];
            if (modelRequest == null) {
                loadReturns();
                continue;
            }
            ModelRequestListener modelListener = new ModelRequestListener() {
                public void onResponse(Object bean) {
                    callbackParams[j] = bean;
                    loadReturns();
                }

                public void onFailure(HttpError error, int errorNo, String errorMsg,
                                      Object errorBean) {
                    loadReturns();
                }

                public void onAsyncResponse(Object bean) {
                }
            };
            modelRequest.setModelListener(modelListener);
            modelRequest.setClass(classInfos[i]);
            HttpClient.addRequest(modelRequest);
        }
        // This offset places JSON results after all model results in callbackParams.
        final int modelLength = modelRequests.length;
        for (int i = 0; i < jsonRequests.length; i++) {
            final int j = i;
            final JsonRequest jsonRequest = jsonRequests[i];
            if (jsonRequest == null) {
                loadReturns();
                continue;
            }
            JsonRequestListener modelListener = new JsonRequestListener() {
                public void onResponse(JSONObject jsonObject) {
                    callbackParams[modelLength + j] = jsonObject;
                    loadReturns();
                }

                public void onFailure(HttpError error, int errorNo, String errorMsg,
                                      JSONObject errorBean) {
                    loadReturns();
                }
            };
            jsonRequest.setJsonListener(modelListener);
            HttpClient.addRequest(jsonRequest);
        }
    }
}
