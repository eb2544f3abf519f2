/*
 * Player options handed to a controller; enableHardDecode asks for hardware decoding.
 */
package com.qihoo.qplayer.bean;

public interface IMediaPlayerConfig {
    boolean enableHardDecode();
}
