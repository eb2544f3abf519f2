package com.bralefen.game;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A game drawn over the camera picture: its pack folder holds a "config" JSON and the pictures.
 * Each frame the subclass gives the pictures to draw, and getGameItemBean(i) where to draw
 * picture i.
 */
public abstract class IGameManager<B, I extends GameItemBean> {
    protected String mGameFolder;
    protected B mGameBean;
    protected boolean mEndOff = false;
    protected boolean stopGame = false;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected IGameInterface<B> iGameInterface;
    protected List<String> m_GameUrlListArray;
    protected List<I> drawGameItemBean = new ArrayList<I>();
    protected List<String> drawGameItemBeanUrls = new ArrayList<String>();

    /**
     * Reads dir's config for a frame of screenWidth x screenHeight. 0, -65553 when the config
     * can't be read, -65555 when it is no game config.
     */
    public int initWithLocalConfig(String dir, int screenWidth, int screenHeight, IGameInterface gameInterface) {
        mGameFolder = dir;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        iGameInterface = gameInterface;
        String json;
        try {
            json = readText(new File(dir, "config"));
        } catch (IOException e) {
            e.printStackTrace();
            return -65553;
        }
        try {
            mGameBean = parseJson(new JSONObject(json), screenWidth, screenHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mGameBean == null) {
            return -65555;
        }
        onConfigParse();
        return 0;
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } finally {
            in.close();
        }
    }

    public abstract String getImageUrl(I itemBean, int pos);

    /**
     * The game's bean from its config, or null when the config is no game of this kind.
     */
    public abstract B parseJson(JSONObject jsonObject, int screenWidth, int screenHeight);

    public abstract void onConfigParse();

    /**
     * Every picture the game may draw, so that they can be decoded ahead.
     */
    public abstract List<String> getGameUrlListArray();

    public abstract <X extends IGameInterface> List<String> getImagesForFrameIndex(long frameIndex, X gameInterface);

    public void stopGame() {
        stopGame = true;
    }

    public void restartGame() {
        mEndOff = false;
        stopGame = false;
        drawGameItemBean.clear();
        drawGameItemBeanUrls.clear();
    }

    public int getmScreenWidth() {
        return mScreenWidth;
    }

    public I getGameItemBean(int index) {
        return index < drawGameItemBean.size() ? drawGameItemBean.get(index) : null;
    }

    /**
     * Adds the paths of all of item's frames.
     */
    protected void addUrl(List<String> urls, I item) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < Math.max(1, item.frameCount); i++) {
            urls.add(getImageUrl(item, i));
        }
    }

    protected void addUrl(List<String> urls, List<I> items) {
        if (items == null) {
            return;
        }
        for (I item : items) {
            addUrl(urls, item);
        }
    }

    /**
     * The score as digit pictures (frame d of scoreItem shows digit d), side by side from
     * scoreItem's place; adds them to out and their places to the draw list.
     */
    @SuppressWarnings("unchecked")
    protected void getScoresImagePath(I scoreItem, int score, List<String> out) {
        if (scoreItem == null) {
            return;
        }
        String digits = String.valueOf(Math.max(0, score));
        for (int k = 0; k < digits.length(); k++) {
            I digit = (I) scoreItem.clone();
            digit.desPositionX = scoreItem.desPositionX + k * scoreItem.desImageWidth;
            out.add(getImageUrl(scoreItem, digits.charAt(k) - '0'));
            drawGameItemBean.add(digit);
        }
    }
}
