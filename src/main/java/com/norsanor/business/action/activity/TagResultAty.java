/*
 * Shows the content list for one tag and lets the user subscribe to that tag. The Intent supplies
 * the tag as "extra" and a category "type", 61 by default. Categories 11, 61 and 21 each pick a
 * list fragment with its own list "type" argument and the tag id, and 21 also reveals a button
 * that opens the show publisher with this tag. Subscribed tags for each category are kept in the
 * application's attribute store under "tag_list" plus the type, and membership of the current tag
 * sets the header button's state. A successful subscription stores the extended list there, posts
 * a TagSubscribeEvent and switches the button to its subscribed look.
 */
package com.norsanor.business.action.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.event.TagSubscribeEvent;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.action.fragment.ListMicroActionFragment;
import com.norsanor.business.action.fragment.PublicActionFragment;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.show.fragment.ShowHomePageListFragment;
import com.norsanor.sdk.bean.TagBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.norsanor.business.show.activity.PublishShowMainActivity;

/**
 * 标签结果显示页面
 */
public class TagResultAty extends BaseActivity {

    /**
     * Category code, also part of the attribute key; for example 21 reads and writes "tag_list21".
     */
    private int type = 61;
    private BaseFragment contentFag;

    private Button sendBtn;


    private TagBean tagBean;

    /**
     * The list held in the application store for this category; subscribeTag copies it and never
     * changes it in place.
     */
    private List<TagBean> subscribedTags;

    private boolean hasSubscribe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_micro_action_tag);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        type = intent.getIntExtra("type", 61);
        tagBean = (TagBean) intent.getSerializableExtra("extra");
        subscribedTags = (List<TagBean>) IApplication.getInstance().getAttribute("tag_list" + type);
        // contains relies on TagBean's equals, so the tag counts as subscribed only if an equal
        // TagBean is in the stored list.
        if (subscribedTags != null && subscribedTags.contains(tagBean)) {
            hasSubscribe = true;
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        sendBtn = (Button) findViewById(R.id.send_btn);

        // Every case puts the tag id as an int via intValue, next to a list "type" of 5, 9 or 6
        // for categories 11, 61 and 21.
        Bundle extraData = new Bundle();
        //加载相应的fragment并刷新数据
        switch (type) {
            case 11:
                contentFag = new PublicActionFragment();
                extraData.putInt("tag_id", tagBean.getTagId().intValue());
                extraData.putInt("type", 5);
                contentFag.setArguments(extraData);
                break;
            case 61:
                contentFag = new ListMicroActionFragment();
                extraData.putInt("tag_id", tagBean.getTagId().intValue());
                // Only the category 61 list gets can_tag_click, and it is set to false.
                extraData.putBoolean("can_tag_click", false);
                extraData.putInt("type", 9);
                contentFag.setArguments(extraData);
                break;
            case 21:
                // Only category 21 shows the send button and registers this activity as its
                // listener; onClick handles send_btn alone.
                sendBtn.setVisibility(View.VISIBLE);
                sendBtn.setOnClickListener(this);
                contentFag = new ShowHomePageListFragment();
                extraData.putInt("tag_id", tagBean.getTagId().intValue());
                extraData.putInt("type", 6);
                contentFag.setArguments(extraData);
                break;
        }
        fragmentManager.beginTransaction().add(R.id.fragment_content, contentFag).commit();
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(tagBean.getTagName());
        // The padding is applied before either branch, so the subscribed and unsubscribed looks
        // share the same spacing.
        btn_right.getTextView().setPadding(20, 0, 20, 0);
        if (hasSubscribe) {
            btn_right.setText("已订阅");
            btn_right.getTextView().setBackgroundResource(R.drawable.drawable_white_rect);
            // A disabled view delivers no clicks, so an already subscribed tag cannot trigger
            // subscribeTag again from this button.
            btn_right.setEnabled(false);
        } else {
            btn_right.setText("+订阅标签");
            btn_right.getTextView().setBackgroundResource(R.drawable.selector_btn_red);
            btn_right.getTextView().setTextColor(resource.getColor(R.color.white));
        }
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeTag();
            }
        });
    }

    //订阅标签
    private void subscribeTag() {
        // Building a new list leaves the stored list untouched until the server confirms; on
        // failure nothing is written back.
        final List<TagBean> selectedTags = new ArrayList<>();
        if (subscribedTags != null && !subscribedTags.isEmpty()) {
            selectedTags.addAll(subscribedTags);
        }
        // The current tag is appended to the copy, so a stored [A, B] becomes [A, B, current] once
        // the request succeeds.
        selectedTags.add(tagBean);
        //订阅微活动、活动和晒晒
        HttpData.subscibeTag(type, tagBean.getTagId(), new HttpDataCallback<Map>() {
            @Override
            public void onSuccess(Map data) {
                IApplication.getInstance().setAttribute("tag_list" + type, selectedTags);
                EventBus.getDefault().post(new TagSubscribeEvent(type, tagBean));
                // Applies the same subscribed look that initialHeader uses when the tag was
                // already subscribed.
                btn_right.setText("已订阅");
                btn_right.getTextView().setBackgroundResource(R.drawable.drawable_white_rect);
                btn_right.setEnabled(false);
                showText("订阅成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                showText("标签订阅失败");
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.send_btn:
                // The tag reaches the publisher through the application attribute
                // "publish_show_tag_bean_key" rather than the Intent, and the publisher is opened
                // in picture mode.
                IApplication.getInstance().setAttribute("publish_show_tag_bean_key", tagBean);
                ShowUiHelper.goShowPublishMain(this, PublishShowMainActivity.PUBLISH_SHOW_INIT_MODE_PICTURE);
                break;
        }
    }

    @Override
    protected String getPageName() {
        return null;
    }
}
