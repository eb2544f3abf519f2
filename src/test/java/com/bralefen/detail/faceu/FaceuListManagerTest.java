/*
 * Runs the face-sticker list manager through two updates in a row against the stub server and
 * checks where each list comes from. Each update blocks until the callback reports success or
 * failure; the cached list reaches the callback separately through cached(). The second update is
 * expected to start from what the first one stored, so the two calls must run in this order.
 */
package com.bralefen.detail.faceu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.camera.model.FaceItemBean;
import com.bralefen.record.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FaceuListManagerTest {

    /** What one list update reported. */
    static class Update implements FaceuListManager.GetListCallBack {
        List<FaceItemBean> cached;
        List<FaceItemBean> fromServer;
        boolean changed;
        boolean done;

        public void cached(List<FaceItemBean> list) {
            cached = list;
        }

        public void success(List<FaceItemBean> list, boolean isChange) {
            fromServer = list;
            changed = isChange;
            done = true;
        }

        public void failed(List<FaceItemBean> list) {
            done = true;
        }
    }

    /**
     * Starts an asynchronous update on the singleton and blocks until its callback reports an end.
     */
    static Update update() throws Exception {
        final Update update = new Update();
        FaceuListManager.getInstance().asyncUpdateFacuList(update);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return update.done;
            }
        });
        return update;
    }

    static List<String> ids(List<FaceItemBean> list) {
        List<String> ids = new ArrayList<>();
        for (FaceItemBean item : list) {
            // Id and ct are joined, so a list whose items keep their ids but change ct still
            // compares unequal.
            ids.add(item.id + "_" + item.ct);
        }
        return ids;
    }

    @Test
    public void listComesFromTheBundledOneThenTheServerThenTheCache() throws Exception {
        StubServer.start();
        Update first = update();
        // nothing cached yet: the bundled list (res/raw/faceu), then the server's, which differs in text
        assertEquals(3, first.cached.size());
        assertEquals("30001_1", first.cached.get(0).id);
        assertEquals(ids(first.cached), ids(first.fromServer));
        assertTrue(first.changed);

        // the server's answer was cached: the next update starts from it and finds no change
        Update second = update();
        // The second update's starting list equals what the server returned the first time.
        assertEquals(ids(first.fromServer), ids(second.cached));
        assertFalse(second.changed);
    }
}
