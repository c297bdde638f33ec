/*
 * Hosts a video surface and a loading overlay and drives one DemoPlayer through them.
 * startPlayback builds the player on first use: preparePlayer seeks it to the saved position,
 * prepares it, attaches the surface, and creates a PlayerController that uses this view for its
 * layout and its pause handling. Player callbacks hide the loading overlay once the player is
 * ready and report completion to an optional PlayPageCallback. Surface callbacks attach and detach
 * the drawing surface. releasePlayer and a controller-driven pause save the position here and in
 * VideoPlayerManager, so a rebuilt player resumes there.
 */
package com.cyvolio.fileexplorer.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.util.Util;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.storage.NetworkUtils;

public class VideoPlayerView extends FrameLayout implements SurfaceHolder.Callback,
        DemoPlayer.PlayerListener, PlayerController.UIGenerator,PlayerController.ControllerOtherOperation {

    private static final String TAG = "SimpleVideoView";

    /**
     * Events reported to the page hosting the view: a controller-driven pause, controls being
     * hidden, and playback reaching the ended state.
     */
    public interface PlayPageCallback {

        public void onPaused();

        public void onControlsHidden();

        public void onCompletion();
    }

    private Context context;
    private View loadingLayout;
    private VideoSurfaceView surfaceView;
    private PlayerController controller;
    private DemoPlayer player;
    /**
     * getRendererBuilder has only a default branch, so every value builds an
     * ExtractorRendererBuilder for contentUri.
     */
    private int contentType=0;//type default;
    /**
     * Set when a new player is built or the player reports an error. preparePlayer calls prepare
     * only while it is true and then clears it.
     */
    private boolean needsPrepare;
    private String title;
    /**
     * Position that a newly built player is seeked to. It is updated on release and on a
     * controller-driven pause.
     */
    private long playerPosition;
    private Uri contentUri;

    private PlayPageCallback callback;


    /**
     * 1 means full-window mode.
     */
    private int displayMode;

    /**
     * Leaves displayMode at 0, as the AttributeSet constructors also do, so the controller hides
     * its header and total time.
     */
    public VideoPlayerView(Context context) {
        super(context);
        this.context = context;
        initViews();

    }

    public VideoPlayerView(Context context, int displayMode) {
        super(context);
        this.context = context;
        this.displayMode = displayMode;
        initViews();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {

        // Inflated with attachToRoot true, so the layout's children become children of this
        // FrameLayout.
        View contentView = LayoutInflater.from(context).inflate(R.layout.simple_video_view_layout, this,
                true);
        loadingLayout = contentView.findViewById(R.id.loading_layout);
        surfaceView = (VideoSurfaceView) contentView.findViewById(R.id.surface_view);

        // Without this callback the player would never learn when the surface is created or
        // destroyed.
        surfaceView.getHolder().addCallback(this);

        // A touch anywhere on the view toggles the controller through ViewTouchListener.
        setOnTouchListener(new ViewTouchListener(this));
        loadingLayout.setOnClickListener(new EmptyClickListener(this));
    }

    /**
     * Needs a non-null player, because the controller is bound to its player control; only
     * preparePlayer calls this, right after building the player. The title is copied at this
     * point, so a later setTitle does not reach the existing controller.
     */
    private void initController() {
        controller = new PlayerController(context);
        controller.setUIGenerator(this);
        controller.setControllerOtherOperation(this);
        controller.setAnchorView(this);
        controller.setMediaPlayer(player.getPlayerControl());
        controller.setEnabled(true);
        controller.setTitle(title);
    }


    // Internal methods
    private void preparePlayer(boolean playWhenReady) {
        // A new player is seeked to the saved position before prepare, so playback resumes where
        // releasePlayer or a pause left off.
        if (player == null) {
            player = new DemoPlayer(getRendererBuilder());
            player.addListener(this);
            player.seekTo(playerPosition);
            // Mirrors the restore point into the shared manager.
            VideoPlayerManager.getInstance().setPosition(playerPosition);
            needsPrepare = true;
            initController();
        }
        // Skipped when the player was already prepared and has reported no error since.
        if (needsPrepare) {
            player.prepare();
            needsPrepare = false;
        }
        // Set on every call. If the surface does not exist yet, surfaceCreated passes it again
        // later.
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(playWhenReady);
    }

    private DemoPlayer.RendererBuilder getRendererBuilder() {
        // User agent built from the app context and the fixed name given here, and passed to the
        // renderer builder.
        String userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
        switch (contentType) {
            default:
                return new ExtractorRendererBuilder(context, userAgent, contentUri);
        }
    }

    /**
     * The first call builds the player and starts playing; later calls only un-background it and
     * leave playWhenReady untouched. Loading is shown only while a new player is prepared, until
     * its ready state.
     */
    public void startPlayback() {
        Log.d(TAG, " start() player=" + player);
        if (player == null) {
            showLoading();
            preparePlayer(true);
        } else {
            player.setBackgrounded(false);
        }
    }

    public void pausePlayback() {
        Log.d(TAG, " pause() player=" + player);
        // Both must exist, so a pause before startPlayback does nothing.
        if (player != null&&controller!=null) {
            player.setPlayWhenReady(false);
            controller.updatePausePlay();
        }
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.getPlayerControl().isPlaying();
        }
        return false;
    }

    /**
     * The position is saved before release, so a later startPlayback rebuilds the player and resumes
     * there.
     */
    public void releasePlayer() {
        Log.d(TAG, " release() player=" + player);
        if (player != null) {
            // The controls are hidden while the controller can still query the player.
            hideController();
            playerPosition = player.getCurrentPosition();
            VideoPlayerManager.getInstance().setPosition(playerPosition);
            player.release();
            // Clearing the field makes the next startPlayback take the build path and show loading
            // again.
            player = null;
        }
    }


    public void setTitle(String title) {
        this.title = title;

    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // The inner loading_view is toggled as well as its container.
        loadingLayout.findViewById(R.id.loading_view).setVisibility(VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingLayout.findViewById(R.id.loading_view).setVisibility(GONE);
    }

    private void showController() {
        // Same show value the play/pause button uses.
        controller.show(5000);
    }

    private void hideController() {
        if (controller != null && controller.isShowing()) {
            controller.hide();
        }
    }

    /**
     * Called by ViewTouchListener on every press. It expects the controller to exist, and the
     * controller is created only once a player has been built.
     */
    final void toggleController() {
        if (controller.isShowing()) {
            controller.hide();
        } else {
            showController();
        }
    }

    /**
     * Reached from the controller's pause button. It pauses first, then reads the position and
     * stores it here and in the manager, then tells the page.
     */
    @Override
    public void onPausePlayback() {
        pausePlayback();
        if (player != null) {
            playerPosition = player.getCurrentPosition();
            VideoPlayerManager.getInstance().setPosition(playerPosition);
        }
        if (callback != null) {
            //pause pic
            callback.onPaused();
        }
    }

    @Override
    public boolean isFullWindow() {
        // Only displayMode 1 counts as full window; the default 0 and any other value do not.
        return displayMode == 1 ? true : false;
    }

    @Override
    public void onControlsHidden() {
        if (callback != null) {
            callback.onControlsHidden();
        }
    }

    /**
     * Called by the controller to build its UI. No current-time view is supplied, and the header
     * and total time are visible only in full-window mode.
     */
    @Override
    public ControllerViewHolder createControllerViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.video_native_media_controler_custom, null);
        ControllerViewHolder uiGenerator = new ControllerViewHolder();
        uiGenerator.rootView = view;
        uiGenerator.playButton = (ImageButton) view.findViewById(R.id.footer_start);
        uiGenerator.currentTimeText = null;
        uiGenerator.totalTimeText = (TextView) view.findViewById(R.id.footer_totaltime);
        uiGenerator.seekBar = (SeekBar) view.findViewById(R.id.footer_seekbar);
        uiGenerator.fullscreenButton = (ImageButton) view.findViewById(R.id.footer_fullscreen);
        uiGenerator.headerView = view.findViewById(R.id.video_controller_view_header);
        if(displayMode==1){
            uiGenerator.headerView.setVisibility(VISIBLE);
            uiGenerator.totalTimeText.setVisibility(VISIBLE);
        }else {
            uiGenerator.headerView.setVisibility(GONE);
            uiGenerator.totalTimeText.setVisibility(GONE);
        }
        uiGenerator.backButton = (ImageButton) view.findViewById(R.id.header_back);
        uiGenerator.titleText = (TextView) view.findViewById(R.id.header_title);
        uiGenerator.pauseIconRes = R.drawable.selector_video_btn_pause;
        uiGenerator.startIconRes = R.drawable.selector_video_btn_start;
        uiGenerator.fullscreenIconRes = R.drawable.selector_video_btn_fullscreen;
        uiGenerator.unfullscreenIconRes = R.drawable.selector_video_btn_unfullscreen;
        return uiGenerator;
    }


    // DemoPlayer.Listener implementation
    // States: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Completion is reported for every ended state, before logging and whether or not
        // playWhenReady is set.
        if (playbackState == 5 && callback != null) {
            callback.onCompletion();
        }
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case 3:
                text += "buffering";
                break;
            case 5:
                text += "ended";
                break;
            case 1:
                // Idle with playWhenReady set and no network shows a toast. Idle without a play
                // request stays silent.
                if (playWhenReady && !NetworkUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                }
                text += "idle";
                break;
            case 2:
                text += "preparing";
                break;
            case 4:
                text += "ready";
                // The loading overlay shown by startPlayback is hidden only here.
                hideLoading();
                break;
            default:
                text += "unknown";
                break;
        }
        Log.d(TAG, "onStateChanged " + text);
    }

    @Override
    public void onError(Exception e) {
        Log.d(TAG, "player onError");
        // Only flags that prepare is needed again; the player is kept and no callback is told.
        needsPrepare = true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        Log.d(TAG, "onVideoSizeChanged width=" + width + "   height=" + height + "   pixelWidthHeightRatio=" + pixelWidthHeightRatio
                + "    unappliedRotationDegrees=" + unappliedRotationDegrees);
        // The display ratio folds in the pixel aspect: 1920x1080 with ratio 1.0 gives about 1.78.
        // A zero height falls back to 1 instead of an infinite or NaN float.
        float pixWidthHeightRatio =
                height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
        surfaceView.setVideoWidthHeightRatio(pixWidthHeightRatio);
    }



    // SurfaceHolder.Callback implementation

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "----------surfaceCreated");
        if (player != null) {
            // Reattaches the surface when it is created while a player already exists, for example
            // after it was destroyed.
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "----------surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "----------surfaceDestroyed");
        if (player != null) {
            // Detaches the destroyed surface. The player itself is kept, and surfaceCreated hands
            // it the new surface.
            player.clearSurface();
        }
    }

    /**
     * May be null; every use checks before calling.
     */
    public void setPlayPageCallback(PlayPageCallback callback) {
        this.callback = callback;
    }

    public String getTitle() {
        return title;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public void setContentUri(Uri uri) {
        this.contentUri = uri;
    }

    public long getPlayerPosition() {
        return playerPosition;
    }

    /**
     * Takes effect only when the next player is built, since preparePlayer seeks only new players.
     */
    public void setPlayerPosition(long playerPosition) {
        this.playerPosition = playerPosition;
    }
}
