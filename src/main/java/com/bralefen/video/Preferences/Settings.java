/*
 * Declares an empty Preferences subclass with no fields of its own.
 */
package com.bralefen.video.Preferences;

import com.qihoo.preference.Preferences;

public class Settings extends Preferences{

}
