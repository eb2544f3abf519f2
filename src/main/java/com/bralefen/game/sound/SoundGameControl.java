package com.bralefen.game.sound;

import com.bralefen.game.IGameInterface;

import java.util.List;
import java.util.Random;

/**
 * The sound game's rules. The ground runs left under the player, with gaps; a voice louder than
 * JUMP_DB makes the player jump; a player on no ground falls, and the round ends. Each ground
 * piece that leaves the picture scores one. The game moves 20 times a second.
 */
public class SoundGameControl {
    static final float JUMP_DB = 60f;
    private static final long FRAME_MS = 50;
    private static final int TIPS_FRAMES = 60;
    private static final int END_WAIT_FRAMES = 40;

    private final SoundGameBean mBean;
    private final int mSpeed;
    private final int mJumpSpeed;
    private final int mGravity;
    private final Random mRandom = new Random();
    private int mVelocity;
    private long mLastFrameTime;
    private int mFrames;
    private int mEndFrames;

    public SoundGameControl(SoundGameBean bean, int width, int height) {
        mBean = bean;
        mSpeed = Math.max(1, width / 90);
        mJumpSpeed = Math.max(1, height / 45);
        mGravity = Math.max(1, height / 900);
    }

    public void onGameStart() {
        mBean.score = 0;
        mBean.mPlayersList.anchorOffsetY = 0;
        mVelocity = 0;
        mLastFrameTime = 0;
        mFrames = 0;
        mEndFrames = 0;
    }

    /**
     * True while the game's current frame lasts: then nothing moves.
     */
    public boolean checkInOneFrame() {
        long now = System.currentTimeMillis();
        if (now - mLastFrameTime < FRAME_MS) {
            return true;
        }
        mLastFrameTime = now;
        mFrames++;
        return false;
    }

    public boolean isShowTips() {
        return mFrames <= TIPS_FRAMES;
    }

    /**
     * Runs the ground one step left (an empty list gets solid ground across the picture).
     */
    public void checkBgBeans(List<SoundGameItemBean> ground, int screenWidth) {
        int end = 0;
        if (ground.isEmpty()) {
            while (end < screenWidth) {
                end = addGround(ground, end);
            }
            return;
        }
        for (SoundGameItemBean piece : ground) {
            piece.desPositionX -= mSpeed;
        }
        while (!ground.isEmpty() && ground.get(0).desPositionX + ground.get(0).desImageWidth < 0) {
            ground.remove(0);
            mBean.score += 1;
        }
        SoundGameItemBean last = ground.get(ground.size() - 1);
        end = last.desPositionX + last.desImageWidth;
        while (end < screenWidth) {
            int playerWidth = mBean.mPlayersList.desImageWidth;
            int gap = mRandom.nextBoolean() ? 0 : playerWidth / 2 + mRandom.nextInt(playerWidth + 1);
            end = addGround(ground, end + gap);
        }
    }

    private int addGround(List<SoundGameItemBean> ground, int x) {
        SoundGameItemBean piece = (SoundGameItemBean) mBean.mGroundBg.get(mRandom.nextInt(mBean.mGroundBg.size())).clone();
        piece.desPositionX = x;
        ground.add(piece);
        return x + Math.max(1, piece.desImageWidth);
    }

    public void initCloudBeans(List<SoundGameItemBean> clouds, SoundGameItemBean cloud1, SoundGameItemBean cloud2) {
        clouds.clear();
        if (cloud1 != null) {
            clouds.add((SoundGameItemBean) cloud1.clone());
        }
        if (cloud2 != null) {
            clouds.add((SoundGameItemBean) cloud2.clone());
        }
    }

    /**
     * On the end screen: true when a loud voice asks for a new round, once the screen has shown a
     * while.
     */
    public boolean checkRestart(SoundGameItemBean player, float db) {
        mEndFrames++;
        return mEndFrames > END_WAIT_FRAMES && db > JUMP_DB;
    }

    public void computePlayerPosition(SoundGameItemBean player, long frameIndex, float db,
                                      IGameInterface gameInterface, String jumpMusic) {
        if (player.stat == 1 && db > JUMP_DB) {
            player.stat = 2;
            player.upStartFrameIndex = frameIndex;
            mVelocity = mJumpSpeed;
            if (gameInterface != null) {
                gameInterface.onConditionFit(jumpMusic);
            }
        }
        if (player.stat == 2) {
            player.anchorOffsetY += mVelocity;
            mVelocity -= mGravity;
            if (player.anchorOffsetY <= 0) {
                player.anchorOffsetY = 0;
                player.stat = 1;
                player.walkStartFrameIndex = frameIndex;
            }
        } else if (player.stat == 3) {
            player.anchorOffsetY -= mJumpSpeed / 2 + 1;
            if (player.dexPositionY + player.anchorOffsetY + player.desImageHeight < 0) {
                player.stat = 4;
            }
        }
    }

    /**
     * True when the player stands on no ground piece.
     */
    public boolean checkEnd(List<SoundGameItemBean> ground, SoundGameItemBean player) {
        if (player.anchorOffsetY > 0) {
            return false;
        }
        int centre = player.desPositionX + player.anchorOffsetX + player.desImageWidth / 2;
        for (SoundGameItemBean piece : ground) {
            if (centre >= piece.desPositionX && centre < piece.desPositionX + piece.desImageWidth) {
                return false;
            }
        }
        return true;
    }
}
