/*
 * Wraps one favorite update (path, name and type) in a Runnable so it can run wherever it is
 * posted; run writes the values through FavoriteDatabase using the hub's context.
 */
package com.cyvolio.fileexplorer.controller;

import com.cyvolio.fileexplorer.model.FavoriteDatabase;

class FavoriteAddRunnable implements Runnable {
    final FileViewInteractionHub hub;

    final String name;

    final String path;

    final String type2;

    FavoriteAddRunnable(FileViewInteractionHub fileViewInteractionHub, String str, String str2, String str3) {
        this.hub = fileViewInteractionHub;
        this.path = str;
        this.name = str2;
        this.type2 = str3;
    }

    @Override
    public void run() {
        FavoriteDatabase.getInstance(this.hub.context).updateFavorite(this.path, this.name, this.type2);
    }
}
