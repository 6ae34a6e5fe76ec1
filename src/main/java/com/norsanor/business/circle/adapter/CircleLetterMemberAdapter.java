/*
 * Binds the rows of a RecyclerView circle member list. Each loaded People becomes a Banner of cell
 * type 2, tagged with a status taken from its identity type. The parent's data setters are
 * overridden so that banners are rebuilt from data and the list redrawn after every change.
 * Binding fills avatar, sex, name, role badge, signature, distance and tags, opens the user's home
 * on tap, and in manager state shows an operate button chosen by the viewer's own circle status.
 */
package com.norsanor.business.circle.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.Constants.PeopleStatus4Group;
import com.norsanor.business.circle.fragment.CircleMemberFragment.CircleMemberOperateType;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.AutoImgView.ImageType;

import java.util.List;

/**
 * @description: 圈子成员Adapter
 * @字母索引
 */
public class CircleLetterMemberAdapter<T> extends CircleMemberAdapter<T> {

    public CircleLetterMemberAdapter(BaseActivity activity, RecyclerView recyclerView, PeopleStatus4Group circleStatus) {
        super(activity, recyclerView, circleStatus);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        final BannerViewHolder bannerHolder = (BannerViewHolder) holder;
        CircleMemberAdapter<T>.Banner banner = banners.get(position);
        // Only cell type 2 is bound; a holder of any other type is left as it was.
        switch (banner.getCellType()) {
            case 2:
                final People people = banners.get(position).getPeople();
                final PeopleStatus4Group peopleType = banners.get(position).getPeopleType();
                if (people != null) {
                    // 加载头像
                    bannerHolder.userIcon.setImage(ImageType.NET, people.getImgUrl());
                    bannerHolder.sexIcon.setSexAge(people.getSex(), 0);
                    bannerHolder.nameTv.setText(people.getFinalName());

                    // Identity 1 shows the lord badge, 2 the admin badge, and 3 hides the badge.
                    // Visibility is set in each case because holders are reused.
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
                            // 普通成员
                            bannerHolder.circleStatus.setText(R.string.circle_member_short);
                            bannerHolder.circleStatus.setVisibility(View.GONE);
                            break;
                    }
                    // 签名
                    bannerHolder.signature.setText(people.getOwnness());
                    // 距离
                    if (!TextUtils.isEmpty(people.getDistanceString())) {
                        bannerHolder.distanceTv.setVisibility(View.VISIBLE);
                        bannerHolder.distanceTv.setText(people.getDistanceString());
                    }else {
                        bannerHolder.distanceTv.setVisibility(View.GONE);
                    }
                    // 标签
                    bannerHolder.tagsTv.setText(people.getTagsString());

                    bannerHolder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserUIHelper.goUserHome(people.getId(), activity);
                        }
                    });

                    // A LORD viewer gets a MULTIOPERATE button on every member except those with
                    // identity 1. An ADMIN viewer gets a remove button only on ordinary members
                    // (identity 3). Other viewers, and any viewer outside manager state, get no
                    // button.
                    if (isManagerState) {
                        switch (circleStatus) {
                            case LORD:
                                if (people.getIdentityType() != 1) {
									bannerHolder.operateTv.setVisibility(View.VISIBLE);
									bannerHolder.operateTv.setOnClickListener(new OnOperateClick(CircleMemberOperateType.MULTIOPERATE, people, peopleType));
                                } else {
									bannerHolder.operateTv.setVisibility(View.GONE);
								}
                                break;
                            case ADMIN:
                                if (people.getIdentityType() == 3) {
                                    bannerHolder.operateTv.setText(R.string.circle_remove);
                                    bannerHolder.operateTv.setVisibility(View.VISIBLE);
                                    bannerHolder.operateTv.setOnClickListener(new OnOperateClick(CircleMemberOperateType.DELETE, people, peopleType));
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
        // Cleared first because initBannerData returns early on empty data without clearing.
        // Without this, setting an empty list would leave the old rows on screen.
        banners.clear();
        initBannerData();
        notifyDataSetChanged();
    }

    @Override
    public void setData(int total, List<T> data) {
        super.setData(total, data);
        banners.clear();
        initBannerData();
        notifyDataSetChanged();
    }

    @Override
    public void addData(int total, List<T> data) {
        super.addData(total, data);
        // No explicit clear is needed here: for non-empty data, initBannerData clears and rebuilds
        // banners from the whole data list.
        initBannerData();
        notifyDataSetChanged();
    }

    @Override
    public void refreshData(int total, List<T> data) {
        super.refreshData(total, data);
        banners.clear();
        initBannerData();
        notifyDataSetChanged();
    }

    @Override
    protected void initBannerData() {
        // Empty or null data leaves banners untouched, which is why callers that replace data
        // clear it first.
        if (data == null || data.size() == 0) {
            return;
        }
        banners.clear();
        // An unchecked cast, so T must be People for this adapter to work.
        List<People> dataTmp = (List<People>) data;

        for (People p : dataTmp) {
            // Identity types outside 1 to 3 produce no banner. For example, identities [1, 3, 0]
            // give two banners, lord then member, in data order.
            switch (p.getIdentityType()) {
                case 1:// 圈主
                    banners.add(new Banner(2, PeopleStatus4Group.LORD, p));
                    break;
                case 2:// 管理员
                    banners.add(new Banner(2, PeopleStatus4Group.ADMIN, p));
                    break;
                case 3:// 成员
                    banners.add(new Banner(2, PeopleStatus4Group.MEMBER, p));
                    break;
            }
        }
    }

}
