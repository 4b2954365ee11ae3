/*
 * Activity that shows a web page given in its intent extras and exposes a JsBridge to page script
 * as "jsBridge". When "useLocalWeb" is set, requests for "/pub/" resources are served from app
 * assets or external app storage instead of the server, after a path check. Navigation is steered
 * through WXH5PayHandler for WeChat H5 payment and through external activities for Alipay links;
 * when another app is launched, the close button becomes visible. A second, initially hidden
 * WebView serves as a waiting page during payment. Lifecycle calls are forwarded to the main
 * WebView.
 */
package org.garrivo.sdk.h5view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.garrivo.sdk.Configs;

public class BaseWebView extends Activity {
	protected String _appKey;
	WebView _webview;
	/**
	 * Overlay WebView shown while a WeChat H5 payment or a page set by setZFShowUrl is in
	 * progress.
	 */
	WebView _wx_wait_webView;
	private Button _btnClose;
	private WebChromeClientImpl _chromeClient;
	private JsBridge _jsBridge;
	private boolean _disableBackPressed = false;
	private boolean _useLocalWeb;
	private JsBridge _jsWxWaitBridge;
	/**
	 * Prefix that local resource paths must start with; set in onCreate to either the asset URL
	 * root or the app's external files directory.
	 */
	private String _localResPath="";
	private boolean _inPackageRes=false;
	private String _wxWaitUrl = "";
	/**
	 * Must run after _webview is assigned in onCreate, because the overlay's bridge is initialised
	 * with it.
	 */
	private void initWxWaitView() {
		_wx_wait_webView = findViewById(R.id.wx_wait_webView);
		_wx_wait_webView.setVisibility(View.GONE);
		_wx_wait_webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				super.onReceivedSslError(view, handler, error);
			}

		});

		WebSettings webSettings = _wx_wait_webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		_jsWxWaitBridge = new JsBridge();
		_jsWxWaitBridge.init(this, _webview, _appKey);
		_wx_wait_webView.addJavascriptInterface(_jsWxWaitBridge, "jsBridge");
	}
	private void setCloseBtnVisible(boolean show) {
		// INVISIBLE keeps the button's layout space, so showing it later does not shift the page.
		_btnClose.setVisibility(show?View.VISIBLE:View.INVISIBLE);
	}
	private boolean isInsideLocalRes(String filePath) throws IOException {
		if (!filePath.startsWith(_localResPath))
			return false;
		String relative = filePath.substring(_localResPath.length());
		if (_inPackageRes) {
			for (String segment : relative.split("/")) {
				if (segment.equals(".."))
					return false;
			}
			return true;
		}
		String base = new File(_localResPath).getCanonicalPath();
		String target = new File(filePath).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}
	@Override
	protected void onActivityResult(int requestCode,
									int resultCode, Intent intent) {
		// The chrome client gets the result before the Activity's default handling.
		_chromeClient.onActivityResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}
	/**
	 * Walks backwards from the previous entry and returns to the first one that is a network URL
	 * and not a WeChat H5 pay page. For example, with history [A http page, B WeChat pay, C
	 * current], step -1 hits B and is skipped, and step -2 goes back to A. If no entry qualifies,
	 * the default behaviour closes the activity.
	 */
	@Override
	public void onBackPressed()
	{
		if (_disableBackPressed)
			return;
		// 向后查找第一个非微信支付的网络页面并返回到该页面
		int step = -1;
		WebBackForwardList mWebBackForwardList = _webview.copyBackForwardList();

		while (_webview.canGoBackOrForward(step)) {
			WebHistoryItem historyItem = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() + step);
			final String currentUrl = historyItem.getUrl();
			if (URLUtil.isNetworkUrl(currentUrl) && !WXH5PayHandler.isWXH5Pay(currentUrl)) {
				_webview.goBackOrForward(step);
				return;
			}
			step = step -1;
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_web_view);
		String pkgName = getPackageName();
		// The bundle is used without a null check, so the launching intent must carry extras;
		// "url" and "appKey" have no defaults.
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("url");
		_appKey = bundle.getString("appKey");
		_useLocalWeb = bundle.getBoolean("useLocalWeb");
		_disableBackPressed = bundle.getBoolean("disablebackpressed",false);
		_inPackageRes =  bundle.getBoolean("isInPackage",false);
		// This prefix must match the form that shouldInterceptRequest produces, or
		// isInsideLocalRes rejects every path.
		if (_inPackageRes)
			_localResPath = "file:///android_asset/";
		else
			_localResPath = "/storage/emulated/0/Android/data/" + pkgName + "/files/sdk_web/";

		_webview = findViewById(R.id.webView);
		_webview.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = _webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		_btnClose = findViewById(R.id.button);

		// Captured so the anonymous listeners and client below can reach this activity.
		final BaseWebView act = this;
		_btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("LoginTag", "你好！");
				act.finish();
			}
		});

		System.out.println("是否使用本地页面加载:" + _useLocalWeb);
		// File and storage access is widened only for locally served pages.
		if (_useLocalWeb) {
			webSettings.setAllowFileAccess(true);
			webSettings.setAllowFileAccessFromFileURLs(true);
			webSettings.setAllowContentAccess(true);

			webSettings.setAllowUniversalAccessFromFileURLs(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setDatabaseEnabled(true);
		}
		webSettings.setAppCacheEnabled(true);

		// The bridge is registered before loadUrl, so the first page loaded already sees
		// "jsBridge".
		_jsBridge = new JsBridge();
		_jsBridge.init(this, _webview, _appKey);
		_webview.addJavascriptInterface(_jsBridge, "jsBridge");
		initWxWaitView();
		_webview.loadUrl(url);
		_chromeClient = new WebChromeClientImpl(this, null, null);
		_webview.setWebChromeClient(_chromeClient);
		_webview.setWebViewClient(new WebViewClient()
		{
			// Lives across navigations: created when a WeChat H5 pay URL appears, used for WeChat
			// launch URLs, and cleared on the next navigation that is not a launch URL.
			private WXH5PayHandler mWXH5PayHandler;
			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				super.onReceivedSslError(view, handler, error);
			}

			public InputStream open(String fileName,Context context) throws IOException {
				if (_inPackageRes) {
					AssetManager manager = context.getAssets();
					String assetPath = fileName.replace(_localResPath,"");
					Log.i("LOGTAG","shouldInterceptRequest url2 = "+assetPath+";threadInfo"+ Thread.currentThread());
					return manager.open(assetPath);
				}else {
					File file = new File(fileName);
					return new FileInputStream(file);
				}
			}
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				if (_useLocalWeb) {
					if (url.contains("/pub/") && !url.startsWith("weixin://") && !url.startsWith("alipays://")) {
						WebResourceResponse response = null;
						try {
							// A URL not beginning with the server prefix is left unchanged here
							// and then fails the path check.
							String filePath = url.replace(Configs.ServerUrl + "/", _localResPath);
							int idx = filePath.indexOf("?");
							if (idx >= 0)
								filePath = filePath.substring(0, idx);
							if (!isInsideLocalRes(filePath))
								return null;

							InputStream localCopy =open(filePath,BaseWebView.this);
							// The MIME type is chosen from the file extension; any other extension
							// leaves response null.
							if (filePath.endsWith(".png"))
								response = new WebResourceResponse("image/png", "UTF-8", localCopy);
							else if (filePath.endsWith(".gif"))
								response = new WebResourceResponse("image/gif", "UTF-8", localCopy);
							else if (filePath.endsWith(".jpg"))
								response = new WebResourceResponse("image/jpeg", "UTF-8", localCopy);
							else if (filePath.endsWith(".jepg"))
								response = new WebResourceResponse("image/jpeg", "UTF-8", localCopy);
							else if (filePath.endsWith(".js"))
								response = new WebResourceResponse("text/javascript", "UTF-8", localCopy);
							else if (filePath.endsWith(".css"))
								response = new WebResourceResponse("text/css", "UTF-8", localCopy);
							else if (filePath.endsWith(".html"))
								response = new WebResourceResponse("text/html", "UTF-8", localCopy);
							// The WebView owns the stream only when a response wraps it, so an
							// unused stream is closed here.
							if (response == null)
								localCopy.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return response;
					}
					return super.shouldInterceptRequest(view, url);
				}
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url)
			{
				// Returning true for an empty or unparseable URL stops the WebView from loading
				// it.
				if (TextUtils.isEmpty(url)) {
					return true;
				}

				Uri uri = null;
				try {
					uri = Uri.parse(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (uri == null) {
					return true;
				}

				// A non-network URL that the active pay handler recognises launches WeChat and
				// reveals the close button so the user can leave the page.
				if (!URLUtil.isNetworkUrl(url)) {
					if (mWXH5PayHandler != null && mWXH5PayHandler.isWXLaunchUrl(url)) {
						act.setCloseBtnVisible(true);

						mWXH5PayHandler.launchWX(view, url);
						return true;
					}
				}

				// A new handler replaces any previous one, and the waiting overlay is shown; the
				// handler's result decides whether the WebView loads the URL.
				if (WXH5PayHandler.isWXH5Pay(url)) {
					mWXH5PayHandler = new WXH5PayHandler();
					_wx_wait_webView.setVisibility(View.VISIBLE);
					return mWXH5PayHandler.pay(url);
				}

				// The handler only gets one follow-up navigation: it handles the redirect if this
				// URL is one, and it is dropped either way.
				if (mWXH5PayHandler != null) {
					if (mWXH5PayHandler.isRedirectUrl(url)) {
						boolean result = mWXH5PayHandler.redirect();
						mWXH5PayHandler = null;
						return result;
					} else {
						mWXH5PayHandler = null;
					}
				}


				// All three Alipay branches start an external activity and return true, so the
				// WebView never tries to load the app scheme itself. Exceptions such as no app
				// handling the link are ignored.
				if (url.startsWith("alipays://platformapi/startApp?")) {
					try
					{
						act.setCloseBtnVisible(true);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
					catch (Exception e)
					{
					}

					return true;
				}else if (url.contains("platformapi/startapp")) {
					try
					{
						act.setCloseBtnVisible(true);
						// Component and selector are cleared and BROWSABLE is added, so the parsed
						// intent resolves like a link from a browser instead of naming a target.
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					}
					catch (Exception e)
					{
					}

					return true;
				}else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp")) {
					try
					{
						act.setCloseBtnVisible(true);
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					}catch (Exception ee) {

					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);

			}
		});
	}
	@Override
	protected void onDestroy() {
		// Stops the timer thread; _webview is nulled afterwards, which the timer task checks for.
		timer.cancel();
		_webview.destroy();
		_webview = null;
		super.onDestroy();
	}
	@Override
	public void onPause()
	{
		super.onPause();

		_webview.onPause();
		// pauseTimers pauses JavaScript timers for all WebViews in the process, not just this one;
		// onResume restarts them.
		_webview.pauseTimers();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		_webview.resumeTimers();
		_webview.onResume();
	}

	public void setBackPressed(boolean disablebackpressed) {
		this._disableBackPressed = disablebackpressed;
	}
	/**
	 * Loads the given page into the overlay and makes it visible over the main view.
	 */
	public void setZFShowUrl(String zhifubao_html_file) {
		this._wxWaitUrl = zhifubao_html_file;
		_wx_wait_webView.loadUrl(_wxWaitUrl);
		_wx_wait_webView.setVisibility(View.VISIBLE);
	}

	final Timer timer = new Timer();
	TimerTask task =new TimerTask() {
		@Override
		public void run() {
			System.out.println("计时任务");
			// The null check guards against the task running after onDestroy has cleared _webview.
			if(_webview!=null)_webview.setVisibility(View.VISIBLE); //设置webView可见

		}
	};

}
