package com.bralefen.game.sound;

import com.bralefen.game.GameItemBean;

import org.json.JSONObject;

/**
 * A picture of the sound game: its frames are imageDirName/filename<n>.png (filename.png for a
 * single frame). The player's frames are walkCount walking ones, then upCount jumping (and
 * falling) ones.
 */
public class SoundGameItemBean extends GameItemBean {
    public static final int MOVE_STAT_INIT = 0;

    public String imageDirName;
    public String filename;
    /** 1: an animation looping on its own. */
    public int itemType;
    /** 1 walking, 2 jumping, 3 falling, 4 fallen out, 5 hidden. */
    public int stat = MOVE_STAT_INIT;
    public int walkCount;
    public int upCount;
    public long walkStartFrameIndex;
    public long upStartFrameIndex;
    public long downStartFrameIndex;
    private boolean mIsPlayer;

    public boolean isPLayer() {
        return mIsPlayer;
    }

    /**
     * The item described by json (place and size in the config's units, turned into pixels by
     * scaleX and scaleY), or null.
     */
    static SoundGameItemBean parse(JSONObject json, float scaleX, float scaleY, boolean isPlayer) {
        if (json == null) {
            return null;
        }
        SoundGameItemBean item = new SoundGameItemBean();
        item.imageDirName = json.optString("imageDirName");
        item.filename = json.optString("filename");
        item.frameCount = json.optInt("frameCount", 1);
        item.itemType = json.optInt("itemType");
        item.walkCount = json.optInt("walkCount");
        item.upCount = json.optInt("upCount");
        item.desPositionX = Math.round(json.optInt("x") * scaleX);
        item.dexPositionY = Math.round(json.optInt("y") * scaleY);
        item.desImageWidth = Math.round(json.optInt("width") * scaleX);
        item.desImageHeight = Math.round(json.optInt("height") * scaleY);
        item.mIsPlayer = isPlayer;
        return item;
    }
}
