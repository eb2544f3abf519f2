package com.bralefen.detail.view;

/**
 * An outer scrolling container that a child panel can stop while it handles a drag itself.
 */
public interface ScrollController {
    void setCanScroll(boolean canScroll);

    void requestDisallowInterceptTouchEvent(boolean disallow);
}
