/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the settings
 * of a danmaku view and the factory of its items.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public static class DanmakuFactory {
        /** Only right-to-left scrolling items are drawn; other types give null. */
        public BaseDanmaku createDanmaku(int type) {
            return type == BaseDanmaku.TYPE_SCROLL_RL ? new BaseDanmaku() : null;
        }
    }
}
