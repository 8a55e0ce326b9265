package com.quadetia.themestore.view;

/**
 * The wallpaper app's page: the store's wallpapers by name.
 */
public class OnlineFragment2 extends OnlineFragment {
    public static OnlineFragment2 getInstance() {
        return new OnlineFragment2();
    }

    @Override
    protected String getType() {
        return "wallpaper";
    }
}
