/*
 * Checks the gift list manager: the cached list it offers first, filtered to gifts the recorder
 * can play, then the server's list and its change flag. update() blocks until success or failed.
 * gift() builds one gift's JSON with separate Android and iOS property objects. The second test
 * stores three such gifts as the encrypted cache before updating, so the cached list comes from
 * that data rather than the bundled one.
 */
package com.bralefen.detail.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.bean.comment.GiftBean;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.utils.HttpEncryptUtils;
import com.bralefen.record.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SceneListManagerTest {

    static class Update implements SceneListManager.GetListCallBack {
        List<GiftBean> cached;
        List<GiftBean> fromServer;
        boolean changed;
        boolean done;

        public void cached(List<GiftBean> list) {
            cached = list;
        }

        public void success(List<GiftBean> list, boolean isChange) {
            fromServer = list;
            changed = isChange;
            done = true;
        }

        public void failed() {
            done = true;
        }
    }

    static Update update() throws Exception {
        final Update update = new Update();
        SceneListManager.getInstance().updateVideoGiftList(update);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return update.done;
            }
        });
        return update;
    }

    static List<String> ids(List<GiftBean> list) {
        List<String> ids = new ArrayList<>();
        for (GiftBean gift : list) {
            // Only giftid is compared, so both lists must hold the same ids in the same order.
            ids.add(gift.giftid);
        }
        return ids;
    }

    /**
     * The android and ios arguments are inserted as raw JSON objects, not quoted strings.
     */
    static String gift(String id, String android, String ios) {
        return "{\"giftid\":\"" + id + "\",\"giftname\":\"" + id + "\",\"filename\":\"f" + id + "\",\"property\":{"
                + "\"property_android\":" + android + ",\"property_ios\":" + ios + "}}";
    }

    @Test
    public void listComesFromTheBundledOneThenTheServer() throws Exception {
        StubServer.start();
        Update update = update();
        // the bundled list (res/raw/gift), then the server's, whose text differs
        assertEquals(3, update.cached.size());
        assertTrue(update.cached.get(2).property.isYearGift);
        assertEquals(ids(update.cached), ids(update.fromServer));
        assertTrue(update.changed);
    }

    @Test
    public void cachedListKeepsOnlyTheGiftsTheRecorderCanPlay() throws Exception {
        StubServer.start();
        // Gift 1 qualifies through faceu 1 on Android and gift 2 through effectPngGift 1 on iOS.
        // Gift 3 has neither, so 2 of the 3 should survive in the cached list, in their original
        // order.
        String face = gift("1", "{\"faceu\":1,\"pic\":\"http://a.example/1.zip\"}", "{}");
        String picture = gift("2", "{}", "{\"effectPngGift\":1,\"pic\":\"http://a.example/2.zip\"}");
        String other = gift("3", "{\"pic\":\"http://a.example/3.zip\"}", "{\"effectPngGift\":0}");
        String json = "{\"error\":0,\"msg\":\"ok\",\"data\":[" + face + "," + picture + "," + other + "]}";
        // The manager reads its cached list from the preference key p_k_g_l_v; the assertions
        // below show it decodes JSON stored AES-encrypted and Base64-encoded in this form.
        PreferenceManager.setString("p_k_g_l_v", HttpEncryptUtils.encryptWithAESAndBase64(json));

        Update update = update();
        assertEquals(2, update.cached.size());
        assertTrue(update.cached.get(0).isAndroidFaceU());
        assertFalse(update.cached.get(1).isAndroidFaceU());
        assertEquals("2", update.cached.get(1).giftid);
        // the server's list replaces it
        assertTrue(update.changed);
        // fromServer holds all 3 entries while cached held 2, so the filtering shows only in the
        // list passed to cached().
        assertEquals(3, update.fromServer.size());
    }
}
