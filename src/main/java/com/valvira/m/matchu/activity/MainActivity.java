/*
 * Hosts the main screen: MainFragment in the content frame and a SlidingMenu holding MenuFragment.
 * onLoad posts a FinishSameActivityEvent with this class's simple name, and any registered
 * instance with that name that is not the app's current activity finishes when it receives it.
 * onLoad also sets up the Umeng update check and schedules chat, push and background work after
 * two and three seconds. The back key closes the menu or sends the app to the home screen instead
 * of finishing. Activity results are fanned out to both fragments, to a share step and to the Sina
 * SSO handler.
 */
package com.valvira.m.matchu.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.event.FinishSameActivityEvent;
import com.valvira.m.matchu.fragment.MainFragment;
import com.valvira.m.matchu.fragment.MenuFragment;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.MainLoadTasks;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.thirdplatform.SinaUtil;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.slidingmenu.SlidingMenu;
import com.norsanor.business.im.core.ChatManager;
import com.norsanor.sdk.ffmpeg.MediaClient;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * @deprecated 类描述：私信主页
 */
@Deprecated
public class MainActivity extends BaseActivity
{

    /**
     * Key that FinishSameActivityEvent uses to match instances of this class.
     */
    private String simpleName = getClass().getSimpleName();

    /**
     * Defaults to 3 when the intent has no fragmentType; passed to MainFragment.showFragment in
     * onInit.
     */
    private int fragmentType;

    private MainFragment mainFragment;

    private MenuFragment menuFragment;

    private SlidingMenu menu;

    /**
     * When the intent sets it, onInit opens the register-done screen before building the
     * fragments.
     */
    private boolean firstTime;

    /**
     * Main-thread handler for the delayed start-up tasks in onLoad.
     */
    private Handler handler = new Handler();

    @SuppressWarnings("deprecation")
    @TargetApi(11)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // SOFT_INPUT_ADJUST_NOTHING is applied only from API 11 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        // 媒体插件
        MediaClient.getInstance(this);
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Leaving out super means the framework's view and fragment state is never written to
     * outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // 不保存任何状态
    }

    @Override
    protected void onIntent(Intent intent)
    {
        super.onIntent(intent);
        fragmentType = intent.getIntExtra("fragmentType", 3);
        firstTime = intent.getBooleanExtra("firstTime", false);
    }

    @Override
    protected void onInit()
    {
        if (firstTime) {
            UIHelper.goRegisterDoneActivity(this);
        }
        mainFragment = new MainFragment();
        mainFragment.showFragment(fragmentType);
        // mainFragment is created here and used by onLoad, onRestart, the key handler and
        // onActivityResult, so onInit must run before them.
        fragmentManager.beginTransaction().replace(R.id.content_frame, mainFragment).commit();
    }

    @Override
    protected void onLoad()
    {
        super.onLoad();
        // 核心代码,用来移除相同的MainActivity,需要移除的地方需要post这个事件FinishSameActivityEvent,注意,simpleName不能为空
        EventBus.getDefault().post(new FinishSameActivityEvent(0, simpleName));
        // 默认是3G或wifi环境下检查更新,会自动判断是否是强制更新
        UmengUpdateAgent.setDefault();
        // 调试误删
        UpdateConfig.setDebug(true);
        // 设置更新没有提示
        UmengUpdateAgent.setUpdateCheckConfig(false);
        // 静默下载
        UmengUpdateAgent.silentUpdate(this);
        // 设置任何网络都可以下载，默认是仅在Wi-Fi模式下下载
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        // 初始化menu显示
        initMenu();
        // 获取未读信息和百度推送
        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                // Two seconds after load: unread count, chat connection and push binding.
                mainFragment.updateTotalUnreadCount();
                ChatManager.openConnection(null);
                app.bindBaiduPush();
            }
        }, 2000);
        // 启动耗时组件
        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                // After three seconds: background tasks sized by width and height, then the remind
                // count.
                MainLoadTasks.goMultiTask(width, height);
                mainFragment.fetchRemindCount();
            }
        }, 3000);
    }

    /**
     * 初始化菜单
     */
    private void initMenu()
    {
        menu = new SlidingMenu(this);
        // Touch mode 2 is the starting mode; setMenuSlidable switches between it and
        // TOUCHMODE_MARGIN.
        menu.setTouchModeAbove(2);
        menu.setShadowWidthRes(R.dimen.menu_shadow_width);
        menu.setShadowDrawable(R.drawable.shape_menu_shadow);
        menu.setBehindOffsetRes(R.dimen.menu_slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.setMode(0);
        menu.attachToActivity(MainActivity.this, 1);
        menu.setMenu(R.layout.widget_menu_frame);
        menuFragment = new MenuFragment();
        // menuFragment must exist before onActivityResult forwards results to it.
        fragmentManager.beginTransaction().replace(R.id.menu_frame, menuFragment).commit();
    }

    @Override
    public boolean interceptKeyEvent(KeyEvent event)
    {
        // A back key-down closes an open menu, and otherwise starts the home screen, so this
        // activity is not finished; a back key-up falls through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (menu != null && menu.isMenuShowing()) {
                menu.showContent();
            }
            else {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the first menu key-down opens the MainFragment popup; repeats and other keys go
            // to super.
            mainFragment.showPopup();
        }
        else {
            return super.interceptKeyEvent(event);
        }
        // Both handled cases consume the event.
        return true;
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Coming back to this screen refreshes the remind count.
        mainFragment.fetchRemindCount();
    }

    @Override
    public int getBottomHeight()
    {
        return getResources().getDimensionPixelSize(R.dimen.bottom_height);
    }

    @Override
    protected String getPageName()
    {
        return "主页";
    }

    /**
     * 显示菜单
     */
    public void showMenu()
    {
        // menu exists only after onLoad has run initMenu.
        menu.showMenu();
    }

    /**
     * 设置菜单可以滑动
     * 
     * @param slidable
     */
    public void setMenuSlidable(boolean slidable)
    {
        if (slidable) {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        }
        else {
            menu.setTouchModeAbove(2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored entirely; otherwise both fragments see every request
        // code.
        if (data != null) {
            menuFragment.onActivityResult(requestCode, resultCode, data);
            mainFragment.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1512:
                    try {
                        // 1512 carries the chosen IM relations. With at least one, the topic is
                        // shared to them and reported to topic/share with way norsanor_im; any
                        // exception here is caught, so the Sina step below still runs.
                        HashSet<Serializable> mSelectedRelations = (HashSet<Serializable>)data.getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
                        if (mSelectedRelations != null && mSelectedRelations.size() > 0) {
                            ThirdPlatformUtil.shareShow2IM(mSelectedRelations, ThirdPlatformUtil.getTopic());
                            // 分享转发接口
                            Map<String, Object> map = new HashMap<String, Object>();
                            // The topic id is read before setTopic(null) clears the shared topic.
                            map.put("id", ThirdPlatformUtil.getTopic().getId());
                            ThirdPlatformUtil.setTopic(null);
                            map.put("way", "norsanor_im");
                            HttpUtil.post("topic/share", map, String.class, new HttpDataCallback<String>()
                            {

                                @Override
                                public void onSuccess(String data)
                                {
                                }

                                @Override
                                public void onStart()
                                {
                                }

                                @Override
                                public void onFinish()
                                {
                                }

                                @Override
                                public void onFailure(int errCode, String errMsg)
                                {
                                }
                            });
                        }
                    }
                    catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
            // The Sina SSO handler gets every result with data whenever SinaUtil holds one.
            if (SinaUtil.getmSsoHandler() != null) {
                SinaUtil.getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    public void onEventMainThread(FinishSameActivityEvent event)
    {
        // Only instances that are not the app's current activity finish, so the one that posted
        // the event survives if it is current.
        if (event.getActivityName().equals(simpleName) && app.getCurrentActivity() != this) {
            finish();
        }
    }

}
