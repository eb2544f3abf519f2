/*
 * Runs a voice-controlled game one frame at a time. Each frame it reads a loudness value from the
 * audio_record_cap singleton (40 if there is none), passes it to SoundGameControl to move the
 * player, and builds the list of image file paths to draw. onConfigParse creates the control
 * object and must run before getImagesForFrameIndex, which returns null until then. The player's
 * numeric state picks its animation frames. State 4 sets mEndOff, after which frames show only the
 * score and restart images, the end is reported once, and a loudness check can call restartGame.
 */
package com.bralefen.game.sound;

import android.text.TextUtils;

import com.norratro.audio_record_cap;
import com.bralefen.game.IGameInterface;
import com.bralefen.game.IGameManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SoundGameManager extends IGameManager<SoundGameBean,SoundGameItemBean> {
    private static final String TAG = SoundGameManager.class.getSimpleName();

    public static final String ZIP_NAME = "sound_game";
    public static final String SOURCE_FILE = ZIP_NAME + ".zip";

    SoundGameControl mSoundGameControl;

    @Override
    public  String getImageUrl(SoundGameItemBean itemBean,int pos) {
        if(itemBean.isPLayer()){

        }
        StringBuilder sb = new StringBuilder();
        String imageDirName = itemBean.imageDirName;
        sb.append(mGameFolder).append(File.separator).append(itemBean.imageDirName).append(File.separator);
        if(itemBean.frameCount==1&&!TextUtils.isEmpty(itemBean.filename)){
            sb.append(itemBean.filename).append(".png");
        }else {
            sb.append(itemBean.filename).append(pos).append(".png");
        }
        return sb.toString();
    }

    @Override
    public void stopGame(){
        super.stopGame();
        if(iGameInterface!=null){
            iGameInterface.onGameEnd(mGameBean,(int)mGameBean.score,"");
        }
    }



    /**
     * Background items that checkBgBeans refills on each frame; the list is emptied on config and
     * on restart.
     */
    private List<SoundGameItemBean> bgMeans = new ArrayList<>();
    private List<SoundGameItemBean> cloudMeans = new ArrayList<>();

    @Override
    public SoundGameBean parseJson(JSONObject jsonObject, int screenWidth, int screenHeight){
        return SoundGameBean.parseJson(jsonObject,screenWidth,screenHeight);
    }




    @Override
    public void onConfigParse(){
        if (mGameBean != null) {
            mEndOff = false;
            stopGame = false;
            mSoundGameControl = new SoundGameControl(mGameBean,mScreenWidth,mScreenHeight);
            mSoundGameControl.onGameStart();

            mGameBean.bgMusicPath = getBgMusicPath();
            mGameBean.jumpMusicPath = getJumpMusicPath();
            if (iGameInterface != null) {
                iGameInterface.onConfigInit(mGameBean, getBgMusicPath());
            }
            mSoundGameControl.checkBgBeans(bgMeans,getmScreenWidth());
            mSoundGameControl.initCloudBeans(cloudMeans,mGameBean.mCloud1,mGameBean.mCloud2);
            bgMeans.clear();
            hasNotifyEnd = false;
            frameIndex = 0;
        }
    }

    @Override
    public List<String> getGameUrlListArray() {
        List<String> tmp = null;
        if (mGameBean == null||mEndOff) return tmp;
        if (m_GameUrlListArray != null && !m_GameUrlListArray.isEmpty()) return m_GameUrlListArray;

        tmp = new ArrayList<>();
        addUrl(tmp,mGameBean.mGroundBg);
        addUrl(tmp,mGameBean.mPlayersList);

        addUrl(tmp,mGameBean.mScore);
        addUrl(tmp,mGameBean.mRestart);
        addUrl(tmp,mGameBean.mTips);
        addUrl(tmp,mGameBean.mCloud1);
        addUrl(tmp,mGameBean.mCloud2);
        return tmp;
    }

    /**
     * Counts only frames that actually advance; a call that checkInOneFrame reports as the same
     * frame leaves it unchanged. It is reset to 0 on config and restart.
     */
    long frameIndex = 0;

    /**
     * Cached after the first getJumpMusicPath call, so later changes to mGameFolder or
     * mGameBean.jumpMusic are not picked up.
     */
    private String jumpMusic = "";
    /**
     * Makes sure onGameEnd fires only once for each ended round, even though the end branch runs
     * on every later frame.
     */
    private boolean hasNotifyEnd = false;
    public String getJumpMusicPath(){
        if(jumpMusic.length()>0){
            return jumpMusic;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(mGameFolder).append(File.separator).append("sound").append(File.separator).append(mGameBean.jumpMusic);
        jumpMusic = sb.toString();
        return sb.toString();
    }
    /**
     * Unlike the jump path, this path is rebuilt on every call.
     */
    public String getBgMusicPath(){
        StringBuilder sb = new StringBuilder();
        sb.append(mGameFolder).append(File.separator).append("sound").append(File.separator).append(mGameBean.bgMusic);
        return sb.toString();
    }

    @Override
    public  <X extends IGameInterface> List<String> getImagesForFrameIndex(long frameInde, X gameInterf) {
        if(stopGame||mSoundGameControl == null){
            return null;
        }
        if(mSoundGameControl.checkInOneFrame()){
            return  drawGameItemBeanUrls;
        }
        frameIndex++;

        List<String> tmp = null;
        if (mGameBean != null) {
            //获取当前音量
            float db = 40;
            audio_record_cap audioRecord = audio_record_cap.getmInstance();
            if(audioRecord!=null){
                db = audioRecord.getDb();
            }

            if (mEndOff) {//已经生成好的控制终止
                // The end screen draws only the score digits and the restart animation.
                drawGameItemBean.clear();
                drawGameItemBeanUrls.clear();

                getScoresImagePath(mGameBean.mScore, (int) mGameBean.score,drawGameItemBeanUrls);
                getImagePath(mGameBean.mRestart,frameIndex,drawGameItemBeanUrls);
                tmp = drawGameItemBeanUrls;
                if (!hasNotifyEnd) {
                    hasNotifyEnd = true;
                    gameInterf.onGameEnd(mGameBean, (int) mGameBean.score, "");
                }

                // The current loudness is checked against the player to decide whether to start a
                // new round.
                boolean needRestart = mSoundGameControl.checkRestart(mGameBean.mPlayersList,db);
                if(needRestart){
                    restartGame();
                }
            } else {


                // Paths are added in this order: tips, background items, player, score.
                tmp = drawGameItemBeanUrls;
                tmp.clear();
                drawGameItemBean.clear();
                //显示操作提示动画
                if(mSoundGameControl.isShowTips()){
                    getImagePath(mGameBean.mTips,frameIndex,tmp);
                }

                mSoundGameControl.checkBgBeans(bgMeans,getmScreenWidth());
                if(bgMeans != null) {
                    getImagePath(bgMeans,frameIndex,tmp);
                }
                if(cloudMeans != null) {
                }
                getImagePath(mGameBean.mPlayersList,frameIndex,tmp);
                getScoresImagePath(mGameBean.mScore,(int)mGameBean.score,tmp);

                // The player's image was chosen from its state before this call, so any state
                // change made here shows from the next frame.
                mSoundGameControl.computePlayerPosition(mGameBean.mPlayersList,frameIndex,db,gameInterf,getJumpMusicPath());

                boolean needExit = mSoundGameControl.checkEnd(bgMeans,mGameBean.mPlayersList);

                // Only a walking (1) or rising (2) player switches to falling (3), with the fall
                // start stamped at this frame. A player that is already falling keeps its original
                // start, so its animation is not restarted.
                if(needExit&&(1==mGameBean.mPlayersList.stat||2==mGameBean.mPlayersList.stat)){
                    mGameBean.mPlayersList.stat = 3;
                    mGameBean.mPlayersList.downStartFrameIndex = frameIndex;
                }
            }
        }
        return tmp;
    }


    /**
     * Adds at most one path for the item. State 5 is skipped. A single-frame item uses frame 0. An
     * itemType 1 item cycles all its frames, for example frame 7 of 3 frames gives image 1, and is
     * not added to drawGameItemBean. Any other item is treated as the player: walk images are
     * 0..walkCount-1, and rise and fall images follow at walkCount..walkCount+upCount-1.
     */
    private void getImagePath(SoundGameItemBean itemBean,long frameIndex,List<String> tmp){
        if(itemBean.stat == 5){
            return;
        }
        if(itemBean.frameCount==1){
            tmp.add(getImageUrl(itemBean,0));
            drawGameItemBean.add(itemBean);
        }else if(itemBean.itemType==1){//处理多帧动画
            int currentIndex = (int) frameIndex%itemBean.frameCount;
            tmp.add(getImageUrl(itemBean,currentIndex));
        }else {
            // A player still in its initial state with walk frames starts walking at this frame.
            if(itemBean.stat == SoundGameItemBean.MOVE_STAT_INIT&&itemBean.walkCount>0&&itemBean.isPLayer()){
                itemBean.stat = 1;
                itemBean.walkStartFrameIndex = frameIndex;
            }
            if (itemBean.stat == 1) {
                if(itemBean.walkCount>0){
                    drawGameItemBean.add(itemBean);
                    // After frameIndex is reset to 0, a stale start such as 50 would be ahead of
                    // frame 1, so the start is pulled back to now to keep the difference
                    // non-negative.
                    if(itemBean.walkStartFrameIndex>frameIndex){
                        itemBean.walkStartFrameIndex = frameIndex;
                    }
                    // With walkCount 4 and walking started at frame 10, frame 17 gives (17-10)%4 =
                    // 3.
                    long index = (frameIndex-itemBean.walkStartFrameIndex)%itemBean.walkCount;
                    tmp.add(getImageUrl(itemBean, (int) Math.max(0,index)));
                }
            }else if(itemBean.stat == 2){
                if(itemBean.upCount>0){
                    if(itemBean.upStartFrameIndex>frameIndex){
                        itemBean.upStartFrameIndex = frameIndex;
                    }
                    drawGameItemBean.add(itemBean);
                    long index = (frameIndex-itemBean.upStartFrameIndex)%itemBean.upCount;
                    index = Math.max(0,index);
                    // With walkCount 4 and upCount 3, five frames into the rise gives index 5%3 =
                    // 2, which is image 6.
                    tmp.add(getImageUrl(itemBean, (int) (itemBean.walkCount+index)));
                }
            }else if(itemBean.stat == 3){
                if(itemBean.downStartFrameIndex>frameIndex){
                    itemBean.downStartFrameIndex = frameIndex;
                }
                // A fall start of 0 means none was stamped yet, and nothing is drawn for the
                // player that frame.
                if(itemBean.downStartFrameIndex>0&&itemBean.upCount>0){
                    drawGameItemBean.add(itemBean);
                    long index = (frameIndex-itemBean.downStartFrameIndex)%itemBean.upCount;
                    tmp.add(getImageUrl(itemBean, (int) (index+itemBean.walkCount)));
                }

            } else if(itemBean.stat == 4){
                mEndOff = true;
            }
        }
    }

    /**
     * Applies the single-item rules to each item in list order, appending to the same output.
     */
    private void getImagePath(List<SoundGameItemBean> itemBeanLists, long frameIndex, List<String> tmp){
        for(int i = 0;i<itemBeanLists.size();i++){
            SoundGameItemBean itemBean = itemBeanLists.get(i);
            getImagePath(itemBean,frameIndex,tmp);
        }
    }


    @Override
    public void restartGame(){
        super.restartGame();
        bgMeans.clear();
        mGameBean.score = 0;
        mGameBean.mPlayersList.stat = SoundGameItemBean.MOVE_STAT_INIT;
        mGameBean.mPlayersList.anchorOffsetY =0;
        if (iGameInterface != null) {
            iGameInterface.onConfigInit(mGameBean, getBgMusicPath());
        }
        mSoundGameControl.onGameStart();
        hasNotifyEnd = false;
        frameIndex = 0;
    }

}
