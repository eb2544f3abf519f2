/*
 * Fixes the game events' bean type to the sound game's config.
 */
package com.bralefen.game.sound;

import com.bralefen.game.IGameInterface;

public interface SoundGameInter extends IGameInterface<SoundGameBean> {
}
