/*
 * Shows the paged members of one action and lets its creator invite and remove members. onIntent
 * works out the action id and whether the user is the creator. onInit points the paged list at
 * activity/members with that id and shows the kick-out button and bottom bar only to the creator.
 * The kick-out button toggles a selection mode held in isEdit: the first tap enters it, and the
 * second sends the selected ids, posts a MemberChangedEvent and reloads from the first page.
 * Invitations come back through onActivityResult from the relation-network picker.
 */
package com.norsanor.business.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.SampleMemberAdapter;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.event.MemberChangedEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.PageListRecyclerLayout;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 活动成员列表：创建者可以邀请和踢出成员
 */
public class UserNormalMenberActivity extends BaseActivity {
    private SampleMemberAdapter mPeopleAdapter;
    private PageListRecyclerLayout<People> pageListRecyclerLayout;
    private LinearLayout bottomLayout;
    private long actionId;
    /**
     * True only when the action's creator id equals the signed-in userId; it decides whether the
     * kick-out button and the bottom bar are shown.
     */
    private boolean isAdmin;
    private boolean isHideBottom;
    /**
     * True while members are being picked for removal; back then leaves this mode instead of the
     * screen.
     */
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_member);
        // This line needs pageListRecyclerLayout, which onInit assigns, so onInit must already
        // have run when setContentView returns.
        pageListRecyclerLayout.initData();
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        Bundle bundle = intent.getExtras();
        Action action = (Action) bundle.getSerializable("action");
        isHideBottom = bundle.getBoolean("action_hide_bottom");
        // With only an id passed, isAdmin stays false, so the screen offers no invite or kick-out.
        if (action == null) {
            actionId = bundle.getLong("action_id");
        } else {
            actionId = action.getId();
            // Both ids are compared as strings, so their numeric types need not match.
            isAdmin = String.valueOf(action.getUserId()).equals(String.valueOf(userId));
        }
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        btn_title.setText(getString(R.string.action_member_colon));
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        bottomLayout = (LinearLayout) findViewById(R.id.action_bottom_layout);
        // Hidden on this screen; inviteTv is the only bottom-bar control this screen handles.
        findViewById(R.id.action_operateTv).setVisibility(View.GONE);
        pageListRecyclerLayout = (PageListRecyclerLayout<People>) findViewById(R.id.pageListRecyclerLayout);
        mPeopleAdapter = new SampleMemberAdapter(activity, pageListRecyclerLayout.getRecyclerView(), TextView.class);
        mPeopleAdapter.setIsPreventPostEvent(true);
        pageListRecyclerLayout.setAdapter(mPeopleAdapter);
        pageListRecyclerLayout.setUrl("activity/members");
        pageListRecyclerLayout.setToken(new TypeToken<List<People>>() {
        });
        // Each page request carries the action id as "id".
        pageListRecyclerLayout.getMap().put("id", actionId);
        btn_right.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        btn_right.setText(getString(R.string.action_kickout_member));
        bottomLayout.setVisibility(isAdmin && !isHideBottom ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onListener() {
        super.onListener();
        findViewById(R.id.inviteTv).setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_bt_right:
                // 第一次点击进入选择，第二次提交选中的成员
                if (!isEdit) {
                    isEdit = true;
                    btn_right.setText("确认");
                    bottomLayout.setVisibility(View.GONE);
                    // Selection mode uses model 19 and hides the bottom bar; resetRightBtn sets
                    // model 17 again.
                    mPeopleAdapter.setModel(19);
                } else if (mPeopleAdapter.getSelectedPeople().isEmpty()) {
                    // Confirming with nothing selected only shows a hint and stays in selection
                    // mode.
                    showText("请选择需要踢出的成员!");
                } else {
                    kickOut();
                }
                break;
            case R.id.inviteTv:
                // The picker is opened with circles hidden and limits set to -1; its result is
                // handled in onActivityResult.
                UIHelper.showRelationNetWork(activity, new RelativeInitOptionsBean().setShowCircle(false).setLimits(-1));
                break;
        }
    }

    private void kickOut() {
        final ArrayList<People> selects = mPeopleAdapter.getSelectedPeople();
        StringBuilder ids = new StringBuilder();
        for (People p : selects) {
            // Ids are joined with commas, e.g. 12 and 34 give "12,34".
            ids.append(ids.length() == 0 ? "" : ",").append(p.getId());
        }
        HttpData.kickOut(actionId, ids.toString(), new HttpDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The event carries the action id and the removed people; the screen then leaves
                // selection mode and reloads from page 0.
                EventBus.getDefault().post(new MemberChangedEvent(MemberChangedEvent.MemberChangedType.LEAVE, actionId, selects));
                resetRightBtn();
                pageListRecyclerLayout.setPageNum(0);
                pageListRecyclerLayout.initData();
            }

            @Override
            public void onFailure(int code, String msg) {
                showText(msg);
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
    }

    private void resetRightBtn() {
        isEdit = false;
        btn_right.setText(getString(R.string.action_kickout_member));
        // Only the creator can reach selection mode, because the right button is shown only to
        // them, so isAdmin is not checked again here.
        bottomLayout.setVisibility(isHideBottom ? View.GONE : View.VISIBLE);
        // Clears every selection so the next selection mode starts empty.
        mPeopleAdapter.chooseAll(false, false);
        mPeopleAdapter.setModel(17);
    }

    @Override
    public void onBackPressed() {
        if (isEdit) {
            resetRightBtn();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and results without data are ignored.
        if (requestCode != Constants.RequestCode.RELATIVE_NETWORK || data == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        HashSet<Serializable> selected = (HashSet<Serializable>) data.getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
        StringBuilder ids = new StringBuilder();
        if (selected != null) {
            for (Serializable s : selected) {
                // Only People entries are invited; anything else in the set is skipped.
                if (s instanceof People) {
                    ids.append(ids.length() == 0 ? "" : ",").append(((People) s).getId());
                }
            }
        }
        // No request is sent when no person was picked. A successful invite shows a toast and does
        // not reload the list.
        if (ids.length() > 0) {
            HttpData.invitationToAction(actionId, ids.toString(), new HttpDataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    UIHelper.toastMessage(activity, "邀人成功");
                }

                @Override
                public void onFailure(int code, String msg) {
                    showText(msg);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.action_member_colon);
    }
}
