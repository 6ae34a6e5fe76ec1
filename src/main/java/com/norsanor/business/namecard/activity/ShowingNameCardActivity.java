/*
 * Shows a business card by loading a local HTML page into a WebView and handing it the card's
 * JSON, then lets the user edit the card, pick which items to include, or send it to an IM chat or
 * through third-party share dialogs, depending on the mode read from the launching Intent. The
 * card comes from the Intent or, when absent, from a "bcard/getMine" post. Results from the edit
 * and choose screens replace the card, and the choose result also switches the mode to choosing.
 * The EventBus registration made in onCreate is removed in onDestroy; in between, two event types
 * drive share toasts and closing the screen.
 */
package com.norsanor.business.namecard.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.SendFromImToIm;
import com.valvira.m.matchu.bean.namecard.NameCard;
import com.valvira.m.matchu.bean.namecard.NameCardItem;
import com.valvira.m.matchu.bean.namecard.NameCardNet;
import com.valvira.m.matchu.event.NamecardIMEvent;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.util.thirdplatform.QQ;
import com.valvira.m.matchu.util.thirdplatform.SinaUtil;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.im.event.SendToImEvent;
import com.norsanor.business.im.model.CChatMessageContentType;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 展示和编辑名片的activity
 */
public class ShowingNameCardActivity extends BaseActivity {
	/**
	 * 点击编辑按钮进入 这个界面
	 */
	public final static int TYPE_FROM_MINE = 2;
	/**
	 * 仅仅用于展示，右上角和左下角没有按钮
	 */
	public final static int TYPE_SHOW_ONLY = 3;
	/**
	 * 选择名片条目后进入 这个界面
	 */
	public final static int TYPE_FROM_CHOOSING = 4;

	/**
	 * Matched in onActivityResult, which reads the returned card from the NAME_CARD_NET extra for
	 * both codes.
	 */
	public final static int REQUEST_CODE_EDIT = 111;
	public final static int REQUEST_CODE_CHOOSE = 222;

	/** 传入NameCardNet类型参数 */
	public final static String NAME_CARD_NET = "NameCardNet";
	/** 是否显示分享类别的dialog */
	public final static String SEND_TO_WHERE = "send_to_where";
	/** 名片界面业务的类型 */
	public final static String TYPE = "type";
	/**
	 * Intent key for the IM target that is passed to the item chooser and put into the
	 * SendToImEvent.
	 */
	public final static String SEND_TO_IM = "sentToIm";

	private HeaderButton mBtn_right;
	private Button bottom_bt_left;

	private NameCardNet nameCardNetBean;
	private WebView wv;

	/** 是否显示分享类别的dialog */
	private boolean showShareDialog;
	private SendFromImToIm sentToIm;
	private TextView mBtn_title;
	private View bottom_ll;
	/**
	 * One of the TYPE_ constants; it defaults to 0 when the Intent lacks it, and then formBtn and
	 * both click handlers do nothing for it.
	 */
	private int mType;

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		if (intent != null) {
			// Null when not supplied, which makes onLoad fetch the user's own card instead.
			nameCardNetBean = (NameCardNet) intent.getSerializableExtra(NAME_CARD_NET);
			showShareDialog = intent.getBooleanExtra(SEND_TO_WHERE, false);
			mType = intent.getIntExtra(TYPE, 0);
			sentToIm = (SendFromImToIm) intent.getSerializableExtra(SEND_TO_IM);
		}
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		mBtn_title = btn_title;
		mBtn_right = btn_right;
		// Only TYPE_FROM_MINE reacts; formBtn hides this button in the show-only and choosing
		// modes.
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (mType) {
				case TYPE_FROM_MINE:
					UIHelper.editNameCardItems(activity, nameCardNetBean);
					break;
				}
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showing_name_card__new);
		// The JavaScript bridge and the UIHelper calls below all use this activity reference.
		activity = this;
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onInit() {
		super.onInit();
		wv = (WebView) findViewById(R.id.webViewWrp);
		// Kept hidden until onPageFinished has injected the card data, so the empty page is not
		// shown.
		wv.setVisibility(View.INVISIBLE);
		wv.setHorizontalScrollBarEnabled(false);  
		wv.setVerticalScrollBarEnabled(false);  

		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		// Page script reaches the NameCardInterface methods under the name NameCardNM; only
		// methods marked @JavascriptInterface are callable from JavaScript.
		wv.addJavascriptInterface(new NameCardInterface(activity), "NameCardNM");

		bottom_bt_left = (Button) findViewById(R.id.bottom_bt_left);
		bottom_ll = findViewById(R.id.bottom_ll);
		formBtn();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// With no card from the Intent it is fetched; on failure nothing is loaded and the WebView
		// stays invisible.
		if (nameCardNetBean == null) {
			HttpUtil.post("bcard/getMine", null, NameCardNet.class,
					new HttpDataCallback<NameCardNet>() {
						@SuppressLint("SetJavaScriptEnabled") @Override
						public void onSuccess(NameCardNet data) {
							nameCardNetBean = data;
							showNamecard();
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {

						}

						@Override
						public void onStart() {
							showLoading();
						}

						@Override
						public void onFinish() {
							hideLoading();
						}
					});
		} else {
			showNamecard();
		}
	};

	private void showNamecard() {
		// Nothing is loaded when there is no card or its JSON text is empty.
		if (nameCardNetBean == null || TextUtils.isEmpty(nameCardNetBean.toArrayJson().toString())) return;
		wv.loadUrl("file:///android_asset/www/namecard.html");
		// The data is pushed only after the page finishes loading, when the page's loadData
		// function exists; the field is read at that moment, so a card replaced in
		// onActivityResult is the one sent.
		wv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 名片数据作为转义后的JS字符串传给页面
				wv.loadUrl("javascript:loadData(" + JSONObject.quote(nameCardNetBean.toArrayJson().toString()) + ")");
				wv.setVisibility(View.VISIBLE);
			}
		});
	};

	@Override
	protected void onListener() {
		super.onListener();
		bottom_bt_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both bottom-button actions need a loaded card, so clicks are ignored until one exists.
		if (nameCardNetBean == null) return;
		switch (v.getId()) {
		case R.id.bottom_bt_left:
			switch (mType) {
			case TYPE_FROM_MINE:
				UIHelper.chooseNameCardItems(activity, nameCardNetBean, sentToIm);
				break;
			case TYPE_FROM_CHOOSING:
				if (showShareDialog) {
					try {
						// If the conversion throws, the exception is only logged and the click has
						// no visible effect.
						NameCard nameCardBean = nameCardNetBean.nameCardNetToNameCard(true);
						StringBuffer sb = new StringBuffer();
						// Collects the attribute ids of chosen items, each followed by a comma;
						// for chosen ids 3 and 7 this gives "3,7," and the trailing comma is cut
						// below to "3,7", while no chosen items give an empty tags value.
						for (NameCardItem i : nameCardNetBean.getValues()) {
							if (!i.is_isNotChosen()) {
								sb.append(i.getAttrId());
								sb.append(",");
							}
						}
						// Share link is WEBHOSTNAME + "u/card/" + the card's random value +
						// "?tags=" + the id list + WEBSUFFIX.
						String mingpianUrl = ServerConfig.WEBHOSTNAME + "u/card/" + nameCardNetBean.getRandom() + "?tags="
								+ (sb.length() > 0 ? sb.subSequence(0, sb.toString().length() - 1).toString() : "")
								+ ServerConfig.WEBSUFFIX;

						// The share outcome comes back as a ShareOutCallBackEvent tagged
						// MINGPIAN_SHOW, which onEventMainThread turns into a toast.
						shareDialog = ThirdPlatformUtil.shareMingpian(activity, null, nameCardBean, mingpianUrl,
								ShareOutCallBackEvent.MINGPIAN_SHOW);
						shareDialog.show();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}

				} else {
					try {
						NameCard nameCardBean = nameCardNetBean.nameCardNetToNameCard(true);
						// 传递bean信息
						EventBus.getDefault().post(new SendToImEvent(sentToIm, CChatMessageContentType.CARD, nameCardBean));
						// 发送出去以后关闭本activity
						finish();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			break;
		}
	};

	private Dialog shareDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is handed to the Sina and QQ SDK objects when they exist, whatever the
		// request code.
		if (SinaUtil.getmSsoHandler() != null) {
			SinaUtil.getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
		if (QQ.getmTencent() != null) {
			QQ.getmTencent().onActivityResult(requestCode, resultCode, data);
		}
		// Only results carrying an Intent are handled; resultCode is not checked.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_CODE_EDIT:
				nameCardNetBean = (NameCardNet) data.getSerializableExtra(NAME_CARD_NET);
				showNamecard();
				break;
			case REQUEST_CODE_CHOOSE:
				nameCardNetBean = (NameCardNet) data.getSerializableExtra(NAME_CARD_NET);
				// After items are chosen the bottom button must send instead of choose, so the
				// mode changes and formBtn relabels the header and button.
				mType = TYPE_FROM_CHOOSING;
				formBtn();
				showNamecard();
				break;
			}
		}
	}

	// 分享回调
	public void onEventMainThread(ShareOutCallBackEvent event) {
		if (event.getContentType() == ShareOutCallBackEvent.MINGPIAN_SHOW) {
			switch (event.getState()) {
			case ShareOutCallBackEvent.SUCCESS:
			
				if ("email".equals(event.getThirdType()) || "sms".equals(event.getThirdType())) {
					//短信和邮件什么都不说
				} else
					UIHelper.toastMessage(activity, R.string.share_success);
				break;
			case ShareOutCallBackEvent.ERROR:
				UIHelper.toastMessage(activity, R.string.share_fail);
				break;
			case ShareOutCallBackEvent.CANCEL:
				UIHelper.toastMessage(activity, R.string.share_cancel);
				break;
			}
		}
	}

	// 结束名片界面
	public void onEventMainThread(NamecardIMEvent event) {
		// Any NamecardIMEvent closes this screen.
		if (event != null) {
			finish();
		}
	}

	/**
	 * Methods called from namecard.html; each uses the outer activity, not the stored mContext.
	 */
	public class NameCardInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		NameCardInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void makeCall(String phonenum) {
			UIHelper.showPhoneDialog(activity, phonenum);
		}

		@JavascriptInterface
		public void showBaiduMap(String addr, String city, double longitude, double latitude) {
			LocationBean location = new LocationBean();
			location.setAddrStr(addr);
			location.setCity(city);
			location.setLongitude(longitude);
			location.setLatitude(latitude);
			UIHelper.showMapLocation(activity, location, 1, R.string.map_company_location);
		}

		@JavascriptInterface
		public void sendEmail(String mail) {
			Intent data = new Intent(Intent.ACTION_SENDTO);
			// ACTION_SENDTO with a mailto: URI opens a mail app addressed to the given address.
			data.setData(Uri.parse("mailto:" + mail));
			activity.startActivity(data);
		}

		@JavascriptInterface
		public void makeSearch(String keyName) {
			// Opens the search results for keyName in the app's own web view screen.
			UIHelper.goWebviewActivity(activity, keyName, "http://www.baidu.com/s?wd=" + keyName, 1);
		}

	}

	/** 按照特定的type来配置按钮样式 */
	private void formBtn() {
		// Modes other than the three listed leave the header and bottom button as initialHeader
		// left them.
		switch (mType) {
		case TYPE_FROM_MINE:
			mBtn_title.setText(R.string.my_namecard);
			mBtn_right.setText(R.string.default_edit);
			bottom_bt_left.setText(R.string.name_card_choose_items);
			break;
		case TYPE_SHOW_ONLY:
			mBtn_title.setText(R.string.name_card_view);
			mBtn_right.setVisibility(View.GONE);
			bottom_ll.setVisibility(View.GONE);
			break;
		case TYPE_FROM_CHOOSING:
			mBtn_title.setText(R.string.name_card_view);
			mBtn_right.setVisibility(View.GONE);
			bottom_bt_left.setText(R.string.default_sent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected String getPageName() {
		return "名片展示页";
	}
}
