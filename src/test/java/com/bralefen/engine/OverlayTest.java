/*
 * Checks the overlay pieces: the PNG decoder, the face sticker effect that loads a pack folder,
 * and the gift controller that plays a pack over time. pack() writes a folder with a JSON config
 * naming a texture prefix and a frame count. TestMedia.writePng then adds the frame images, named
 * prefix plus index, in a subfolder named after the prefix. The sticker and gift tests each remove
 * one frame afterwards to check that an incomplete pack is refused with a negative code.
 */
package com.bralefen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.PointF;

import com.ralrito.core.pngcodec;
import com.renroza.GiftCtrl;
import com.renroza.GiftInterf;
import com.welsatix.effect.MTDrawVideoEffect;
import com.welsatix.image.MTImageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** PNG frames are decoded; sticker and gift packs are read from their folders. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File pack(String name, String config) throws IOException {
        File folder = new File(dir.getRoot(), name);
        folder.mkdirs();
        FileWriter out = new FileWriter(new File(folder, "config"));
        out.write(config);
        out.close();
        return folder;
    }

    @Test
    public void pngDecodesToStraightRgba() throws Exception {
        File png = new File(dir.getRoot(), "p.png");
        // Two pixels in ARGB: red at half alpha (0x80), then opaque green.
        TestMedia.writePng(png, 2, 1, 0x80FF0000, 0xFF00FF00);
        pngcodec codec = new pngcodec();
        long handle = codec.init(png.getPath());
        assertEquals(2, codec.width(handle));
        assertEquals(1, codec.height(handle));
        ByteBuffer rgba = ByteBuffer.allocateDirect(8);
        assertEquals(0, codec.decode(handle, rgba, 8, 0));
        byte[] bytes = new byte[8];
        rgba.get(bytes);
        // Each pixel comes out as R, G, B, A. The red byte stays 0xFF (-1) at alpha 0x80 (-128),
        // so the colours are not multiplied by alpha.
        assertEquals("[-1, 0, 0, -128, 0, -1, 0, -1]", java.util.Arrays.toString(bytes));
        // 2 × 1 pixels need 8 bytes, so a 4-byte buffer is rejected with -1.
        assertEquals(-1, codec.decode(handle, ByteBuffer.allocateDirect(4), 4, 0));
        codec.release(handle);
        // A missing file gives handle 0.
        assertEquals(0, codec.init(new File(dir.getRoot(), "none.png").getPath()));
    }

    @Test
    public void stickerPackIsReadAndItsFramesDrawn() throws Exception {
        // The texture "ear" has 2 frames, offsets 60 and 40 and scale 100; its frames live in
        // ear/ear0.png and ear/ear1.png.
        File folder = pack("ears", "{\"ID\":\"ears\",\"texture\":[{\"imageName\":\"ear\",\"mframeCount\":2,"
                + "\"asize_offset_x\":60,\"asize_offset_y\":40,\"scale_ratio\":100}]}");
        TestMedia.writePng(new File(folder, "ear/ear0.png"), 3, 2, 0xFF0000FF);
        TestMedia.writePng(new File(folder, "ear/ear1.png"), 3, 2, 0xFF00FF00);
        MTDrawVideoEffect effect = new MTDrawVideoEffect();
        final List<Integer> errors = new ArrayList<Integer>();
        effect.setDrawVEffectLitener(new MTDrawVideoEffect.DrawVEffectListener() {
            @Override
            public void onDrawVEffectError(int errorCode, String errorStr) {
                errors.add(errorCode);
            }

            @Override
            public boolean isDrawVEffectEnd() {
                return false;
            }

            @Override
            public float[] onTransformPonits(float a, float b, float c, float d, float e, float f, float g, float h, float i) {
                return null;
            }
        });
        assertEquals(0, effect.setFaceUID(folder.getPath()));
        // 95 face points at increasing x, with y cycling through seven values.
        PointF[] face = new PointF[95];
        for (int i = 0; i < face.length; i++) {
            face[i] = new PointF(100 + i, 200 + (i % 7));
        }
        // Both calls must return 0; they differ only in one argument, 0 and then 1.
        assertEquals(0, effect.drawEffect(face, 360, 640, 720, 1280, false, true, 0, true));
        assertEquals(0, effect.drawEffect(face, 360, 640, 720, 1280, false, true, 1, true));
        assertEquals(0, errors.size());

        // a missing frame: the pack is refused
        new File(folder, "ear/ear1.png").delete();
        // Loading the same folder after the deletion now fails, so setFaceUID checks the frame
        // files each time it is called.
        assertEquals(-65556, effect.setFaceUID(folder.getPath()));
        // A folder that does not exist fails with a different code than an incomplete one.
        assertEquals(-19, effect.setFaceUID(new File(dir.getRoot(), "none").getPath()));
    }

    @Test
    public void giftPackPlaysUntilItsEnd() throws Exception {
        // Offsets 720 and 1280 give the gift image width 720, checked below, while the frame
        // images themselves are only 4 × 2.
        File folder = pack("heart", "{\"ID\":\"heart\",\"texture\":[{\"imageName\":\"heart_\",\"mframeCount\":2,"
                + "\"asize_offset_x\":720,\"asize_offset_y\":1280}]}");
        TestMedia.writePng(new File(folder, "heart_/heart_0.png"), 4, 2, 0xFFFF0000);
        TestMedia.writePng(new File(folder, "heart_/heart_1.png"), 4, 2, 0xFF0000FF);
        GiftCtrl gift = new GiftCtrl();
        final List<String> ends = new ArrayList<String>();
        gift.setListen(new GiftInterf() {
            @Override
            public void onError(int what, String msg) {
            }

            @Override
            public void onEnd(String giftFolder) {
                ends.add(giftFolder);
            }
        });
        assertEquals(0, gift.parseLocalConfig(folder.getPath(), true));
        assertEquals(720, gift.getGiftImageWidth());
        long now = System.currentTimeMillis();
        // The gift starts now and lasts 3000 ms.
        gift.set_gift_time(now, 3000);
        MTImageManager.MTImageInfo first = gift.getPropertyImage(now);
        assertNotNull(first);
        assertEquals(4, first.mWidth);
        // The first frame is 0xFFFF0000, whose first byte, red, is 0xFF.
        assertEquals((byte) 0xFF, first.mByteBuffer.get(0));
        // frames last 2 s each in a 4 s loop
        assertEquals((byte) 0xFF, gift.getPropertyImage(now + 2500).mByteBuffer.get(2));

        gift.set_gift_end();
        // After set_gift_end no image is returned, and onEnd has been called exactly once.
        assertNull(gift.getPropertyImage(now + 3000));
        assertEquals(1, ends.size());

        new File(folder, "heart_/heart_1.png").delete();
        // With a frame removed, parseLocalConfig returns -23 instead of 0.
        assertEquals(-23, gift.parseLocalConfig(folder.getPath(), true));
    }
}
