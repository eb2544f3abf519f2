/*
 * Gives the danmaku engine a parser whose parse() returns an empty collection, so parsing yields
 * no comments.
 */
package com.bralefen.video.player;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

class QihuDanmakuParser extends BaseDanmakuParser {

    @Override
    protected IDanmakus parse() {
        return new Danmakus();
    }
}
