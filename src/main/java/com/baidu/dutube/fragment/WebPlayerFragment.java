/*
 * Plays videos in an embedded WebView. play builds a page URL from the server host, saved
 * language, path and video id, records a start time and loads the page. isPlaying and getPlayTime
 * read that start time, and clear resets it and wipes the page, form data, history and cookies.
 * Page JavaScript reports screen changes through the "web_player" interface, and noticeJS pushes
 * the screen state back to the page. The back key leaves full screen by clearing the static flag
 * and posting a ScreenChangeEvent.
 */
package com.baidu.dutube.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.dutube.bus.ApiPaths;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.util.LocaleUtils;
import com.duvideos.amrdiabmusic.R;

public class WebPlayerFragment extends Fragment implements View.OnKeyListener {

	private WebView webView;

	/**
	 * Static cached instance returned by newInstance, so it outlives any single use of the
	 * fragment.
	 */
	private static WebPlayerFragment instance;

	/**
	 * Built when the class loads, using that thread's looper. JavaScript callbacks post to it so
	 * screen changes run on that looper rather than on the JavaScript bridge thread.
	 */
	private static Handler handler = new Handler();

	private static final boolean DEBUG_ENABLED = true;

	static class PlayerWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.d("tttt", "----Error-->");
			// Any load error replaces the page with an image bundled in the app's assets.
			view.loadUrl("file:///android_asset/play_error.png");
		}
	}

	static class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
	}

	public class WebPlayerJavaScriptInterface {

		@JavascriptInterface
		public void onScreenChange(final boolean fullScreen) {
			// The WebView calls interface methods on a background thread, so the work is posted to
			// the shared handler.
			handler.post(new ScreenChangeRunnable(this, fullScreen));
		}

	}

	public static class ScreenChangeEvent {
		public boolean fullScreen = false;
	}

	public static boolean isFullScreen = false;

	private long playStartTime;

	/**
	 * Returns the same instance on every call after the first, so its webView and playStartTime
	 * persist between uses.
	 */
	public static WebPlayerFragment newInstance() {
		if (instance == null) {
			instance = new WebPlayerFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_player, container, false);

		webView = (WebView) view.findViewById(R.id.web);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		webView.addJavascriptInterface(new WebPlayerJavaScriptInterface(),
				"web_player");
		webView.setWebViewClient(new PlayerWebViewClient());
		webView.setWebChromeClient(new ChromeClient());
		webView.setSaveEnabled(false);
		webView.setOnKeyListener(this);

		return view;
	}

	public void play(String path, String videoId) {
		String url = buildUrl(path, videoId);
		playStartTime = System.currentTimeMillis();
		// Before onCreateView has run, webView is null and nothing loads. The start time is still
		// recorded, so isPlaying turns true.
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	public boolean isPlaying() {
		return playStartTime > 0;
	}

	/** Seconds since the video was opened. */
	public long getPlayTime() {
		// Returns whole seconds, truncated: a start 90,500 ms ago gives 90. It returns 0 after
		// clear or before any play.
		return isPlaying() ? (System.currentTimeMillis() - playStartTime) / 1000 : 0;
	}

	public void noticeJS(boolean full) {
		if (webView != null) {
			// Calls the page's changeScreen function with the flag. Nothing happens before the
			// view exists.
			if (full)
				webView.loadUrl("javascript:changeScreen(true)");
			else
				webView.loadUrl("javascript:changeScreen(false)");
		}
	}

	private String buildUrl(String path, String videoId) {
		StringBuffer sb = new StringBuffer();
		// An empty or null path falls back to "00". Path "12" and id "abc" give the host, then
		// "/", the language, and "/12?h5=1&vid=abc"; the id is appended without URL encoding.
		if (TextUtils.isEmpty(path))
			path = "00";
		sb.append(ApiPaths.getServerHost()).append("/")
				.append(LocaleUtils.getLanguage()).append("/").append(path)
				.append("?h5=1").append("&vid=").append(videoId);
		return sb.toString();
	}

	public void clear() {
		// Zeroing the start time makes isPlaying false and getPlayTime 0 even when no WebView
		// exists. Cookie removal uses the global CookieManager, not just this view.
		playStartTime = 0;
		if (webView != null) {
			webView.loadUrl("");
			webView.clearFormData();
			webView.clearHistory();
			CookieManager.getInstance().removeAllCookie();
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// back key leaves full screen mode
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key is consumed only while in full screen. Otherwise false lets the back key
			// reach other handlers.
			if (isFullScreen) {
				isFullScreen = false;
				ScreenChangeEvent screenEvent = new ScreenChangeEvent();
				screenEvent.fullScreen = false;
				CacheManager.getInstance().getEventBus().post(screenEvent);
				return true;
			}
		}
		return false;
	}
}
