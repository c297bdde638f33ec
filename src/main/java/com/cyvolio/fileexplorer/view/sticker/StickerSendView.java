/*
 * Shows a bottom sheet that previews the selected sticker and offers send-to-WeChat, send-to-QQ
 * and save-local actions. setSendSticker picks a loader: GIFs are decoded by StickerImageLoader
 * into an animated drawable, and other images go through the shared Picasso-based FileIconHelper.
 * Button clicks forward the current sticker to the OnStickerSendListener set by the activity. Any
 * previous GIF loader is cancelled before a new one starts or when the sheet hides, so a stale
 * image cannot replace the current one.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.RequestCreator;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.sticker.StickerFileInfo;
import com.cyvolio.fileexplorer.widget.gif.AnimatedGifDrawable;

import java.io.File;

public class StickerSendView extends RelativeLayout implements View.OnClickListener {

	public interface OnStickerSendListener {
		void onSendWeixin(StickerFileInfo sticker);
		void onSendQq(StickerFileInfo sticker);
		void onSaveLocal(StickerFileInfo sticker);
	}

	private View sendWeixinView;
	private View sendQqView;
	private View saveLocalView;
	/**
	 * Package-visible so SendViewAnimListener can hide it when a remote fetch finishes.
	 */
	ProgressBar progressBar;

	private ImageView imageView;
	private StickerFileInfo sticker;

	private OnStickerSendListener sendListener;
	private StickerImageLoader imageLoader;

	/**
	 * Sizes are read once from dimension resources and used for every Picasso request.
	 */
	private int imageWidth;
	private int imageHeight;

	public StickerSendView(Context context) {
		this(context, null);
	}

	public StickerSendView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickerSendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageWidth = context.getResources().getDimensionPixelSize(R.dimen.sticker_send_image_width);
		imageHeight = context.getResources().getDimensionPixelSize(R.dimen.sticker_send_image_height);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The returned view is not kept.
		findViewById(R.id.image_layout);
		imageView = (ImageView) findViewById(R.id.image_view);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		findViewById(R.id.close).setOnClickListener(this);
		saveLocalView = findViewById(R.id.save_local);
		sendWeixinView = findViewById(R.id.send_weixin);
		sendQqView = findViewById(R.id.send_qq);

		saveLocalView.setOnClickListener(this);
		sendWeixinView.setOnClickListener(this);
		sendQqView.setOnClickListener(this);

	}

	public void setSendSticker(StickerFileInfo sticker) {
		this.sticker = sticker;
		imageView.setImageDrawable(null);
		// Save-local is offered only for type 2 stickers, whose path is parsed as a URI rather
		// than as a file.
		saveLocalView.setVisibility(this.sticker.type == 2 ? View.VISIBLE : View.GONE);
		// The GIF branch is chosen by the sticker name equalling "gif", not by the file content.
		if ("gif".equals(sticker.name)) {
			if (imageLoader != null) {
				// Cancelling means AsyncTask will not call onPostExecute for the old loader, so
				// its image cannot overwrite this one.
				imageLoader.cancel(true);
			}
			imageLoader = new StickerImageLoader(sticker.path, getContext());
			imageLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			if (imageLoader != null) {
				imageLoader.cancel(true);
				// The progress bar is hidden because a cancelled loader will never run showImage
				// to hide it.
				progressBar.setVisibility(View.GONE);
			}
			// Type 2 paths are handed to Picasso as URIs, with a progress bar and a fetch
			// callback. Other types are treated as local files and load without progress.
			if (sticker.type == 2) {
				RequestCreator creator = FileIconHelper.getInstance(getContext()).createRequest(Uri.parse(sticker.path), imageWidth, imageHeight, 0);
				creator.centerInside();
				progressBar.setVisibility(View.VISIBLE);
				// fetch warms the same request so the listener learns when it completes; into then
				// displays it.
				creator.fetch(new SendViewAnimListener(this));
				creator.into(imageView);
			} else {
				RequestCreator creator = FileIconHelper.getInstance(getContext()).createRequest(Uri.fromFile(new File(sticker.path)), imageWidth, imageHeight, 0);
				creator.centerInside();
				creator.into(imageView);
			}
		}
	}

	public void setOnSendClickListener(OnStickerSendListener listener) {
		sendListener = listener;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Cancelling on hide keeps a slow GIF decode from populating a closed sheet.
	 */
	public void hide() {
		setVisibility(View.GONE);
		if (imageLoader != null) {
			imageLoader.cancel(true);
		}
	}

	/**
	 * Decodes one GIF off the main thread. Paths not starting with "http" are read from disk.
	 * Others are fetched as bytes, and a null byte array leaves the result null.
	 */
	class StickerImageLoader extends AsyncTask<String, Void, AnimatedGifDrawable> {

		private String url;
		private Context context;

		public StickerImageLoader(String url, Context context) {
			this.url = url;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// A local path needs no progress indicator; a remote one shows it until showImage
			// hides it.
			if (!url.startsWith("http") && !url.startsWith("https")) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected AnimatedGifDrawable doInBackground(String... params) {

			AnimatedGifDrawable drawable = null;
			if (!url.startsWith("http") && !url.startsWith("https")) {
				drawable = new AnimatedGifDrawable();
				drawable.loadFromPath(context, url);
			} else {
				byte[] bytes = FileIconHelper.getInstance(context).readBytes(url);
				if (bytes != null) {
					drawable = new AnimatedGifDrawable();
					drawable.loadFromBytes(context, bytes);
				}
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(AnimatedGifDrawable result) {
			showImage(result);
		}

		/**
		 * A null result clears the preview instead of leaving the previous sticker visible. The
		 * progress bar is hidden in both cases.
		 */
		protected void showImage(AnimatedGifDrawable result) {
			if (result != null) {
				imageView.setImageDrawable(result);
				result.start();
			} else {
				imageView.setImageDrawable(null);
			}
			progressBar.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Each action button is ignored until a listener is set. The close button only hides the
		// sheet.
		switch (v.getId()) {
		case R.id.close:
			hide();
			break;
		case R.id.send_weixin:
			if (sendListener != null) {
				sendListener.onSendWeixin(sticker);
			}
			break;
		case R.id.send_qq:
			if (sendListener != null) {
				sendListener.onSendQq(sticker);
			}
			break;
		case R.id.save_local:
			if (sendListener != null) {
				sendListener.onSaveLocal(sticker);
			}
			break;
		default:
			break;
		}
	}
}
