/*
 * Fallback share screen used when no third-party client is installed: it shows the shared image
 * and an editable copy of the share text, plus a live length counter. For Sina Weibo (thirdType
 * 3), the right header button sends the text, image URL and link through
 * SinaUtil.sendWithoutClient once the trimmed text is within 140 characters. onInit reads
 * shareText and bitmapUrl, so onIntent must have stored them first. A loading overlay appears when
 * sending starts and is removed in onResume, when the screen comes back to the front.
 */
package com.valvira.m.matchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.thirdplatform.SinaUtil;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.component.ui.view.AutoImgView;

public class ShareWhenNoClientActivity extends BaseActivity {

    /**
     * Counted in Java chars of the trimmed text, for both the send check and the counter.
     */
    public static final int maxLength = 140;// 自己的分享最长为 字节

    public static final String SHARE_TEXT = "shareText";
    public static final String BITMAP_URL = "bitmapUrl";
    public static final String THIRD_TYPE = "thirdType";
    public static final String CONTEYT_TYPE = "contentType";
    public static final String SHARE_URL = "shareUrl";

    private AutoImgView shared_img;
    private EditText share_content;
    private TextView check_last_num;


    private String shareText;
    private String bitmapUrl;
    private String shareUrl;
    private int thirdType;
    private int contentType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_when_no_client);
    }

    @Override
    protected void onInit() {
        super.onInit();
        share_content = (EditText) findViewById(R.id.activity_share_content);
        check_last_num = (TextView) findViewById(R.id.activity_check_last_num);
        shared_img = (AutoImgView) findViewById(R.id.activity_shared_img);
        if (!TextUtils.isEmpty(bitmapUrl)) {
            shared_img.setVisibility(View.VISIBLE);
            shared_img.setImage(AutoImgView.ImageType.NET, bitmapUrl);
        }
        share_content.setText(shareText);
        // Over the limit the counter shows how far over it is, as a negative number: 150 chars
        // gives "-10/"; within the limit it shows the length, such as "40/". This first fill does
        // not trim, while the watcher later does.
        if (shareText.length() > maxLength) {
            check_last_num.setText(maxLength - shareText.length() + "/");
        } else {
            check_last_num.setText(shareText.length() + "/");
        }
        // Puts the cursor after the prefilled text.
        share_content.setSelection(share_content.length());
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        // 3: 新浪微博
        if (thirdType == 3) {
            btn_title.setText(R.string.share_to_sina_title);
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check and the counter both use the trimmed length, but the untrimmed
                    // text is what gets sent.
                    if (share_content.getText().toString().trim().length() > maxLength) {
                        UIHelper.toastMessage(activity, getString(R.string.share_weibo_text_max_length));
                    } else {
                        showLoading();
                        SinaUtil sinaUtil = new SinaUtil(ShareWhenNoClientActivity.this);
                        sinaUtil.sendWithoutClient(share_content.getText().toString(), bitmapUrl, shareUrl);
                    }

                }
            });
        }
    }


    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null) {
            shareText = intent.getStringExtra(SHARE_TEXT);
            bitmapUrl = intent.getStringExtra(BITMAP_URL);
            shareUrl = intent.getStringExtra(SHARE_URL);
            // Defaults to -1 when the extra is missing, which matches no platform, so no send
            // button is wired.
            thirdType = intent.getIntExtra(THIRD_TYPE, -1);
            contentType = intent.getIntExtra(CONTEYT_TYPE, -1);
        }
    }

    @Override
    protected void onListener() {
        super.onListener();
        share_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed on each edit with the same rule as onInit, but on trimmed text, so
                // spaces at either end are not counted.
                if (s.toString().trim().length() > maxLength) {
                    check_last_num.setText(maxLength - s.toString().trim().length() + "/");
                } else {
                    check_last_num.setText(s.toString().trim().length() + "/");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the overlay from showLoading when the user returns after sending through the web
        // flow.
        hideLoading();
    }

    @Override
    protected String getPageName() {
        return "没有三方客户端时的内容分享页";
    }

}
