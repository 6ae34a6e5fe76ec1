/*
 * Shows the about-us web page in a WebView, with a loading indicator while each page loads. Links
 * open inside the same WebView. Both the header's left button and the hardware back key step back
 * through its history before closing the screen. onInit must assign the WebView before onLoad
 * configures and loads it.
 */
package com.norsanor.business.settings.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.view.HeaderButton;

/**
 * @ClassName: SettingsAboutUsActivity 
 * @Description: 设置页面：关于我们
 * 
 */
public class SettingsAboutUsActivity extends BaseActivity{
	
	private WebView about_us_webview; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us_settings);
	}
	
	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(about_us_webview.canGoBack()) {
					about_us_webview.goBack();
				}else {
					finish();
				}
			}
		});
		btn_right.setVisibility(View.GONE);
		btn_title.setText(R.string.settings_about_us);
	}

	@Override
	protected void onInit() {
		super.onInit();
		about_us_webview = (WebView) findViewById(R.id.fragment_about_us_webview);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		WebSettings webSetting = about_us_webview.getSettings();
		webSetting.setJavaScriptEnabled(true);
		// The address is the server host from ServerConfig plus a fixed page path.
		about_us_webview.loadUrl(ServerConfig.MULHOSTNAME + "html/v3_3/about_us_android.html");
		
		// onPageStarted and onPageFinished pair showLoading with hideLoading for every page,
		// including links followed inside the view.
		about_us_webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//重写此方法表明点击网页里面的链接还是在当前的webview里跳转,不跳到浏览器那边
				view.loadUrl(url);
                // Returning true tells the WebView that the URL was handled here, since the load
                // was already issued on the previous line.
                return true;  
            }
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideLoading();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showLoading();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if(about_us_webview.canGoBack())
				about_us_webview.goBack();
			else
				finish();
			// Returns true for every back press so the base class never handles it; the screen
			// closes only through finish once the history is empty.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected String getPageName() {
		return "关于我们";
	}
}
