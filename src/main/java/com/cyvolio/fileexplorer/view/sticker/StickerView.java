/*
 * List view of stickers with pull-to-refresh, driven by a StickerListController. Each constructor
 * runs initViews before initListeners, because the controller is built from the list view and
 * adapter that initViews creates. The context must be an Activity, since it is cast and kept for
 * the adapter, the controller and the image-loader lookups. Refresh and load-more requests from
 * the list go through StickerRefreshListener2, which calls back into pageController.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.StickerAdapter;
import com.cyvolio.fileexplorer.sticker.StickerListController;
import com.cyvolio.fileexplorer.storage.StringResources;
import com.cyvolio.fileexplorer.view.AppTagListView;

public class StickerView extends FrameLayout {
    private static final String TAG;
    private StickerAdapter adapter;
    Activity activity;
    AppTagListView listView;
    StickerListController pageController;

    static {
        TAG = StickerView.class.getSimpleName();
    }

    public StickerView(Context context) {
        super(context);
        // Throws ClassCastException for any context that is not an Activity.
        this.activity = (Activity) context;
        this.initViews();
        this.initListeners();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        this.initViews();
        this.initListeners();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = (Activity) context;
        this.initViews();
        this.initListeners();
    }

    private void initListeners() {
        this.listView.setPullRefreshEnable(true);
        this.listView.setPullLoadEnable(false);
        this.listView.setOnRefreshListener(new StickerRefreshListener2(this));
        this.listView.setOnScrollListener(new StickerScrollListener(this));
        this.pageController = new StickerListController(this.activity, this, this.listView, this.adapter, null,
                2);
    }

    private void initViews() {
        LayoutInflater.from(this.activity).inflate(R.layout.fragment_sticker, this);
        this.listView = (AppTagListView) this.findViewById(R.id.list_view);
        this.listView.setRefreshingText(R.string.file_loading);
        this.listView.setSupportPinnedSection(false);
        this.adapter = new StickerAdapter(this.activity, this.listView);
        this.listView.setAdapter(this.adapter);
        TextView emptyMessage = (TextView) this.findViewById(R.id.empty_message);
        emptyMessage.setSingleLine(false);
        // Horizontal padding of 20dp, converted to pixels for the device, is applied to the
        // centred, multi-line empty message.
        int padding = StringResources.dipToPx(this.activity, 20.0F);
        emptyMessage.setPadding(padding, 0, padding, 0);
        emptyMessage.setGravity(Gravity.CENTER);
    }

    public void addSticker(long id) {
        // An id of -1 is ignored.
        if(id != -1L) {
            this.adapter.markDownloaded(id);
        }

    }

    public StickerListController getmPageController() {
        return this.pageController;
    }

    public AppTagListView getmListView() {
        return this.listView;
    }

    public void refresh() {
        // Passes true to forceRefresh, whereas the pull-down listener passes false.
        this.pageController.forceRefresh(true);
    }

    public void removeSticker(long id) {
        if(id != -1L) {
            // Uses the same -1 guard as addSticker; the adapter call made here is markLiked.
            this.adapter.markLiked(id);
        }

    }

    public void setOnStickerClickListener(StickerAdapter.OnPictureClickListener listener) {
        this.adapter.setOnPictureClickListener(listener);
    }
}
