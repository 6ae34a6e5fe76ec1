/*
 * Hosts the EdtActionFragment that edits and publishes an activity, and routes the header buttons,
 * the back key and activity results to it. The Intent extras supply the "type" that picks the
 * title and is passed to EdtActionFragment.newInstance, and they also become the fragment's
 * arguments. The extras are kept across recreation through onSaveInstanceState. Leaving goes
 * through an action sheet that offers to save a draft or discard, while the header's second right
 * button saves a draft and closes directly. The fragment reference is taken either when initData
 * creates the fragment or, after recreation, when the framework reattaches it in onAttachFragment.
 */
package com.norsanor.business.action.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.action.fragment.EdtActionFragment;

public class PublishActivitys extends BaseActivity implements ActionSheet.ActionSheetListener {

    /**
     * Defaults to 1 when the extras lack "type" or are absent. Types 1, 3 and 4 each get their own
     * title; any other value keeps publish_activity.
     */
    private int actionType = 1;
    private EdtActionFragment edtActionFragment;
    private Bundle intentData;
    /**
     * The two entries of the leave sheet; onSheetClick tells them apart by these same string ids.
     */
    private int[] backItemIds = new int[]{R.string.activity_bottom_dialog_save_draft,
            R.string.activity_bottom_dialog_save_draft_cancel};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // After recreation, brings back the extras bundle stored in onSaveInstanceState so the
        // fragment arguments survive.
        if (savedInstanceState != null) {
            //恢复状态
            intentData = savedInstanceState.getBundle("intentData");
        }
        // The layout holding R.id.fragment_content is set before initData adds the fragment into
        // that container.
        setContentView(R.layout.aty_edt_action);
        //初始化
        initData();
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        // Removes any touch listener on the right button, so only the click listener set below
        // reacts to it.
        btn_right.setOnTouchListener(null);
        int resid = R.string.publish_activity;
        switch (actionType) {
            case 1:
                resid = R.string.public_action_publish;
                break;
            case 3:
                resid = R.string.default_micro_action_fabu;
                break;
            case 4:
                resid = R.string.p2p_action_publish;
                break;
        }
        btn_title.setText(resid);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing is delegated to the fragment; the tap does nothing if no fragment is
                // held yet.
                if (edtActionFragment != null)
                    edtActionFragment.publish();
            }
        });
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActionSheet();
            }
        });
        findViewById(R.id.header_bt_right_left).setOnTouchListener(null);
        // Save-and-close: a draft is saved only when a fragment exists, but the activity finishes
        // in either case.
        findViewById(R.id.header_bt_right_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtActionFragment != null) {
                    edtActionFragment.saveToDrafts();
                }
                finish();
            }
        });
    }

    /**
     * Shows the leave sheet built from backItemIds; the user's choice comes back to this activity
     * in onSheetClick.
     */
    private void toggleActionSheet() {
        UIHelper.showActionSheet(activity, backItemIds, this);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        intentData = intent.getExtras();
        if (intentData != null) {
            actionType = intentData.getInt("type", 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The extras are stored under "intentData" so that onCreate can read them back when the
        // activity is recreated.
        outState.putBundle("intentData", intentData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only the first EdtActionFragment attached is kept. After recreation this is the restored
        // instance, so initData shows it instead of adding a second copy.
        if (edtActionFragment == null && fragment instanceof EdtActionFragment) {
            edtActionFragment = (EdtActionFragment) fragment;
        }
    }

    private void initData() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (edtActionFragment == null) {
            edtActionFragment = EdtActionFragment.newInstance(actionType);
            // The saved or Intent extras become the fragment's arguments.
            edtActionFragment.setArguments(intentData);
            ft.add(R.id.fragment_content, edtActionFragment);
        } else {
            ft.show(edtActionFragment);
        }
        ft.commit();

    }

    @Override
    protected String getPageName() {
        return getString(R.string.public_activity);
    }

    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId) {
        // Both entries finish the activity; only the draft entry asks the fragment to save first.
        switch (stringId) {
            case R.string.activity_bottom_dialog_save_draft:
                if (edtActionFragment != null) {
                    edtActionFragment.saveToDrafts();
                }
                finish();
                break;
            case R.string.activity_bottom_dialog_save_draft_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (edtActionFragment != null) {
            // The fragment's release() runs while the reference is still held, before the activity
            // is torn down.
            edtActionFragment.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the fragment explicitly, so results of requests that this
        // activity started reach it as well.
        if (edtActionFragment != null) {
            edtActionFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key never closes the page directly; it always opens the leave sheet, so leaving
        // needs a choice there.
        toggleActionSheet();
    }
}
