/*
 * Click handler for AppTagAdapter2 rows that opens the tag screen for its AppTag, using the
 * adapter's context and the source label "moretag".
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;

import com.cyvolio.fileexplorer.provider.dao.AppTag;
import com.cyvolio.fileexplorer.view.AppTagActivity;

class AppTagItemClickListener implements View.OnClickListener {
    final AppTagAdapter2 adapter;
    final AppTag tag;

    AppTagItemClickListener(AppTagAdapter2 appTagAdapter2, AppTag appTag) {
        this.adapter = appTagAdapter2;
        this.tag = appTag;
    }

    @Override
    public void onClick(View v) {
        AppTagActivity.startAppTag(this.adapter.context, tag, "moretag");
    }
}
