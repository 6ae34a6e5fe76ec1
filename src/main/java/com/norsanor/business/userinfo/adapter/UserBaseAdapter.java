/*
 * Binds a list of People into UserInfoBannerView rows and keeps a selected flag on each person,
 * which list code reads back later. Subclasses fix the operation view type T and fill it in
 * getOperateStage. The Class<T> given to the constructor decides whether the banner's text view or
 * its image view is passed to that hook. The model field decides whether the choose button shows.
 * chooseAll and setChecked change the selection flags, and getSelectedPeople collects them;
 * setChecked either flips a flag directly or posts a RelationListItemSelectEvent and lets that
 * event's callback apply the change.
 */
package com.norsanor.business.userinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.RelationListItemSelectEvent;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.component.ui.view.UserInfoBannerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public abstract class UserBaseAdapter<T extends View >  extends BaseRecyclerViewAdapter<People> {
    public static final int NONE = 17;
    public static final int SINGLE_MODEL = 18;
    public static final int MULTIPLE_MODEL = 19;
    /**
     * When true, setChecked changes the flag locally and posts no event.
     */
    private boolean isPreventPostEvent;
    protected int model = NONE;
    /**
     * Compared with TextView.class and ImageView.class on bind; the unchecked cast to T there is
     * only correct when this matches T.
     */
    private Class<T> mTClass;
    private BaseActivity mActivity;
    public UserBaseAdapter(BaseActivity activity, RecyclerView recyclerView, Class<T> tClass, int model) {
        super(activity, recyclerView);
        mActivity = activity;
        this.mTClass = tClass;
        this.model = model;
    }
    public UserBaseAdapter(BaseActivity activity, RecyclerView recyclerView, Class<T> tClass) {
        this(activity, recyclerView, tClass, NONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is the same kind of fresh banner.
        UserInfoBannerView view = new UserInfoBannerView(mActivity);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        final People user = data.get(position);

        final UserViewHolder h = (UserViewHolder) holder;
        final UserInfoBannerView userbanner = h.item;
        // The tag lets setChecked detect that a recycled banner now shows a different person.
        userbanner.setTag(user);
        if (user != null) {

            userbanner.setUserInfo(user);
            userbanner.getChooseBtn().setChecked(user.isSelected());
            userbanner.setDistance(user.getDistanceString());
            // 设置操作阶段
            if(mTClass.equals(TextView.class)) {
                getOperateStage((T)userbanner.getOperateTv(), position, user);
            } else if(mTClass.equals(ImageView.class)) {

                getOperateStage((T)userbanner.getOperateIv(), position, user);
            }
            // 获取订单状态
            getOrderStatus(userbanner.getOrderStatusTv(), position, user);
            // NONE hides the button. SINGLE_MODEL makes no visibility call, so the button keeps
            // whatever state the recycled banner had. MULTIPLE_MODEL hides the button only on the
            // row of the inherited userId.
            switch (model) {
                case NONE:
                    userbanner.setChooseBtnVisiable(false);
                    break;
                case SINGLE_MODEL:

                    break;
                case MULTIPLE_MODEL:
                    if (user.getId().equals(userId)) {
                        userbanner.setChooseBtnVisiable(false);
                    } else {
                        userbanner.setChooseBtnVisiable(true);
                        userbanner.getChooseBtn().setChecked(user.isSelected());
                        if (user.isCanNotSelected()) {
                            userbanner.getChooseBtn().setCheckedUnChance();
                        }
                    }
                    break;
            }


            // A new listener on each bind replaces the previous one, so a click always reports the
            // person bound last.
            userbanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(userbanner, user);
                }
            });
        }
    }
    protected void onItemClick(UserInfoBannerView view, People user){}

    public class UserViewHolder extends RecyclerView.ViewHolder {
        UserInfoBannerView item;

        public UserViewHolder(View itemView) {
            super(itemView);
            item = (UserInfoBannerView) itemView;
        }

    }

    /**
     * Called on every bind with a non-null person, and only when tClass is TextView or ImageView.
     */
    protected abstract void getOperateStage(T operateView, int position, People data);

    protected void getOrderStatus(TextView orderStatus, int position, People data) {

    }


    /**
     * 选中所有的人
     * @param isChecked 选中还是反选
     * @param bForceUpdate 是否刷新列表
     */
    public void chooseAll(boolean isChecked, boolean bForceUpdate) {
         // People marked as not selectable are skipped both ways; the current user is skipped only
         // when selecting, so unchecking all clears their flag too.
         for(int i = 0; i < data.size(); i++) {
             People p = data.get(i);
             if (p.isCanNotSelected() || (isChecked && p.getId().equals(userId))) {
                 continue;
             }
             p.setSelected(isChecked);
         }
        // Without a refresh the flags change but the visible checkboxes keep their old state until
        // the rows are bound again.
        if(bForceUpdate) {
            notifyDataSetChanged();
        }

    }
    public void setModel(int model) {
        this.model =model;
        // Rebinding every row is what applies the new model to the choose buttons.
        notifyDataSetChanged();
    }

    /**
     * 返回所有被选中的人
     */
    public ArrayList<People> getSelectedPeople() {
        // The list is new, but it holds the same People objects in data order.
        ArrayList<People> peoples = new ArrayList<>();
        for(People p : data) {
            if(p.isSelected()) {
                peoples.add(p);
            }
        }
        return peoples;

    }

    protected void setChecked(final UserInfoBannerView userbanner, final People user, final boolean isChecked) {
        // Ignores the call if the banner has since been rebound to another person.
        if (userbanner.getTag() != null && userbanner.getTag().equals(user)) {
            if (user.isCanNotSelected()) {
                userbanner.getChooseBtn().setChecked(user.isSelected());
            } else {
                // Only a real change acts; when the flag already equals isChecked, the button is
                // just resynced.
                if (isChecked != user.isSelected()) {
                    if(isPreventPostEvent) {
                      // Because isChecked differs from the flag here, flipping the flag sets it to
                      // isChecked.
                      user.setSelected(!user.isSelected());
                        userbanner.getChooseBtn().setChecked(user.isSelected());
                        return;
                    }
                    // With events allowed, the flag is left unchanged here. onClick applies
                    // isChecked, while onCancel only resets the button to !isChecked, which equals
                    // the stored flag.
                    EventBus.getDefault().post(new RelationListItemSelectEvent(user, new RelationListItemSelectEvent.ClickCallback() {
                        @Override
                        public void onClick() {
                            user.setSelected(isChecked);
                            userbanner.getChooseBtn().setChecked(isChecked);
                        }

                        @Override
                        public void onCancel() {
                            userbanner.getChooseBtn().setChecked(!isChecked);
                        }
                    }, activity));
                } else {
                    userbanner.getChooseBtn().setChecked(user.isSelected());
                }
            }
        }
    }

    public UserBaseAdapter setIsPreventPostEvent(boolean preventPostEvent) {
        isPreventPostEvent = preventPostEvent;
        // Returns this so the call can be chained after construction.
        return  this;
    }
}
