/*
 * Shows one web page from intent extras with JavaScript on, keeps link navigation inside the same
 * WebView, shows the base loading indicator while a page loads, and lets Back step through the
 * page history before the usual Back handling.
 */
package com.valvira.m.matchu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.view.HeaderButton;

/**
 * 网页: shows the page given as "content" under the header "title"; a path without a scheme is on
 * the host of the app's web pages (ServerConfig.MULHOSTNAME, as the about-us page).
 */
public class WebviewsActivity extends BaseActivity {

	private String title;
	private String content;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webviews);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
	}

	@Override
	protected void onInit() {
		super.onInit();
		webView = (WebView) findViewById(R.id.activity_webviews_wv);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_title.setText(title);
		btn_right.setVisibility(View.GONE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onLoad() {
		super.onLoad();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// showLoading and hideLoading pair up on each page start and finish, redirects
				// included.
				showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideLoading();
			}
		});
		// With no "content" extra nothing is loaded and the page stays blank.
		if (content != null) {
			webView.loadUrl(content.contains("://") ? content : ServerConfig.MULHOSTNAME + content);
		}
	}

	@Override
	public boolean interceptKeyEvent(KeyEvent event) {
		// Back walks back through the page history before it closes the page.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.interceptKeyEvent(event);
	}

	@Override
	protected String getPageName() {
		// The title extra doubles as the page name, and it is null when the extra is absent.
		return title;
	}
}
