/*
 * Holds a shared constant: the address of a default avatar image.
 */
package com.bralefen.video.player;

public class VideoPageManager {
    static final public String defaultAvatar = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1801454867,2808272334&fm=21&gp=0.jpg";


}
