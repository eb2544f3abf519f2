package com.renroza;

/**
 * Events of a gift or scene animation: an error while loading its frames, and its end.
 */
public interface GiftInterf {
    void onError(int what, String msg);

    void onEnd(String giftFolder);
}
