/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: a set of
 * bullet comments.
 */
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    int size();

    Collection<BaseDanmaku> getCollection();
}
