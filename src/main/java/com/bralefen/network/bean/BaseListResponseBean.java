package com.bralefen.network.bean;

import java.util.List;

/**
 * The servers' JSON envelope for lists: {"error": code, "data": [items]}.
 */
public class BaseListResponseBean<T> {
    public int error;
    public List<T> data;
}
