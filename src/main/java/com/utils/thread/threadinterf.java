package com.utils.thread;

/**
 * Work that threadpool runs on its thread.
 */
public interface threadinterf {
    int regist();
}
