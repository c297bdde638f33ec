/*
 * Plays one video URI on a texture-backed view, with a loading overlay and a MediaController that
 * this class supplies with views and callbacks. startPlayback builds the player through
 * preparePlayer the first time or after releasePlayer, and otherwise reuses it through
 * resumePlayer. Three fields carry state between these paths: player, needsPrepare, and
 * playerPosition, which is mirrored into PositionCache. Player callbacks drive the loading overlay
 * and forward events to PlayPageCallback, and surface callbacks attach or detach the drawing
 * surface. setContentUri and setTitle should run before the first startPlayback, because the
 * renderer builder and the controller read them when they are built.
 */
package com.cyvolio.fileexplorer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.Util;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.storage.NetworkUtils;

/**
 * Wraps a VideoPlayer drawing onto a VideoTextureView. The player is built lazily by the first
 * startPlayback and built again after releasePlayer sets it to null.
 */
public class SimpleVideoView extends FrameLayout
        implements TextureView.SurfaceTextureListener, VideoPlayer.Listener, MediaController.UIGenerator, MediaController.ControllerOtherOperation {

    private static final String TAG = "SimpleVideoView";

    private MediaController controller;
    private VideoPlayer player;
    private VideoTextureView textureView;

    private int rendererType = 0;
    /**
     * True when the player must run prepare before it plays again. It is cleared right after each
     * prepare call.
     */
    private boolean needsPrepare;
    /**
     * Start position, in the units of getCurrentPosition, that is applied with seekTo only when a
     * new player is built.
     */
    private long playerPosition;
    private Uri contentUri;

    /**
     * A value of 1 means full screen for isFullScreen and createControllerViews. Any other value,
     * including the default 0, is treated as not full screen.
     */
    private int viewMode;

    private Context context;
    private PlayPageCallback playPageCallback;

    private String title;
    private View loadingLayout;
    /**
     * Set once the player reaches STATE_READY and cleared on STATE_PREPARING, so a later buffering
     * phase shows the transparent overlay instead of the black one.
     */
    private boolean playerReady = false;

    public SimpleVideoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SimpleVideoView(Context context, int viewMode) {
        super(context);
        this.context = context;
        this.viewMode = viewMode;
        initViews();
    }

    public SimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SimpleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates with attachToRoot true, so the ids are looked up inside this view. Registering as
     * the surface listener lets surface changes reach the player.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.simple_video_view_layout, this, true);
        loadingLayout = view.findViewById(R.id.loading_layout);
        textureView = (VideoTextureView) view.findViewById(R.id.video_view);
        textureView.setSurfaceTextureListener(this);

        setOnTouchListener(new PlayerTouchListener(this));
    }

    /**
     * Runs only from preparePlayer after the player exists, because setMediaPlayer reads
     * player.getPlayer(). This is the only place the title is passed on, so this class does not
     * forward a later setTitle call.
     */
    private void initController() {
        controller = new MediaController(context);
        controller.setUIGenerator(this);
        controller.setControllerOtherOperation(this);
        controller.setAnchorView(this);
        controller.setMediaPlayer(player.getPlayer());
        controller.setEnabled(true);
        controller.setTitle(title);
    }

    /**
     * Seeks before prepare so playback starts at playerPosition. If the SurfaceTexture does not
     * exist yet, onSurfaceTextureAvailable attaches it later.
     */
    private void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            player = new VideoPlayer(getRendererBuilder());
            player.addListener(this);
            // Example: after setPlayerPosition(42000), the new player starts at 42000 rather than
            // 0.
            player.seekTo(playerPosition);
            PositionCache.getInstance().seekTo(playerPosition);
            needsPrepare = true;
            initController();
        }
        if (needsPrepare) {
            player.prepare();
            needsPrepare = false;
        }
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        Log.d(TAG, "preparePlayer textureView.getSurfaceTexture=" + surfaceTexture);
        if (surfaceTexture != null) {
            player.setSurface(new Surface(surfaceTexture));
        }
        player.setPlayWhenReady(playWhenReady);
    }

    /**
     * Reuses the existing player and prepares again only when stopPlayback or onPlayerError has set
     * needsPrepare. The content URI is pushed to the renderer builder before that prepare runs.
     * Nothing happens when the renderer is null.
     */
    private void resumePlayer(boolean playWhenReady) {
        // The cast holds for players built here, because getRendererBuilder only creates
        // ExoRendererBuilder.
        ExoRendererBuilder exoRendererBuilder = (ExoRendererBuilder) player.getRenderer();
        if (exoRendererBuilder != null) {
            // Puts a URI changed through setContentUri in place before the prepare below.
            exoRendererBuilder.setContentUri(contentUri);

            if (needsPrepare) {
                player.prepare();
                needsPrepare = false;
            }
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            Log.d(TAG, "preparePlayer textureView.getSurfaceTexture=" + surfaceTexture);
            if (surfaceTexture != null) {
                player.setSurface(new Surface(surfaceTexture));
            }
            player.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * The builder captures contentUri as it is at this call. The user agent comes from ExoPlayer's
     * Util, using the context and a fixed application name.
     */
    private VideoPlayer.RendererBuilder getRendererBuilder() {
        String userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
        return new ExoRendererBuilder(context, userAgent, contentUri);
    }

    /**
     * The black overlay shown here stays until onPlayerStateChanged reaches READY or ENDED.
     */
    public void startPlayback() {
        Log.d(TAG, " start() player=" + player);
        showLoading(true);
        if (player == null) {
            preparePlayer(true);
        } else {
            resumePlayer(true);
        }
    }

    /**
     * Does nothing before the first startPlayback, because controller is still null until then.
     */
    public void pausePlayback() {
        Log.d(TAG, " pause() player=" + player);
        if (player != null && controller != null) {
            player.setPlayWhenReady(false);
            controller.showNow();
        }
    }

    /**
     * Returns false when there is no player. Otherwise it asks the wrapped player.
     */
    public boolean isPlaying() {
        return player != null ? player.getPlayer().isPlaying() : false;
    }

    public boolean hasPlayer() {
        return player != null;
    }

    /**
     * Resets the saved position to 0, here and in PositionCache. The next startPlayback then builds a
     * fresh player from the start unless setPlayerPosition is called first.
     */
    public void releasePlayer() {
        Log.d(TAG, " release() player=" + player);
        if (player != null) {
            hideControllerIfShown();
            playerPosition = 0;
            PositionCache.getInstance().seekTo(playerPosition);
            player.release();
            // Nulling the field makes hasPlayer return false and sends the next startPlayback
            // through preparePlayer.
            player = null;
        }
    }

    /**
     * Keeps the player object but stops it. The position is saved and needsPrepare is set, so the
     * next startPlayback goes through resumePlayer and prepares again.
     */
    public void stopPlayback() {
        Log.d(TAG, "stop() called with: ");
        if (player != null) {
            hideControllerIfShown();
            player.setPlayWhenReady(false);
            // Unlike onPause, this position is not written to PositionCache.
            playerPosition = player.getCurrentPosition();
            player.stop();
            needsPrepare = true;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Passing true gives an opaque black backdrop for a fresh start. Passing false gives a
     * transparent one for rebuffering, so the view beneath is not hidden.
     */
    private void showLoading(boolean isPlayButtonClicked) {
        if (isPlayButtonClicked) {
            loadingLayout.setBackgroundResource(R.color.black);
        } else {
            loadingLayout.setBackgroundResource(R.color.transparent);
        }
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setBackgroundResource(R.color.black);
        loadingLayout.setVisibility(View.GONE);
        loadingLayout.findViewById(R.id.loading_view).setVisibility(View.GONE);
    }

    private void showControllerDelayed() {
        controller.show(5000);
    }

    private void hideControllerIfShown() {
        if (controller != null && controller.isShowing()) {
            controller.hide();
        }
    }

    /**
     * controller exists only after preparePlayer has run. Before the first startPlayback this throws
     * NullPointerException.
     */
    final void toggleController() {
        if (controller.isShowing()) {
            controller.hide();
        } else {
            showControllerDelayed();
        }
    }

    /**
     * Does nothing before the first startPlayback. The choice between pause and play follows
     * isPlaying.
     */
    public void togglePlayPause() {
        if (controller != null) {
            if (isPlaying())
                controller.pause();
            else
                controller.play();
        }
    }

    @Override
    public void onPause() {
        // 暂停时记录当前播放的进度
        if (player != null) {
            playerPosition = player.getCurrentPosition();
            PositionCache.getInstance().seekTo(playerPosition);
        }
        if (playPageCallback != null) {
            playPageCallback.onPause();
        }
    }

    @Override
    public boolean isFullScreen() {
        return viewMode == 1;
    }

    @Override
    public void onResume() {
        if (playPageCallback != null) {
            playPageCallback.onResume();
        }
    }

    @Override
    public ControllerViews createControllerViews() {
        ControllerViews controllerViews = null;
        View controlerView = LayoutInflater.from(context).inflate(R.layout.video_native_media_controler_custom, null);
        controllerViews = new ControllerViews();
        controllerViews.rootView = controlerView;
        controllerViews.footerView = controlerView.findViewById(R.id.video_controller_view_footer);
        controllerViews.footerStartButton = (ImageButton) controlerView.findViewById(R.id.footer_start);
        controllerViews.footerCurrentTime = null;
        controllerViews.footerTotalTime = (TextView) controlerView.findViewById(R.id.footer_totaltime);
        controllerViews.footerSeekBar = (SeekBar) controlerView.findViewById(R.id.footer_seekbar);
        controllerViews.footerFullscreenButton = (ImageButton) controlerView.findViewById(R.id.footer_fullscreen);

        controllerViews.headerView = controlerView.findViewById(R.id.video_controller_view_header);
        if (viewMode == 1) {
            controllerViews.headerView.setVisibility(View.VISIBLE);
            controllerViews.footerTotalTime.setVisibility(View.VISIBLE);
        } else {
            controllerViews.headerView.setVisibility(View.GONE);
            controllerViews.footerTotalTime.setVisibility(View.GONE);
        }
        controllerViews.headerBackButton = (ImageButton) controlerView.findViewById(R.id.header_back);
        controllerViews.headerTitle = (TextView) controlerView.findViewById(R.id.header_title);

        controllerViews.pauseIconRes = R.drawable.selector_video_btn_pause;
        controllerViews.startIconRes = R.drawable.selector_video_btn_start;
        controllerViews.fullscreenIconRes = R.drawable.selector_video_btn_fullscreen;
        controllerViews.unfullscreenIconRes = R.drawable.selector_video_btn_unfullscreen;

        return controllerViews;
    }

    /**
     * A listener to capture events relating to player state changes.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                if (playWhenReady && playerReady) { // 已就绪后再次缓冲时显示透明背景的loading
                    showLoading(false);
                }
                break;
            case ExoPlayer.STATE_ENDED:
                text += "ended";
                hideLoading();
                if (playPageCallback != null) {
                    playPageCallback.onCompletion();
                }
                break;
            case ExoPlayer.STATE_READY:
                hideLoading();
                playerReady = true;
                text += "ready";
                break;
            case ExoPlayer.STATE_IDLE:
                // IDLE with playWhenReady set shows the no-network toast when NetworkUtils reports
                // no network. IDLE while not meant to play stays silent.
                if (playWhenReady && !NetworkUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                }
                text += "idle";
                break;
            case ExoPlayer.STATE_PREPARING:
                // Clearing the flag makes the first buffering after a prepare keep the black
                // overlay from startPlayback.
                playerReady = false;
                text += "preparing";
                break;
            default:
                text += "unknown";
                break;
        }
        Log.d(TAG,  "onStateChanged " + text);
    }

    /**
     * A listener to capture events relating to player errors
     */
    @Override
    public void onPlayerError(Exception e) {
        Log.d(TAG, "player onError");
        // Forces a prepare on the next startPlayback. The network toast is shown only when a callback is
        // set.
        needsPrepare = true;
        if (playPageCallback != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
            }
            playPageCallback.onError();
        }
    }

    @Override
    public void onVideoSizeChanged(int i, int i1, int i2, float v) {
        Log.d(TAG, "onVideoSizeChanged width=" + i + "   height=" + i1 +
                "   pixelWidthHeightRatio=" + v + "    unappliedRotationDegrees=" + i2);
        float videoRatio = i1 == 0 ? 1f : i * v / i1;
        textureView.setVideoWidthHeightRatio(videoRatio);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        // This covers the case where preparePlayer ran before the texture had a SurfaceTexture.
        if (player != null && player.getSurface() == null) {   // 仅在播放器尚未持有surface时设置
            Log.d(TAG, "onSurfaceTextureAvailable player.setSurface");
            player.setSurface(new Surface(surfaceTexture));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(TAG, "----------onSurfaceTextureDestroyed");
        // Detaches the player first. Returning true lets TextureView release the
        // SurfaceTexture itself.
        if (player != null) {
            player.clearSurface();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Without a callback, completion, errors, pause and resume go nowhere.
     */
    public void setPlayPageCallback(PlayPageCallback callback) {
        this.playPageCallback = callback;
    }

    /**
     * Events for the hosting page: onPause and onResume are relayed from this view's own methods,
     * onCompletion comes from STATE_ENDED, and onError comes from onPlayerError.
     */
    public interface PlayPageCallback {
        void onPause();

        void onResume();

        void onCompletion();

        void onError();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Read when a new player is built, and pushed to the existing renderer on each resumePlayer.
     */
    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    /**
     * Read only when a new player is built. stopPlayback, onPause and releasePlayer overwrite it.
     */
    public void setPlayerPosition(long playerPosition) {
        this.playerPosition = playerPosition;
    }

    public long getPlayerPosition() {
        return playerPosition;
    }

    /**
     * Does not change controller views that were already created. isFullScreen reads the value on
     * each call.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }
}
