/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: turns a
 * source into the first bullet comments of a danmaku view.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {
    private IDanmakus mDanmakus;

    public BaseDanmakuParser() {
    }

    /** Parses once; later calls give the same set. */
    public IDanmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
        }
        return mDanmakus;
    }

    protected abstract IDanmakus parse();
}
