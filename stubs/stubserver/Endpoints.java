/*
 * Part of the stand-in for the app's servers (see StubServer): registers each endpoint family.
 */
package stubserver;

class Endpoints {
    static void registerAll() {
        EmoticonCatlist.register();
        GameSwitch.register();
        Music.register();
        Uploads.register();
        CloudUpload.register();
        Stats.register();
        HomeFeed.register();
        PlayerLibrary.register();
        Feedback.register();
        UserSdkEndpoints.registerAll();
        Comments.register();
        XstmResolver.register();
    }
}
