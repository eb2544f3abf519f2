package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Listener of BaseCameraRequest: the verified text of the answer, or the failure, on the main
 * thread; the data listeners parse the text into getParseClass() and call onDataReturn.
 */
public abstract class AbsCameraHttpListener {
    public abstract void onResponse(String response);

    public abstract void onFailure(HttpError error);

    public abstract Class getParseClass();

    public abstract void onDataReturn(Object data, String json);

    /**
     * The generic type raw<args...>, for Gson.
     */
    protected Type type(Class raw, Type... args) {
        return TypeToken.getParameterized(raw, args).getType();
    }
}
