/*
 * Shows one linked third-party account and lets the user unlink it. onIntent reads the username
 * and platform code from the launching intent. initialHeader and onInit then use that code to pick
 * the title and logo, and onInit shows the username. Tapping the unbind button opens a confirm
 * dialog. On confirm, a user without a phone number is sent to phone binding instead. Otherwise
 * HttpData.unBindingThird runs with a loading overlay, and on success the screen returns RESULT_OK
 * and finishes.
 */
package com.norsanor.business.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.settings.SettingUiHelper;

public class SettingsUnbindThirdActivity extends BaseActivity {

    /**
     * Callers put these extras in the launching intent: EXTRA_VALUE holds the username shown on
     * screen, and EXTRA_TYPE holds the platform code that picks the title, logo, dialog text and
     * unbind request.
     */
    public static final String EXTRA_VALUE = "com.valvira.m.matchu.settings_unbind_third_value";
    public static final String EXTRA_TYPE = "com.valvira.m.matchu.settings_unbind_third_type";

    /**
     * Defaults to 0 when the extra is absent. A code matching none of the three ThirdCode cases
     * leaves the title and logo as the layout set them, and leaves the confirm dialog without a
     * title.
     */
    private int type;// 三方类型
    private String thirdUserName;// 三方用户名

    // views
    private Button btn_unbind_third;
    private ImageView iv_third_logo;
    private TextView tv_third_username;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_settings_unbind_third );
    }

    @Override
    protected void initialHeader( HeaderButton btn_left, TextView btn_title, HeaderButton btn_right )
    {
        super.initialHeader( btn_left, btn_title, btn_right );
        btn_right.setVisibility( View.GONE );
        // Reads type, which is only assigned in onIntent; until then it is 0 and no case matches.
        switch( type ) {
        case Constants.ThirdCode.QQ:// QQ
            btn_title.setText( R.string.default_qq_friend );
            break;
        case Constants.ThirdCode.SINA_WEIBO:// 新浪微博
            btn_title.setText( R.string.default_sina_weibo );
            break;
        case Constants.ThirdCode.WEIXIN:// 微信
            btn_title.setText( R.string.default_weixin_haoyou );
            break;
        }
    }

    @Override
    protected void onIntent( Intent data )
    {
        super.onIntent( data );
        // A null intent leaves both fields at their defaults: a null username and type 0.
        if( data != null ) {
            thirdUserName = data.getStringExtra( EXTRA_VALUE );
            type = data.getIntExtra( EXTRA_TYPE, 0 );
        }
    }

    @Override
    protected void onInit( )
    {
        super.onInit();
        btn_unbind_third = (Button) findViewById( R.id.btn_unbind_third );
        iv_third_logo = (ImageView) findViewById( R.id.iv_third_logo );
        tv_third_username = (TextView) findViewById( R.id.tv_third_username );
        // A null username shows as empty text.
        tv_third_username.setText( thirdUserName );
        switch( type ) {
        case Constants.ThirdCode.QQ:
            iv_third_logo.setImageResource( R.mipmap.unbind_sina_logo );
            break;
        case Constants.ThirdCode.SINA_WEIBO:
            iv_third_logo.setImageResource( R.mipmap.unbind_sina_logo );
            break;
        case Constants.ThirdCode.WEIXIN:
            iv_third_logo.setImageResource( R.mipmap.unbind_wx_logo );
            break;
        }
    }

    @Override
    protected void onListener( )
    {
        super.onListener();
        btn_unbind_third.setOnClickListener( this );
    }

    @Override
    public void onClick( View v )
    {
        super.onClick( v );
        switch( v.getId() ) {
        case R.id.btn_unbind_third:
            // Starts empty, so an unmatched type still opens the dialog, just with an empty title.
            String dialogTitle = "";
            switch( type ) {
            case Constants.ThirdCode.QQ:
                dialogTitle = getResources().getString( R.string.unbind_qq_weibo_alias );
                break;
            case Constants.ThirdCode.SINA_WEIBO:
                dialogTitle = getResources().getString( R.string.unbind_sina_weibo_alias );
                break;
            case Constants.ThirdCode.WEIXIN:
                dialogTitle = getResources().getString( R.string.unbind_wx_alias );
                break;
            }
            UIHelper.showCenterDialog( this, dialogTitle, getString( R.string.default_sure ),
                    getResources().getString( R.string.default_cancel ), new View.OnClickListener() {

                        @Override
                        public void onClick( View v )
                        {
                            // TextUtils.isEmpty counts both null and "" as missing. In either case
                            // the user is offered phone binding and no unbind request is sent.
                            if( TextUtils.isEmpty( user.getPhone() ) ) {// 未绑定手机号
                                UIHelper.showCenterDialog( activity, getString( R.string.must_bind_phone_before_unbind_third ),
                                        getString( R.string.default_sure ), getString( R.string.default_cancel ),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick( View v )
                                            {
                                                // Opens phone binding with the literal arguments ""
                                                // and "86".
                                                SettingUiHelper.goBindPhoneSettings( activity, "", "86" );
                                            }
                                        }, true ).show();
                            } else {
                                // The same type code that chose the logo and texts is sent to the
                                // server.
                                HttpData.unBindingThird( type, new HttpDataCallback<String>() {
                                    @Override
                                    public void onStart( )
                                    {
                                        // Paired with hideLoading in onFinish, so the overlay is
                                        // not cleared in the success or failure branches
                                        // themselves.
                                        showLoading();
                                    }

                                    @Override
                                    public void onFinish( )
                                    {
                                        hideLoading();
                                    }

                                    @Override
                                    public void onFailure( int errCode, String message )
                                    {
                                        // The server's failure message is shown unchanged; the
                                        // screen stays open.
                                        UIHelper.toastMessage( activity, message );
                                    }

                                    @Override
                                    public void onSuccess( String t )
                                    {
                                        UIHelper.toastMessage( activity, R.string.unbind_third_success );
                                        // RESULT_OK is set before finish() so a caller that used
                                        // startActivityForResult can tell the account was
                                        // unlinked.
                                        setResult( RESULT_OK );
                                        finish();
                                    }
                                } );
                            }
                        }
                    }, true ).show();
            break;
        }
    }

    @Override
    protected String getPageName( )
    {
        return "解绑三方账号";
    }
}
