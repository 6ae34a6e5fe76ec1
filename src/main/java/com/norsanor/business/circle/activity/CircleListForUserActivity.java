/*
 * Shows the circle list of one user inside a CircleListMainFragment, reading the user id, display
 * name and item type from the launching intent. The header title is built from the name, and the
 * publish button is hidden unless the list belongs to the signed-in user. While the activity lives
 * it is registered on the default EventBus, so a circle click posted elsewhere can open that
 * circle's group chat when the item type is 1.
 */
package com.norsanor.business.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.event.UserRelationCircleClickEvent;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.circle.CircleUiHelper;
import com.norsanor.business.circle.fragment.CircleListMainFragment;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.view.ImUiHelper;

import de.greenrobot.event.EventBus;

public class CircleListForUserActivity extends BaseActivity {

    /**
     * Intent extra keys read in onIntent; the fragment receives the same values under its own keys
     * user_id, person and type.
     */
    public final static String USERID_KEY = "userid_key";
    public final static String SHE_KEY = "she_key";
    public final static String COUNT_KEY = "count_key";
    public final static String ITEM_TYPE = "item_type";
    private CircleListMainFragment mainFragment;

    private long mUserId;
    private String mShe;
    private String mCount;
    private int mItemType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data_list);
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onIntent(Intent data) {
        super.onIntent(data);
        // A missing user id defaults to 0 and a missing item type to 0, and type 0 makes
        // onEventMainThread ignore circle clicks.
        mUserId = data.getLongExtra(USERID_KEY, 0L);
        mShe = (String) data.getSerializableExtra(SHE_KEY);
        mCount = null;
        mItemType = data.getIntExtra(ITEM_TYPE, 0);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        // An empty or null count selects the format that takes only the name; otherwise both name
        // and count fill the title.
        if (TextUtils.isEmpty(mCount)) {
            btn_title.setText(String.format(getString(R.string.my_circle_no_count), mShe));
        } else {
            btn_title.setText(String.format(getString(R.string.my_circle), mShe, mCount));
        }


        btn_right.setText(" + ");

        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CircleUiHelper.showPublishingCircle(CircleListForUserActivity.this, null);
            }
        });

        // only the owner of the list may publish
        if (mUserId != user.getId()) {
            btn_right.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onLoad() {
        super.onLoad();

        // Builds the list fragment from the intent values and adds it to the fl_content container;
        // a new fragment is added each time onLoad runs.
        mainFragment = new CircleListMainFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", mUserId);
        args.putString("person", mShe);
        args.putInt("type", mItemType);
        mainFragment.setArguments(args);

        FragmentTransaction localFragmentTransaction = fragmentManager.beginTransaction();
        localFragmentTransaction.add(R.id.fl_content, mainFragment);
        localFragmentTransaction.commit();
    }


    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name; item type 1
     * opens a group chat for the clicked circle and closes this list, and any other type leaves
     * the click unhandled here.
     */
    public void onEventMainThread(UserRelationCircleClickEvent event) {
        if (event == null || event.getCircle() == null) return;
        switch (mItemType) {
            case 1:
                ImUiHelper.toChat(activity, CChatMessageType.GROUP, event.getCircle().getId(), event.getCircle());
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected String getPageName() {
        return "圈子列表";
    }
}
