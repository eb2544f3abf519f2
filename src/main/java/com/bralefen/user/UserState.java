/*
 * Holds integer codes for blacklist, block and freeze-logout states. As interface fields they are
 * implicitly static and final, and their values are not consecutive.
 */
package com.bralefen.user;

public interface UserState {

    public static int BLACKLISTUPDATESUCCES = 27;
    public static int BLACKUSER = 28;
    public static int BLACKCANCELUSER = 29;
    public static int BlockedDialog = 34;
    public static int FreezeLogout = 39;

}
