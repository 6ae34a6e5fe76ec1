/*
 * Hosts one online media library fragment, chosen by the intent's "type" extra. The header setup,
 * the right-button action and the page name are all handed to that fragment. onIntent must create
 * the fragment before the header setup, onInit or getPageName use it. A local album pick is passed
 * back to the caller and the screen closes.
 */
package com.norsanor.business.action;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.action.fragment.BaseOnlineMediaLibFragment;

public class OnlineMediaLibActivity extends BaseActivity {
    private int type;
    private BaseOnlineMediaLibFragment onlineMediaLibFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true);
        setContentView(R.layout.aty_online_media_lib);
    }

    @Override
    protected void onIntent(Intent it) {
        super.onIntent(it);
        // Falls back to type 17 when the caller gives no "type" extra, and builds the fragment for
        // that type.
        type = it.getIntExtra("type", 17);
        onlineMediaLibFragment = BaseOnlineMediaLibFragment.newInstance(type);
    }

    @Override
    protected void initialHeader(com.valvira.m.matchu.view.HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        onlineMediaLibFragment.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlineMediaLibFragment.doActionMenu();
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.fragment_content, onlineMediaLibFragment);
        ft.commit();

    }

    @Override
    protected String getPageName() {
        return onlineMediaLibFragment.getPageTitle().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.RequestCode.LOCAL_ALBUM_REQUEST_CODE://把返回的本地结果交回调用方并关闭页面
                // A null result, such as a cancelled pick, is ignored and the screen stays open.
                if (data != null) {
                    // The flag is_net false tells the caller that the media is local. The result
                    // is always sent with code 17, whatever resultCode the album returned.
                    data.putExtra("is_net", false);
                    activity.setResult(17, data);
                    activity.finish();
                }
                break;
        }
    }
}
