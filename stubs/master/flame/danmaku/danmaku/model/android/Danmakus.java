/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: bullet
 * comments kept in time order.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> mItems = new ArrayList<>();

    @Override
    public synchronized boolean addItem(BaseDanmaku item) {
        int index = mItems.size();
        while (index > 0 && mItems.get(index - 1).getTime() > item.getTime()) {
            index--;
        }
        mItems.add(index, item);
        return true;
    }

    @Override
    public synchronized int size() {
        return mItems.size();
    }

    @Override
    public synchronized Collection<BaseDanmaku> getCollection() {
        return new ArrayList<>(mItems);
    }
}
