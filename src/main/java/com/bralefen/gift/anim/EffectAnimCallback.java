package com.bralefen.gift.anim;

/**
 * Told how a gift's effect animation goes: started, title shown or hidden, ended or failed.
 */
public interface EffectAnimCallback {
    void effectAnimSuccess();

    void effectAnimShowTitle(boolean showTitle);

    void effectAnimFailed();

    void effectAnimStart(long giftAnimId);
}
