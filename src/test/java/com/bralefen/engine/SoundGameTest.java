/*
 * Builds a sound game pack in a temporary folder, a JSON config file plus 2x2 PNGs for every
 * picture, and loads it through MTImageManager.initWithGameInfo for a 720x1280 screen. The test
 * then asks the game manager for one frame's image paths and the player's placed position, and
 * checks that a listed picture loads. Last, it rewrites and then deletes the config to see the
 * load fail with its error codes; the audio_record_cap singleton and the image manager are
 * released before those loads.
 */
package com.bralefen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bralefen.game.GameItemBean;
import com.bralefen.game.sound.SoundGameBean;
import com.bralefen.game.sound.SoundGameInter;
import com.norratro.audio_record_cap;
import com.welsatix.image.MTImageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** The sound game's pack is read and each frame names the pictures to draw and where. */
@RunWith(RobolectricTestRunner.class)
public class SoundGameTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void gameFramesComeFromItsPack() throws Exception {
        File folder = dir.newFolder("sound_game");
        FileWriter out = new FileWriter(new File(folder, "config"));
        // The design size is 360x640 and the screen is 720x1280, and the positions asserted below
        // match a scale of 2.
        out.write("{\"bgMusic\":\"bg.wav\",\"designWidth\":360,\"designHeight\":640,"
                + "\"ground\":[{\"imageDirName\":\"ground\",\"filename\":\"ground\",\"width\":120,\"height\":100}],"
                + "\"player\":{\"imageDirName\":\"player\",\"filename\":\"player\",\"frameCount\":4,\"walkCount\":2,"
                + "\"upCount\":2,\"x\":60,\"y\":100,\"width\":50,\"height\":60},"
                + "\"score\":{\"imageDirName\":\"score\",\"filename\":\"score\",\"frameCount\":10,\"x\":300,\"y\":600,\"width\":20,\"height\":30},"
                + "\"restart\":{\"imageDirName\":\"restart\",\"filename\":\"restart\",\"width\":200,\"height\":80},"
                + "\"tips\":{\"imageDirName\":\"tips\",\"filename\":\"tips\",\"x\":80,\"y\":400,\"width\":200,\"height\":80}}");
        out.close();
        // Player pictures are numbered 0 to 3 to match frameCount 4; score gets one picture per
        // digit 0 to 9, each with a different colour so the files differ.
        for (String name : new String[]{"ground/ground", "restart/restart", "tips/tips", "player/player0",
                "player/player1", "player/player2", "player/player3"}) {
            TestMedia.writePng(new File(folder, name + ".png"), 2, 2, 0xFF336699);
        }
        for (int d = 0; d < 10; d++) {
            TestMedia.writePng(new File(folder, "score/score" + d + ".png"), 2, 2, 0xFF000000 | d);
        }
        final List<String> music = new ArrayList<String>();
        SoundGameInter listener = new SoundGameInter() {
            @Override
            public void onConfigInit(SoundGameBean gameBean, String bgMusic) {
                music.add(bgMusic);
            }

            @Override
            public void onConditionFit(String sound) {
            }

            @Override
            public void onGameEnd(SoundGameBean gameBean, int score, String diedMusic) {
            }

            @Override
            public void onError(int errorCode) {
            }
        };
        MTImageManager images = new MTImageManager(35);
        assertEquals(0, images.initWithGameInfo(folder.getPath(), 720, 1280, listener));
        // The background music path puts the config's file name under a sound subfolder of the
        // pack.
        assertEquals("[" + folder.getPath() + "/sound/bg.wav]", music.toString());

        // Paths come in drawing order; the ground is 120 design units, 240 px at scale 2, so 720 /
        // 240 = 3 tiles fill the width.
        List<String> frame = images.getGameManager().getImagesForFrameIndex(1, listener);
        String p = folder.getPath() + "/";
        // tips, ground across the 720 px width, the walking player, the score "0"
        List<String> expected = new ArrayList<String>();
        expected.add(p + "tips/tips.png");
        for (int i = 0; i < 3; i++) {
            expected.add(p + "ground/ground.png");
        }
        expected.add(p + "player/player0.png");
        expected.add(p + "score/score0.png");
        assertEquals(expected, frame);
        // Index 4 is the player, after tips and the three ground tiles.
        GameItemBean player = (GameItemBean) images.getGameManager().getGameItemBean(4);
        // Design x 60 and y 100 double to 120 and 200 at this screen size.
        assertEquals(120, player.desPositionX);
        assertEquals(200, player.dexPositionY);
        // frame.get(5) is the score digit, so the PNG written for digit 0 must load.
        assertNotNull(images.getImageFromLocal(frame.get(5)));
        // Both are released before the next managers are created below.
        audio_record_cap.getmInstance().release();
        images.release();

        FileWriter noPlayer = new FileWriter(new File(folder, "config"));
        noPlayer.write("{\"ground\":[]}");
        noPlayer.close();
        // A config with no player is rejected with -65555, and a missing config file with -65553.
        assertEquals(-65555, new MTImageManager(35).initWithGameInfo(folder.getPath(), 720, 1280, listener));
        new File(folder, "config").delete();
        assertEquals(-65553, new MTImageManager(35).initWithGameInfo(folder.getPath(), 720, 1280, listener));
    }
}
