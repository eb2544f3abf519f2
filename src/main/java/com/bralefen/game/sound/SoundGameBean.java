package com.bralefen.game.sound;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The sound game's config ("config" in its pack folder): music file names (in sound/), the size
 * the places are given in (designWidth x designHeight), and its pictures: "ground" pieces, the
 * "player", the "score" digits (frame d is digit d), "restart", "tips" and two clouds.
 */
public class SoundGameBean {
    public float score;
    public String bgMusic;
    public String jumpMusic;
    public String bgMusicPath;
    public String jumpMusicPath;
    public List<SoundGameItemBean> mGroundBg = new ArrayList<SoundGameItemBean>();
    public SoundGameItemBean mPlayersList;
    public SoundGameItemBean mScore;
    public SoundGameItemBean mRestart;
    public SoundGameItemBean mTips;
    public SoundGameItemBean mCloud1;
    public SoundGameItemBean mCloud2;

    /**
     * The game for a frame of screenWidth x screenHeight, or null when a ground piece, the player
     * (with walk and jump frames), the score, restart or tips picture is missing.
     */
    public static SoundGameBean parseJson(JSONObject json, int screenWidth, int screenHeight) {
        float scaleX = screenWidth / (float) json.optInt("designWidth", screenWidth);
        float scaleY = screenHeight / (float) json.optInt("designHeight", screenHeight);
        SoundGameBean bean = new SoundGameBean();
        bean.bgMusic = json.optString("bgMusic");
        bean.jumpMusic = json.optString("jumpMusic");
        JSONArray ground = json.optJSONArray("ground");
        for (int i = 0; ground != null && i < ground.length(); i++) {
            bean.mGroundBg.add(SoundGameItemBean.parse(ground.optJSONObject(i), scaleX, scaleY, false));
        }
        bean.mPlayersList = SoundGameItemBean.parse(json.optJSONObject("player"), scaleX, scaleY, true);
        bean.mScore = SoundGameItemBean.parse(json.optJSONObject("score"), scaleX, scaleY, false);
        bean.mRestart = SoundGameItemBean.parse(json.optJSONObject("restart"), scaleX, scaleY, false);
        bean.mTips = SoundGameItemBean.parse(json.optJSONObject("tips"), scaleX, scaleY, false);
        bean.mCloud1 = SoundGameItemBean.parse(json.optJSONObject("cloud1"), scaleX, scaleY, false);
        bean.mCloud2 = SoundGameItemBean.parse(json.optJSONObject("cloud2"), scaleX, scaleY, false);
        if (bean.mGroundBg.isEmpty() || bean.mGroundBg.contains(null) || bean.mPlayersList == null
                || bean.mPlayersList.walkCount <= 0 || bean.mPlayersList.upCount <= 0
                || bean.mScore == null || bean.mRestart == null || bean.mTips == null) {
            return null;
        }
        return bean;
    }
}
