/*
 * Supplies the two swipeable pages of a user's home header: page 0 with charm value, distance and
 * actions, page 1 with profile details. Each page's root view is also the key object returned by
 * instantiateItem, which is why isViewFromObject compares by identity and destroyItem casts the
 * object back to a View. The signed-in user's id is compared with mUser's id to decide what to
 * show and what a header tap does. Profile lines go through setInfoItem or set2InfoItem, which
 * hide any line whose value is empty.
 */
package com.norsanor.business.userinfo.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.PeopleConvertUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.norsanor.business.action.ActionBundle;
import com.norsanor.business.userinfo.activity.UserHomePageActivity;

import java.util.ArrayList;

public class UserHomeHeaderPagerAdapter extends PagerAdapter {
    private People mUser;
    private UserHomePageActivity mActivity;

    public UserHomeHeaderPagerAdapter(People user, UserHomePageActivity activity) {
        mUser = user;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, so instantiateItem only receives positions 0 and 1 and v is always
        // set before it is added.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View v = null;

        if (position == 0) {
            v = LayoutInflater.from(container.getContext()).inflate(R.layout.include_userhome_header_page1, container, false);
            //魅力值
            TextView user_charm_value = (TextView) v.findViewById(R.id.user_charm_value);
            //距离
            TextView user_distance_to_me = (TextView) v.findViewById(R.id.user_distance_to_me);

            ImageButton date_ta = (ImageButton) v.findViewById(R.id.date_ta);

            user_charm_value.setText(Html.fromHtml(mActivity.getResources().getString(R.string.user_charm_value, "" + mUser.getHotCount())));
            // Distance is shown only on another user's page that has a non-empty distance string;
            // on your own page it is always hidden.
            if (!(mUser.getId().equals(IApplication.getInstance().getLoginUser().getId())) && !TextUtils.isEmpty(mUser.getDistanceString())) {
                user_distance_to_me.setText(Html.fromHtml(mActivity.getResources().getString(R.string.user_distance_to_me, "" + mUser.getDistanceString())));
                user_distance_to_me.setVisibility(View.VISIBLE);
            } else {
                user_distance_to_me.setVisibility(View.GONE);
            }


            // On your own page the date button keeps its layout default visibility and gets no
            // click listener.
            if (!mUser.getId().equals(IApplication.getInstance().getLoginUser().getId())) {
                date_ta.setVisibility(View.VISIBLE);
                date_ta.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Starts publishing a P2P date aimed at the user whose page this is.
                        UIHelper.publisActivity(mActivity, new ActionBundle(
                                4, null).fillP2PAction(null, mUser, 18));
                    }
                });
            }
            //点击header：自己弹出选图菜单，他人查看大图
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // On your own header a tap offers album or camera through the activity's
                    // action sheet; for others it opens the large avatar.
                    if (mUser.getId().equals(IApplication.getInstance().getLoginUser().getId())) {
                        ArrayList<Integer> sheetNameIdsImg = new ArrayList<>();
                        sheetNameIdsImg.add(R.string.my_bottom_dialog_album);
                        sheetNameIdsImg.add(R.string.my_bottom_dialog_photo);
                        mActivity.showActionSheet(sheetNameIdsImg);
                    } else {
                        PhotoUIHelper.showCollectImg(mActivity, mUser.getImgUrlBig());

                    }
                }
            });

        } else if (position == 1) {
            v = LayoutInflater.from(container.getContext()).inflate(R.layout.include_userhome_header_page2, container, false);
            //个性签名
            TextView user_signature = (TextView) v.findViewById(R.id.user_signature);
            //生日信息
            TextView user_birthday = (TextView) v.findViewById(R.id.user_birthday);
            //坐标城市
            TextView user_location = (TextView) v.findViewById(R.id.user_location);
            //血型
            TextView user_blood = (TextView) v.findViewById(R.id.user_blood);
            //在读学校
            TextView user_school = (TextView) v.findViewById(R.id.user_school);
            //工作
            TextView user_work = (TextView) v.findViewById(R.id.user_work);
            //真实姓名
            TextView user_real_name = (TextView) v.findViewById(R.id.user_real_name);
            //故乡
            TextView user_hometown = (TextView) v.findViewById(R.id.user_hometown);
            //情感状态
            TextView user_emotion = (TextView) v.findViewById(R.id.user_emotion);
            //联络方式
            TextView user_contact = (TextView) v.findViewById(R.id.user_contact);
            //联络邮箱
            TextView user_email = (TextView) v.findViewById(R.id.user_email);
            //公司信息
            TextView user_company = (TextView) v.findViewById(R.id.user_company);
            //编号
            TextView user_hotnum = (TextView) v.findViewById(R.id.user_hotnum);


            user_signature.setText(mUser.getOwnness());
            // The uid is turned into text first, so this line is not hidden when the id is zero.
            setInfoItem(user_hotnum, R.string.user_hot_value, mUser.getUid() + "");
            setInfoItem(user_real_name, R.string.user_real_name, mUser.getRealname());
            set2InfoItem(user_birthday);
            setInfoItem(user_location, R.string.user_location, mUser.getAreaName());
            setInfoItem(user_hometown, R.string.user_home_town, mUser.getHometown());
            setInfoItem(user_blood, R.string.user_blood, PeopleConvertUtil.getBloodType(NumberUtil.parseInt(mUser.getBloodType())));
            setInfoItem(user_emotion, R.string.user_emotion_state, PeopleConvertUtil.getMarriageType(mUser.getMaritalStatus()));
            setInfoItem(user_contact, R.string.user_contact_phone, mUser.getContactPhone());
            setInfoItem(user_email, R.string.user_contact_mail, mUser.getContactMail());

            setInfoItem(user_school, R.string.user_school, mUser.getSchoolName());//在读学校
            setInfoItem(user_work, R.string.user_work, mUser.getJob());
            setInfoItem(user_company, R.string.user_company_info, mUser.getCompany());

        }
        // The -1 values are MATCH_PARENT, so the page fills the pager in both directions.
        container.addView(v, -1, -1);

        return v;
    }

    /**
     * TextUtils.isEmpty covers both null and empty, so a missing value hides the whole line, label
     * included, instead of showing an empty label.
     */
    private void setInfoItem(TextView tv, int stringRID, String value) {
        if (!TextUtils.isEmpty(value)) {
            tv.setText(mActivity.getString(stringRID, value));
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the birthday, then three spaces, then the constellation name only when the parsed
     * constellation number is above 0; for example birthday text with constellation 0 keeps only
     * the birthday and trailing spaces. With no birthday the line is hidden even if a
     * constellation is set.
     */
    private void set2InfoItem(TextView tv) {
        if (!TextUtils.isEmpty(mUser.getBirthday())) {
            StringBuffer sb = new StringBuffer();
            sb.append(mActivity.getString(R.string.user_birthday, mUser.getBirthday()));
            sb.append("   ");
            if (NumberUtil.parseInt(mUser.getConstellation()) > 0) {
                sb.append(PeopleConvertUtil.getConstellation(NumberUtil.parseInt(mUser.getConstellation())));
            }
            tv.setText(sb.toString());
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }
}
