package com.bralefen.usersdk.network.Request;

import com.bralefen.usersdk.network.HttpError;

import org.json.JSONObject;

/**
 * Answers of a JsonRequest, on the main thread: the whole answer, or the errno and message with
 * the answer (null when none could be read).
 */
public interface JsonRequestListener {
    void onResponse(JSONObject response);

    void onFailure(HttpError error, int errno, String errmsg, JSONObject originResponse);
}
