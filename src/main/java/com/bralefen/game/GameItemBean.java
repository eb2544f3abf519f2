package com.bralefen.game;

/**
 * One picture of a game: where it is drawn (x, y from the bottom left of the frame, in pixels),
 * moved by the anchor offset, its size, and how many frame pictures it has (numbered from 0).
 */
public class GameItemBean implements Cloneable {
    public int desPositionX;
    public int dexPositionY;
    public int anchorOffsetX;
    public int anchorOffsetY;
    public int desImageWidth;
    public int desImageHeight;
    public int frameCount;

    @Override
    public GameItemBean clone() {
        try {
            return (GameItemBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
