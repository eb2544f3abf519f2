/*
 * Parses an HTTP answer into a bean and delivers it to a ModelRequestListener. The status is
 * checked first, then the body is read as a JSON object and mapped by parse. Only after that is
 * errno examined, so a server error still hands the listener the parsed bean. Every outcome except
 * onAsyncResponse reaches the listener through postOnMain.
 */
package com.bralefen.usersdk.network.Request;

import com.bralefen.usersdk.bean.BaseBean;
import com.bralefen.usersdk.network.HttpError;
import com.bralefen.usersdk.network.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;

import okhttp3.Response;

/**
 * A request whose answer, the envelope {errno, errmsg, data, ...}, becomes a bean of type T: the
 * class given by setClass, else the listener's type argument, else BaseBean. The fields of the
 * data object and of the envelope fill the bean; a BaseBean also keeps data as its JSON text.
 * Without a listener the answer is dropped.
 */
public class ModelRequest<T> extends HttpRequest {
    private static final Gson sGson = new Gson();

    private ModelRequestListener<T> mListener;
    private Class<T> mClass;

    public ModelRequest(int method, String url, ModelRequestListener<T> listener) {
        super(method, url);
        mListener = listener;
    }

    public ModelRequest(String url, ModelRequestListener<T> listener) {
        this(GET, url, listener);
    }

    public void setModelListener(ModelRequestListener<T> listener) {
        mListener = listener;
    }

    public void setClass(Class<T> clazz) {
        mClass = clazz;
    }

    @Override
    protected void onResponse(Response response) throws IOException {
        final ModelRequestListener<T> listener = mListener;
        // The check comes before the body is read, so an answer nobody hears costs no parsing.
        // HttpClientNative still closes the response.
        if (listener == null) {
            return;
        }
        if (!response.isSuccessful()) {
            fail(new HttpError("HTTP " + response.code(), HttpError.TYPE_HTTP), -1, null, null);
            return;
        }
        JSONObject json;
        final T bean;
        try {
            json = new JSONObject(response.body().string());
            bean = parse(json);
        } catch (JSONException | JsonParseException e) {
            fail(new HttpError(e.getMessage(), HttpError.TYPE_PARSE), -1, e.getMessage(), null);
            return;
        }
        int errno = json.optInt("errno");
        if (errno != 0) {
            String errmsg = json.optString("errmsg");
            fail(new HttpError(errmsg, HttpError.TYPE_SERVER), errno, errmsg, bean);
            return;
        }
        // onAsyncResponse runs synchronously here on the network thread, so the main-thread
        // onResponse is posted only after it returns.
        listener.onAsyncResponse(bean);
        postOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(bean);
            }
        });
    }

    @Override
    protected void onFailure(HttpError error) {
        fail(error, -1, error.getMessage(), null);
    }

    private void fail(final HttpError error, final int errno, final String errmsg, final T bean) {
        final ModelRequestListener<T> listener = mListener;
        if (listener != null) {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(error, errno, errmsg, bean);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(JSONObject json) throws JSONException {
        Class<?> clazz = mClass != null ? mClass : listenerClass();
        Object data = json.opt("data");
        String dataText = data == null || data == JSONObject.NULL ? null : data.toString();
        Object bean;
        // An array in data is parsed straight into the target class unless that class is a
        // BaseBean. In that case, and for every other kind of data, the envelope path below is
        // used. Data that is not an object contributes no fields there.
        if (data instanceof JSONArray && !BaseBean.class.isAssignableFrom(clazz)) {
            bean = sGson.fromJson(dataText, clazz);
        } else {
            JSONObject fields = data instanceof JSONObject ? new JSONObject(dataText) : new JSONObject();
            // Envelope keys are copied over the data fields, so the envelope wins any clash, and
            // data itself is removed afterwards. For example,
            // {"errno":0,"errmsg":"","data":{"id":7,"errno":5}} gives
            // {"id":7,"errno":0,"errmsg":""}.
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, json.get(key));
            }
            fields.remove("data");
            bean = sGson.fromJson(fields.toString(), clazz);
        }
        // dataText is the object or array as JSON text, a string data as the string itself, and
        // null for missing or JSON-null data.
        if (bean instanceof BaseBean) {
            ((BaseBean) bean).data = dataText;
        }
        return (T) bean;
    }

    private Class<?> listenerClass() {
        // Only interfaces that the listener's own class declares directly are examined, as with an
        // anonymous listener that has a concrete class as its type argument. A listener that
        // inherits the interface from a superclass, or whose type argument is itself generic,
        // falls back to BaseBean.
        for (Type type : mListener.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == ModelRequestListener.class) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    return (Class<?>) argument;
                }
            }
        }
        return BaseBean.class;
    }
}
