/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: one bullet
 * comment, a text that enters at a time (ms of the danmaku clock) and scrolls right to left.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public float textSize = 25f;
    public int textColor = 0xFFFFFFFF;
    /** Time on screen, in ms. */
    public long duration = 4000;
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
