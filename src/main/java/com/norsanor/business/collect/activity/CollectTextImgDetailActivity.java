/*
 * Shows one collected text or image entry in detail: a header row names who posted it, either a
 * person or a circle, and the body shows the text or the photo. onIntent stores the passed
 * CollectList in mData, and onInit and initialHeader both branch on it, so they need onIntent to
 * have run before them. The concrete subclass of mData decides both which body scroll view is
 * shown and which page title is used.
 */
package com.norsanor.business.collect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.String2Stringspan;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.SexAgeView;
import com.facebook.drawee.generic.RoundingParams;
import com.norsanor.business.circle.CircleUiHelper;
import com.norsanor.business.collect.bean.CollectList;
import com.norsanor.business.collect.bean.CollectListImg;
import com.norsanor.business.collect.bean.CollectListText;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.AutoImgView;

/**
 * 文本或图片的详情
 */
@Deprecated
public class CollectTextImgDetailActivity extends BaseActivity {

    /**
     * Intent key for the Serializable CollectList; onIntent reads it back with this key and casts
     * it, so callers must put a CollectList here, and only CollectListText or CollectListImg
     * produce body content.
     */
    public final static String EXTRA_MDATA = "extra_mdata";

    private View item_pressed_layout;
    private AutoImgView item_icon;
    private TextView item_name;

    private TextView item_star;
    private SexAgeView item_sex_age;
    private View item_certification;
    private TextView item_hot;
    private TextView favorites_text_content;
    private AutoImgView favorites_img_content;
    private ScrollView sv_favorites_text_content;
    private ScrollView sv_favorites_img_content;
    /**
     * The entry being shown; it stays null until onIntent runs, and onInit dereferences it without
     * a check.
     */
    private CollectList mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_text_detail);
    }

    @Override
    protected void onIntent(Intent extra) {
        super.onIntent(extra);
        mData = (CollectList) extra.getSerializableExtra(EXTRA_MDATA);
    }

    @Override
    protected void onInit() {
        super.onInit();
        item_pressed_layout = findViewById(R.id.item_pressed_layout);
        item_icon = (AutoImgView) findViewById(R.id.item_icon);
        item_name = (TextView) findViewById(R.id.item_name);
        item_sex_age = (SexAgeView) findViewById(R.id.item_sex_age);
        item_star = (TextView) findViewById(R.id.item_star);
        item_certification = findViewById(R.id.item_certification);
        item_hot = (TextView) findViewById(R.id.item_hot);

        favorites_text_content = (TextView) findViewById(R.id.favorites_text_content);
        favorites_img_content = (AutoImgView) findViewById(R.id.favorites_img_content);

        sv_favorites_text_content = (ScrollView) findViewById(R.id.sv_favorites_text_content);
        sv_favorites_img_content = (ScrollView) findViewById(R.id.sv_favorites_img_content);

        // A creator takes precedence over a circle: the circle branch runs only when there is no
        // creator, and with neither the header row keeps its layout defaults.
        if (mData.getCreator() != null) {
            final People creator = mData.getCreator();
            item_icon.setImage(AutoImgView.ImageType.NET, creator.getImgUrl());
            item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserUIHelper.goUserHome(creator.getId(),activity);
                }
            });
            item_name.setText(creator.getFinalName());
            // A person row always hides the certification badge and shows sex and age instead, the
            // reverse of what the circle branch does.
            item_certification.setVisibility(View.GONE);
            item_sex_age.setVisibility(View.VISIBLE);
            item_sex_age.setSexAge(creator.getSex(), creator.getAge());
            Integer star = creator.getStar();
            // A null or zero star count hides the star label; a count of 3, for example, is
            // formatted into the default_star_count string and shown.
            if (star != null && star.intValue() > 0) {
                item_star.setVisibility(View.VISIBLE);
                item_star.setText(String.format(getString(R.string.default_star_count), star));
            } else {
                item_star.setVisibility(View.GONE);
            }

        } else if (mData.getCircle() != null) {
            final Circle circle = mData.getCircle();
            // Circle avatars are drawn as circles, while person avatars keep the view's default
            // rounding.
            item_icon.setRoundParams(new RoundingParams().setRoundAsCircle(true));
            item_icon.setImage(AutoImgView.ImageType.NET, circle.getImgUrl());
            item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CircleUiHelper.goCircle(activity, circle.getId());
                }
            });

            item_name.setText(circle.getFinalName());
            Integer certifyState = circle.getCertifyState();
            // Only a certify state of exactly 1 shows the badge; null or any other value hides it.
            if (certifyState != null && certifyState.intValue() == 1) {
                item_certification.setVisibility(View.VISIBLE);
            } else {
                item_certification.setVisibility(View.GONE);
            }

            item_sex_age.setVisibility(View.GONE);
            item_star.setVisibility(View.GONE);
        }

        // Only one of the two scroll views is made visible, picked by the entry's subclass; the
        // other keeps whatever visibility the layout gives it.
        if (mData instanceof CollectListText) {
            sv_favorites_text_content.setVisibility(View.VISIBLE);
            favorites_text_content.setText(String2Stringspan.convert2imagespan(activity, ((CollectListText) mData).getText()));
        } else if (mData instanceof CollectListImg) {
            sv_favorites_img_content.setVisibility(View.VISIBLE);
            favorites_img_content.setImage(AutoImgView.ImageType.NET, ((CollectListImg) mData).getPhoto(), true);
        }
    }

    @Override
    protected String getPageName() {
        // The same page name is reported for image entries as for text entries.
        return "收藏的文本详情";
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setVisibility(View.GONE);

        // The title follows the same type test as the body; for any other subclass the title is
        // left as the base class set it.
        if (mData instanceof CollectListImg) {
            btn_title.setText(R.string.collect_img_sc_alias);
        } else if (mData instanceof CollectListText) {
            btn_title.setText(R.string.collect_text_sc_alias);
        }
    }

}
