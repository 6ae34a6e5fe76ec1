/*
 * Base class for the online media picker pages. newInstance picks the picture or music subclass
 * from a type code. The pause and destroy lifecycle calls are forwarded to the adapter that a
 * subclass stores once its data has loaded. Subclasses also fill the header and handle the right
 * header button.
 */
package com.norsanor.business.action.fragment;

import android.widget.TextView;

import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.action.adapter.OnlineMediaAdapter;

public abstract class BaseOnlineMediaLibFragment extends BaseFragment {
    /**
     * Assigned by a subclass once its data arrives, so it may still be null during pause or
     * destroy.
     */
    protected OnlineMediaAdapter adapter;

    /**
     * Code 17 gives the picture page and 18 the music page. Any other value falls back to the
     * picture page.
     */
    public static BaseOnlineMediaLibFragment newInstance(int type) {
        BaseOnlineMediaLibFragment fragment;
        switch (type) {
            case 17:
                fragment = new PicOnlineMediaLibFragment();
                break;
            case 18:
                fragment = new MusicOnlineMeidaLibFragment();
                break;
            default:
                fragment = new PicOnlineMediaLibFragment();
                break;
        }
        return fragment;
    }


    @Override
    public void onPause() {
        if (adapter != null) {
            // The adapter is notified before the fragment's own pause.
            adapter.onPasue();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.onDestory();
        }
        super.onDestroy();
    }

    /**
     * 初始化头部布局回调
     */
    public abstract void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right);

    /**
     * 头部布局右边按钮点击调用方法
     */
    public abstract void doActionMenu();


}
