package com.bralefen.network.bean;

/**
 * The servers' JSON envelope: {"error": code, "data": payload}.
 */
public class BaseResponseBean<T> {
    public int error;
    public T data;
}
