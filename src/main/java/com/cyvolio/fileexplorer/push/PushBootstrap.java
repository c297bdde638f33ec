/*
 * Builds and registers the MAIN and WECHAT_VIDEO handlers in a static block, which the language
 * runs once, the first time init is called.
 */
package com.cyvolio.fileexplorer.push;

public class PushBootstrap {

    public static void init(){
        //加载所有的推送handler
    }

    static {
        MainPushHandler mainPushHandler = new MainPushHandler(PushScene.MAIN.ordinal());
        mainPushHandler.register();

        VideoPushHandler videoPushHandler = new VideoPushHandler((PushScene.WECHAT_VIDEO.ordinal()));
        videoPushHandler.register();
    }

    /**
     * Handlers are keyed by ordinal, so DEFAULT is 0, MAIN is 1 and WECHAT_VIDEO is 2; reordering
     * the constants changes the routing.
     */
    public enum PushScene {
        DEFAULT,
        MAIN,
        WECHAT_VIDEO,
    }
}
