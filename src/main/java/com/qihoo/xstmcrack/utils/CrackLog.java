package com.qihoo.xstmcrack.utils;

import com.qihoo.qplayer.utils.QihooLog;

/**
 * The resolver's log, written like the player's.
 */
public class CrackLog extends QihooLog {
}
