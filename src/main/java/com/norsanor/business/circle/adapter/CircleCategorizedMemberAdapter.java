/*
 * Groups circle members into lord, admin and member sections and shows them as one flat
 * RecyclerView list of rows: section headers, dividers between sections, and person rows. Each
 * data entry point (setData, refreshData, addData) calls the parent first, then splits the
 * incoming people by identity type into the three lists with categorizeData. It then rebuilds the
 * inherited banners list with initBannerData and notifies the view. onBindHolder reads banners by
 * position and draws the row according to its cell type, so banners, not the raw data, defines row
 * order and count.
 */
package com.norsanor.business.circle.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.Constants;
import com.norsanor.business.circle.fragment.CircleMemberFragment;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.AutoImgView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleCategorizedMemberAdapter<T> extends CircleMemberAdapter<T> {

    /**
     * Cell types stored in each Banner; initBannerData picks them and onBindHolder switches on
     * them to decide which part of the holder to show.
     */
    protected static final int SPLIT = 0;
    protected static final int CATEGORY = 1;
    protected static final int PEOPLE = 2;

    /**
     * Sections in the order the data supplied them; setData replaces these lists, addData appends
     * to them, refreshData clears and refills them, and initBannerData reads them.
     */
    private List<People> lords = new ArrayList<People>();
    private List<People> admins = new ArrayList<People>();
    private List<People> members = new ArrayList<People>();

    public CircleCategorizedMemberAdapter(BaseActivity activity, RecyclerView recyclerView, Constants.PeopleStatus4Group circleStatus) {
        super(activity, recyclerView, circleStatus);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // Position indexes banners, not data, because headers and dividers sit between people;
        // e.g. one lord and two members give six rows (lord header, lord, divider, member header,
        // member, member), so position 2 is the divider.
        BannerViewHolder bannerHolder = (BannerViewHolder) holder;
        Banner banner = banners.get(position);

        switch (banner.getCellType()) {
            case SPLIT:
                bannerHolder.splitBanner.setVisibility(View.VISIBLE);
                break;

            case CATEGORY:
                // The header text comes from the section the banner was built for, since header
                // banners carry no person.
                switch (banner.getPeopleType()) {
                    case LORD:
                        bannerHolder.categoryBanner.setText(resources.getString(R.string.circle_lord));
                        break;

                    case ADMIN:
                        bannerHolder.categoryBanner.setText(resources.getString(R.string.circle_admin));
                        break;

                    case MEMBER:
                        bannerHolder.categoryBanner.setText(resources.getString(R.string.circle_member_short));
                        break;
                }
                bannerHolder.categoryBanner.setVisibility(View.VISIBLE);
                break;

            case PEOPLE:
                final People people = banners.get(position).getPeople();
                // This is the section the row was placed in, which is handed to the operate click
                // along with the person.
                final Constants.PeopleStatus4Group peopleType = banners.get(position).getPeopleType();

                // A row without a person skips all binding below.
                if (people != null) {
                    bannerHolder.userIcon.setImage(AutoImgView.ImageType.NET, people.getImgUrl());
                    bannerHolder.sexIcon.setSexAge(people.getSex(), 0);
                    bannerHolder.nameTv.setText(people.getFinalName());

                    // The badge text follows the person's own identity type. Type 3 hides the
                    // badge, while 1 and 2 set it visible again, since holders are reused.
                    switch (people.getIdentityType()) {
                        case 1:
                            bannerHolder.circleStatus.setText(R.string.circle_lord);
                            bannerHolder.circleStatus.setBackgroundResource(R.drawable.bg_circle_lord);
                            bannerHolder.circleStatus.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            bannerHolder.circleStatus.setText(R.string.circle_admin);
                            bannerHolder.circleStatus.setBackgroundResource(R.drawable.bg_circle_admin);
                            bannerHolder.circleStatus.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            bannerHolder.circleStatus.setText(R.string.circle_member_short);
                            bannerHolder.circleStatus.setVisibility(View.GONE);
                            break;
                    }

                    bannerHolder.signature.setText(people.getOwnness());

                    // Both branches set visibility because a reused holder may still show the
                    // previous row's distance.
                    if (!TextUtils.isEmpty(people.getDistanceString())) {
                        bannerHolder.distanceTv.setVisibility(View.VISIBLE);
                        bannerHolder.distanceTv.setText(people.getDistanceString());
                    }
                    else {
                        bannerHolder.distanceTv.setVisibility(View.GONE);
                    }

                    bannerHolder.tagsTv.setText(people.getTagsString());

                    // The listener captures this row's final person, so a click opens that user's
                    // home page even after the holder is rebound.
                    bannerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserUIHelper.goUserHome(people.getId(), activity);
                        }
                    });

                    // The operate button depends on both the viewer's own circle status and the
                    // listed person's identity type, and every branch sets its visibility so
                    // reused holders are reset.
                    if (isManagerState) {
                        switch (circleStatus) {
                            // A lord viewer gets the multi-operate action on every row except
                            // other type-1 people.
                            case LORD:
                                if (people.getIdentityType().intValue() == 1) {
                                    bannerHolder.operateTv.setVisibility(View.GONE);
                                } else {
                                    bannerHolder.operateTv.setVisibility(View.VISIBLE);
                                    bannerHolder.operateTv.setOnClickListener(new CircleMemberAdapter.OnOperateClick(CircleMemberFragment.CircleMemberOperateType.MULTIOPERATE, people,peopleType));
                                }

                                break;

                            // An admin viewer can only remove type-3 people; other rows hide the
                            // button.
                            case ADMIN:
                                if (people.getIdentityType().intValue() == 3) {
                                    bannerHolder.operateTv.setText(R.string.circle_remove);
                                    bannerHolder.operateTv.setVisibility(View.VISIBLE);
                                    bannerHolder.operateTv.setOnClickListener(new CircleMemberAdapter.OnOperateClick(CircleMemberFragment.CircleMemberOperateType.DELETE, people, peopleType));
                                } else {
                                    bannerHolder.operateTv.setVisibility(View.GONE);
                                }

                                break;

                            default:
                                bannerHolder.operateTv.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        bannerHolder.operateTv.setVisibility(View.GONE);
                    }

                    bannerHolder.peopleBanner.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    @Override
    public void setData(List<T> data) {
        super.setData(data);

        // The lists are swapped for fresh ones from categorizeData, so nothing from earlier data
        // remains.
        Map<String, List<People>> cateData = categorizeData(data);
        lords = cateData.get("lord");
        admins = cateData.get("admin");
        members = cateData.get("member");

        initBannerData();
        notifyDataSetChanged();
    }

    @Override
    public void setData(int totalCount, List<T> data) {
        super.setData(totalCount, data);

        Map<String, List<People>> cateData = categorizeData(data);
        lords = cateData.get("lord");
        admins = cateData.get("admin");
        members = cateData.get("member");

        initBannerData();
        notifyDataSetChanged();
    }

    @Override
    public void addData(int offSet, List<T> data) {
        // The offset goes only to the parent; the new page is appended to each section.
        super.addData(offSet, data);

        // Only the new page is categorized, then the whole banner list is rebuilt, so each header
        // still appears once; e.g. one existing admin plus a page of two members yields admin
        // header, admin, divider, member header and two members.
        Map<String, List<People>> cateData = categorizeData(data);
        lords.addAll(cateData.get("lord"));
        admins.addAll(cateData.get("admin"));
        members.addAll(cateData.get("member"));

        initBannerData();
        notifyDataSetChanged();
    }

    @Override
    public void refreshData(int totalCount, List<T> data) {
        super.refreshData(totalCount, data);

        // The lists are cleared and refilled in place rather than replaced, so the same list
        // objects are kept.
        banners.clear();
        lords.clear();
        admins.clear();
        members.clear();

        Map<String, List<People>> cateData = categorizeData(data);
        lords.addAll(cateData.get("lord"));
        admins.addAll(cateData.get("admin"));
        members.addAll(cateData.get("member"));

        initBannerData();
        notifyDataSetChanged();
    }

    @Override
    protected void initBannerData() {
        // On empty or null data the old banners are cleared and nothing new is added.
        banners.clear();

        // With empty or null data no rows are built, even if the section lists still hold people.
        if (data == null || data.size() == 0) {
            return;
        }

        // Sections are emitted lord, admin, member, and a header is added only when its section
        // has people.
        if (lords.size() > 0) {
            // 创建主人banner
            banners.add(new Banner(CATEGORY, Constants.PeopleStatus4Group.LORD, null));

            for (Object object : lords) {
                // The section lists hold People already; the loop reads them through Object and
                // casts back.
                People people = (People) object;
                banners.add(new Banner(PEOPLE, Constants.PeopleStatus4Group.LORD, people));
            }
        }

        if (admins.size() > 0) {
            // 添加一个分割Banner
            if (lords.size() > 0) {
                banners.add(new Banner(SPLIT, null, null));
            }

            // 创建管理banner
            banners.add(new Banner(CATEGORY, Constants.PeopleStatus4Group.ADMIN, null));
            for (Object object : admins) {
                People people = (People) object;
                banners.add(new Banner(PEOPLE, Constants.PeopleStatus4Group.ADMIN, people));
            }
        }

        if (members.size() > 0) {
            // 添加一个分割Banner
            if (lords.size() > 0 || admins.size() > 0) {
                banners.add(new Banner(SPLIT, null, null));
            }

            // 创建成员banner
            banners.add(new Banner(CATEGORY, Constants.PeopleStatus4Group.MEMBER, null));
            for (Object object : members) {
                People people = (People) object;
                 banners.add(new Banner(PEOPLE, Constants.PeopleStatus4Group.MEMBER, people));
            }
        }
    }

    /**
     * Sorts people by identity type: 1 to lord, 2 to admin, 3 to member, with order kept within
     * each group and any other value dropped. The unchecked cast means elements that are not
     * People fail with ClassCastException, and null data fails in the loop.
     */
    private Map<String, List<People>> categorizeData(List<T> data) {
        Map<String, List<People>> cateData = new HashMap<>();
        List<People> lordTmp = new ArrayList<People>();
        List<People> adminTmp = new ArrayList<People>();
        List<People> memberTmp = new ArrayList<People>();

        for (People people : (List<People>)data) {
            // Unboxing here throws NullPointerException if a person has no identity type.
            switch (people.getIdentityType().intValue()) {
                case 1:
                    lordTmp.add(people);
                    break;
                case 2:
                    adminTmp.add(people);
                    break;
                case 3:
                    memberTmp.add(people);
                    break;

            }
        }

        // All three keys are always put, even for empty lists, so callers' get and addAll calls
        // never receive null.
        cateData.put("lord", lordTmp);
        cateData.put("admin", adminTmp);
        cateData.put("member", memberTmp);

        return cateData;
    }
}
