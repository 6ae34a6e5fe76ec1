/*
 * Supplies one full-size page per Photo for a Gallery-style AdapterView. Each page is a frame
 * holding a network image with a note panel layered over it, and the panel starts hidden. Every
 * panel is tagged "al" plus its position. showNote finds the selected page's panel by that tag,
 * makes it visible, and records the time. setShow must be called before showNote, because showNote
 * reads show.
 */
package com.norsanor.business.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Photo;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.view.ClickPointFrameLayout;
import com.norsanor.business.show.view.ShowNotePanel;
import com.norsanor.component.ui.view.AutoImgView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowPhotoPagerAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater inflater;
    /**
     * Used only to find the selected item and to search its child views for a tagged note panel.
     */
    protected AdapterView<?> adapterview;
    private List<Photo> photos = new ArrayList<Photo>();
    protected IApplication app;
    protected People user;
    /**
     * Stays 0 when no user is logged in.
     */
    protected long userId;
    private Animation showAnimation;
    /**
     * Supplies the isShowNote flag that gates showNote; null until setShow is called.
     */
    private Show show;
    /** key值为当前选中项的id, value值为最后一次出现的时间 */
    private Map<Long, Long> annotationStates = new HashMap<>();

    public ShowPhotoPagerAdapter(Context context, AdapterView<?> adapterview) {
        this.mContext = context;
        this.adapterview = adapterview;
        inflater = LayoutInflater.from(mContext);
        app = IApplication.getInstance();
        user = app.getLoginUser();
        if (user != null) {
            userId = user.getId();
        }
        showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_alpha_show_hide);
    }

    /**
     * 根据选中项的tag找到注解层并显示
     */
    public void showNote() {
        // Item ids equal positions, so the selected id rebuilds the tag set in getView; if
        // position 2 is selected, the code looks for "al2".
        if (show.isShowNote()) {
            long id = adapterview.getSelectedItemId();
            View alView = adapterview.findViewWithTag("al" + id);// 根据id获取view
            // The tagged panel may not exist yet, for example before the selected page is laid
            // out, in which case nothing happens.
            if (null != alView) {
                Long value = annotationStates.get(id);
                long currentTime = System.currentTimeMillis();
                alView.setVisibility(View.VISIBLE);
                // Keys by item id, so showing the same page again overwrites its timestamp instead
                // of adding an entry.
                annotationStates.put(id, currentTime);
            }
        }
    }

    public void setData(List<Photo> photos) {
        // A null list becomes an empty one, so getCount and getView never dereference null.
        this.photos = photos == null ? new ArrayList<Photo>() : photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, which showNote relies on to rebuild the panel tag.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new page is built in code: a frame with the image first and the note panel second, so
        // the panel draws on top.
        if (convertView == null) {
            holder = new ViewHolder();
            ClickPointFrameLayout clickPointRl = new ClickPointFrameLayout(mContext);
            holder.imageView = new AutoImgView(mContext);
            // 获取hierarchy 构建者
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
            // The placeholder is center-cropped to fill the page, while the loaded photo is
            // fit-centered so it shows whole.
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(mContext.getResources().getDrawable(R.mipmap.default_img),
                    ScalingUtils.ScaleType.CENTER_CROP).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();
            // 给View设置hierarchy
            holder.imageView.setHierarchy(hierarchy);
            clickPointRl.addView(holder.imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            holder.al = new ShowNotePanel(mContext);
            holder.al.setVisibility(View.GONE);
            clickPointRl.addView(holder.al, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            convertView = clickPointRl;
            // The page gets Gallery layout params because the parent is a Gallery.
            convertView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            convertView.setTag(holder);
        } else {
            // A recycled page reuses its image view and panel through the holder stored in the
            // tag.
            holder = (ViewHolder) convertView.getTag();
        }
        String imgUrl = photos.get(position).getImgUrl();
        // The image is reset on every bind, so a recycled page never keeps the previous photo.
        holder.imageView.setImage(AutoImgView.ImageType.NET, imgUrl);

        // 添加注解层
        holder.al.removeAllViews();
        if (photos != null) {
            // Existing note views were cleared just above, and the panel is refilled from this
            // photo's descriptions; a null photo leaves it empty.
            Photo photo = photos.get(position);
            if (photo != null) {
                holder.al.setNotes(photo.getDescriptions());
            }
        }
        // Hidden on every bind so a recycled page never shows notes early; only showNote makes it
        // visible.
        holder.al.setVisibility(View.GONE);
        // Retagged with the new position so showNote finds the recycled panel under the right key.
        holder.al.setTag("al" + position);
        return convertView;
    }

    public void setShow(Show show) {
        this.show = show;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * Holds the two children of a page so getView can rebind without searching the view tree.
     */
    private final static class ViewHolder {
        AutoImgView imageView;
        ShowNotePanel al;
    }
}
