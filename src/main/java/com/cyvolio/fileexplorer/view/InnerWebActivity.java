/*
 * Shows a web page in a WebView under a toolbar, with a progress bar and an empty view for the
 * no-network case. start() puts the URL in the intent's data and an optional title in an extra.
 * Without a custom title, the page's own title fills the toolbar. Loading happens once in onCreate
 * after both init methods have found their views. A touch listener turns two-finger pinch distance
 * changes into step-wise zoomIn and zoomOut calls.
 */
package com.cyvolio.fileexplorer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.storage.NetworkUtils;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

public class InnerWebActivity extends BaseActivity implements View.OnTouchListener {
	private static final String EXTRA_TITLE = "extra_title";

	private ToolActionBar toolBar;
	private WebView webView;
	private ProgressBar progressBar;
	private View emptyView;
	private TextView emptyMessage;
	private boolean hasCustomTitle;

	/**
	 * The address string is parsed into the intent's data URI, which loadContent reads back.
	 */
	public static void start(Context context, String title, String url) {
		Intent intent = new Intent(context, InnerWebActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_inner_web;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitleBar();
		initWebView();

		loadContent();
	}

	private void initTitleBar() {
		final String title = getIntent().getStringExtra(EXTRA_TITLE);
		// Remembered so InnerChromeClient overwrites the toolbar with the page title only when no
		// title was passed.
		hasCustomTitle = !TextUtils.isEmpty(title);

		toolBar = (ToolActionBar) findViewById(R.id.tool_bar);
		toolBar.setTitle(title);
		toolBar.setHomeClick(new CloseActivityListener(this));
	}

	/**
	 * Must run after initWebView, which assigns emptyView and webView. When offline, the empty
	 * view is shown and no load is attempted.
	 */
	private void loadContent() {
		// WebView加载web资源
		if (!NetworkUtils.isNetworkAvailable(this)) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			Uri uri = getIntent().getData();
			String url = uri == null ? null : uri.toString();
			webView.loadUrl(url);
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {
		progressBar = (ProgressBar) findViewById(R.id.web_progress);
		emptyView = findViewById(R.id.empty_view);
		emptyMessage = (TextView) emptyView.findViewById(R.id.empty_message);
		emptyMessage.setText(R.string.no_network_retry);
		webView = (WebView) findViewById(R.id.web_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		// 是否在 overview 模式中加载页面（就是是否完整显示之前调用setUseWideViewPort
		// 设置的宽载入该页面，适应手机屏幕进行显示）
		settings.setLoadWithOverviewMode(true);
		// 设置是否支持缩放
		settings.setSupportZoom(true);

		// WebViewClient就是一个运行在Android的WebView控件上，帮助WebView处理各种在页面跳转，
		// 保持页面同步（如表单）等事件的类
		webView.setWebViewClient(new InnerWebViewClient());

		webView.setWebChromeClient(new InnerChromeClient());

		// 处理 Pinch To Zoom （双指缩放）
		webView.setOnTouchListener(this);
	}

	/**
	 * Zoom 最小变化阈值：可显示区域对角线长度的平方除以 64，计算后缓存
	 */
	private float cachedZoomThreshold;

	/**
	 * Recomputed on each call until the cached value reaches 3, which covers the WebView having no
	 * size yet (result 0). Example: a 720×1280 view gives (518400 + 1638400) / 64 = 33700,
	 * compared against squared distances.
	 */
	private float getZoomThreshold() {
		if (cachedZoomThreshold < 3.0f) {
			// 计算Zoom 最小变化阈值
			if (null != webView) {
				int width = webView.getWidth();
				int height = webView.getHeight();
				if (width > 0 && height > 0) {
					cachedZoomThreshold = (float) (Math.pow(width, 2) + Math.pow(height, 2)) / 8 / 8;
				}
			}
		}
		return cachedZoomThreshold;
	}

	/**
	 * 计算前两个触摸点之间距离的平方，不足两点时返回 0
	 */
	private float getPointerDistanceSquared(MotionEvent event) {
		int count = event.getPointerCount();
		if (count < 2) {
			return 0;
		}
		// 取得各个点的坐标
		float[] points = new float[] { event.getX(0), event.getY(0), event.getX(1), event.getY(1) };

		// 2点版本
		return (float) (Math.pow(points[2] - points[0], 2) + Math.pow(points[3] - points[1], 2));
	}

	/**
	 * Squared distance between the first two pointers at the last zoom step. -1 means no pinch is
	 * being tracked.
	 */
	private float lastPinchDistance = -1;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Removing the pointer index bits lets ACTION_POINTER_DOWN match whichever finger went
		// down.
		switch (action & ~MotionEvent.ACTION_POINTER_INDEX_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN: {
			if (event.getPointerCount() >= 2) {
				// Only the first two-finger contact sets the baseline. A third finger going down
				// does not reset it.
				if (lastPinchDistance <= 0) {
					lastPinchDistance = getPointerDistanceSquared(event);
				}
			}
			break;
		}
		// Only the last finger lifting clears the baseline. ACTION_POINTER_UP falls to default, so
		// lifting one of two fingers keeps it.
		case MotionEvent.ACTION_UP: {
			if (event.getPointerCount() < 2) {
				if (action == MotionEvent.ACTION_UP) {
					lastPinchDistance = -1;
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// 多触摸点移动
			if (event.getPointerCount() >= 2 && lastPinchDistance > 0) {
				float currentDistance = getPointerDistanceSquared(event);
				// Zero means fewer than two pointers. Returning false leaves the event to the
				// WebView.
				if (currentDistance <= 0) {
					return false;
				}
				// Zoom 最小阈值
				float threshold = getZoomThreshold();
				// Example with threshold 33700: moving from 40000 to 80000 (about 200 to 283 px
				// apart) differs by 40000, so zoomIn runs once and 80000 becomes the new baseline.
				// Smaller changes build up until they cross the threshold.
				if (Math.abs(lastPinchDistance - currentDistance) >= threshold) {

					// 已经有了可靠的可作为zoom的变化值
					if (lastPinchDistance > currentDistance) {
						webView.zoomOut();
					} else {
						webView.zoomIn();
					}
					lastPinchDistance = currentDistance;
				}
			}
			break;
		}
		default:
			break;
		}
		// Always false, so the WebView still processes every touch itself.
		return false;
	}

	// 对Web内容进一步处理，可处理Web加载出错等问题。

	private class InnerWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (null != progressBar) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (null != progressBar) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (null != progressBar) {
				progressBar.setVisibility(View.GONE);
			}
			// The error view replaces the page only when the network is down. Other load errors
			// just hide the progress bar.
			if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				emptyView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 不要在这里回调 handler.proceed 来忽略证书错误，这是不安全做法
			if (null != progressBar) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	// 辅助web内容，处理网站title、加载进度等
	private class InnerChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (null != progressBar) {
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);// 网页加载完成，隐藏进度条
				} else {
					progressBar.setVisibility(View.VISIBLE);// 开始加载网页
					progressBar.setProgress(newProgress);// 设置进度值
				}
			}
		}

		// 未指定标题时使用页面title
		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (null != toolBar && !hasCustomTitle) {
				toolBar.setTitle(title);
			}
		}
	}
}
