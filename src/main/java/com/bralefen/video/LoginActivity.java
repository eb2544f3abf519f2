package com.bralefen.video;

/**
 * 登陆
 */
public class LoginActivity {
}
