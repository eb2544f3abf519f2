package com.engine.utils;

import com.google.gson.Gson;

/**
 * Parses a list payload (a server response as it was cached, or the bundled default) into its
 * response bean.
 */
public class EncryptBean<T> {

    /**
     * Returns null when the text is not a payload of that shape.
     */
    public T parseString(String data, Class<T> clazz) {
        try {
            return new Gson().fromJson(data, clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
