/*
 * Shows the user's locally saved drafts in a vertical list and lets them select and delete some of
 * them. onInit builds the adapter on a worker thread from the draft service's local list, then
 * posts a LOAD message so the Handler attaches it to the RecyclerView. The header's right button
 * first opens a delete action sheet that turns on edit mode, then switches between select-all and
 * deselect-all; the left button and back leave edit mode. While edit mode is on, the bottom delete
 * bar is shown whenever at least one draft is checked. The activity is registered on EventBus from
 * onCreate to onDestroy, so DraftRefreshEvent redraws the list.
 */
package com.norsanor.business.userinfo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.DraftsBean;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.userinfo.DraftRefreshEvent;
import com.norsanor.business.userinfo.adapter.UserDraftsAdapter;
import com.norsanor.sdk.invoke.draftbox.IDraftService;
import com.norsanor.sdk.service.ServiceProxy;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserDraftsActivity extends BaseActivity implements ActionSheet.ActionSheetListener, UserDraftsAdapter.DraftCheckChangeListener {

    private RecyclerView mRecyclerView;
    private UserDraftsAdapter mUserDraftsAdapter;
    private TextView mDeleteTv;
    private Handler mHandler;
    private IDraftService draftService;// 草稿服务

    /**
     * Set by onSheetClick. Cleared by the left button, by back, or when a delete leaves no drafts.
     */
    private boolean isEdit = false;// 是否是编辑状态
    /**
     * Only read while isEdit is true; each right-button tap in edit mode flips it and passes the
     * new value to chooseAll.
     */
    private boolean isAllChoose = false;// 是否是全选状态

    /**
     * The `what` value the Handler reacts to, sent once the adapter has been built.
     */
    private final int LOAD = 1;
    private final int DELETE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drafts);
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onInit() {
        super.onInit();
        mRecyclerView = (RecyclerView) findViewById(R.id.drafts_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mDeleteTv = (TextView) findViewById(R.id.draft_delete);
        // Created in onInit, so messages run on the thread that called onInit. Only LOAD is
        // handled: it attaches the adapter built by the worker thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LOAD:
                        mRecyclerView.setAdapter(mUserDraftsAdapter);
                        break;
                    default:
                        break;
                }
            }
        };
        // The draft service may need init and a local read, so this runs off the UI thread.
        // mUserDraftsAdapter stays null until it finishes, and header taps or events before then
        // are ignored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (draftService == null) {
                    draftService = ServiceProxy.getDraftService();
                }
                if (!draftService.isInit()) {
                    draftService.init(activity);
                }
                // The adapter is built from whatever list getLocalDraftList returns at this
                // moment; later events only redraw it and do not re-read it.
                mUserDraftsAdapter = new UserDraftsAdapter(activity, draftService.getLocalDraftList());
                mUserDraftsAdapter.setListener(UserDraftsActivity.this);
                // setAdapter is passed to the Handler instead of being called here, because this
                // Runnable runs on a plain background thread.
                mHandler.sendEmptyMessage(LOAD);
            }
        }).start();
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(getString(R.string.my_drafts));
        btn_right.setText(getString(R.string.manager));
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserDraftsAdapter == null) {
                    return;
                }
                // In edit mode the right button acts as a select-all toggle. For example, the
                // first tap sets isAllChoose to true and shows the allout label; the next tap
                // clears it and shows the all label.
                if (isEdit) {
                    if (isAllChoose) {
                        isAllChoose = false;
                        btn_right.setText(getString(R.string.album_operate_type_all));
                    } else {
                        isAllChoose = true;
                        btn_right.setText(getString(R.string.album_operate_type_allout));
                    }
                    mUserDraftsAdapter.chooseAll(isAllChoose);
                } else {
                    // Outside edit mode, the action sheet with its single delete entry is offered
                    // only when there is at least one draft.
                    if (mUserDraftsAdapter.getItemCount() > 0) {
                        UIHelper.showActionSheet(activity, new int[]{R.string.default_delete}, UserDraftsActivity.this);
                    } else {
                        showText(getString(R.string.no_drafts));
                    }

                }
            }
        });
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed: in edit mode the first press only leaves edit mode and
                // resets the adapter, and only a press outside edit mode closes the screen.
                if (isEdit) {
                    isEdit = false;
                    btn_right.setText(getString(R.string.manager));
                    mUserDraftsAdapter.reset();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onListener() {
        super.onListener();
        // The delete bar goes through the activity's onClick, which dispatches by view id.
        mDeleteTv.setOnClickListener(this);
    }

    @Override
    protected String getPageName() {
        return getString(R.string.my_drafts);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.draft_delete:
                deleteDrafts();
                break;
            default:
                break;
        }
    }

    private void deleteDrafts() {
        // Service setup runs off the UI thread between showLoading and hideLoading; each delete
        // and its UI refresh run on the main thread, since it changes the list the adapter shows.
        new AsyncTask<Object, String, String>() {

            @Override
            protected String doInBackground(Object... params) {
                // The checked drafts are read once, before any delete runs, so the loop works on a
                // fixed snapshot.
                List<DraftsBean> selectBeans = mUserDraftsAdapter.getSelectDrafts();
                for (final DraftsBean bean : selectBeans) {
                    // The service is fetched and initialised if needed for each selected draft.
                    final IDraftService draftService = ServiceProxy.getDraftService();
                    if (!draftService.isInit()) {
                        draftService.init(activity);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            draftService.deleteDraft(bean);//删除
                            mUserDraftsAdapter.notifyDataSetChanged();
                        }
                    });
                }
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The checked drafts are gone, so none is checked now: the count goes to 0 and the
                // delete bar hides.
                mUserDraftsAdapter.chooseAll(false);
                mUserDraftsAdapter.notifyDataSetChanged();
                hideLoading();
                // When the last draft is gone, the bar is hidden, the right button shows the
                // manage label again, and edit mode ends.
                if (mUserDraftsAdapter.getItemCount() == 0) {
                    mDeleteTv.setVisibility(View.GONE);
                    btn_right.setText(getString(R.string.manager));
                    isEdit = false;
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }
        }.execute("");
    }

    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId) {
        switch (stringId) {
            case R.string.default_delete:
                isEdit = true;
                btn_right.setText(getString(R.string.album_operate_type_all));
                mUserDraftsAdapter.setIsDeleteable(true);
                break;
        }
    }

    @Override
    public void onDrafCheckChange() {
        int selecNum = mUserDraftsAdapter.getSelectNum();
        if (selecNum > 0) {
            if (mDeleteTv.getVisibility() != View.VISIBLE) {
                mDeleteTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (mDeleteTv.getVisibility() == View.VISIBLE) {
                mDeleteTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode; it finishes the activity only from the normal
        // list.
        if (isEdit) {
            isEdit = false;
            btn_right.setText(getString(R.string.manager));
            mUserDraftsAdapter.reset();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread. Before the adapter
     * exists the event is dropped; after that it only redraws the current list.
     */
    public void onEventMainThread(DraftRefreshEvent event) {
        if (mUserDraftsAdapter == null) {
            return;
        }
        mUserDraftsAdapter.notifyDataSetChanged();
    }
}
