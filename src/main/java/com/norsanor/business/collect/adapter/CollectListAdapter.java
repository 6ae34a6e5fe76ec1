/*
 * Binds collected entries to a RecyclerView in which every row is of one kind, fixed at
 * construction by a CollectListActivity content-type constant. onCreateHolder picks the row layout
 * and holder from that constant, and onBindHolder casts each item to the matching CollectList
 * subclass and fills the holder. Tapping a row does not navigate from here; it posts a
 * CollectSelectEvent on the default EventBus carrying the type, the item and its position, and a
 * subscriber elsewhere handles it. CollectViewHolder serves three kinds and reads the adapter's
 * type to decide which poster and title pair it shows.
 */
package com.norsanor.business.collect.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.CollectSelectEvent;
import com.valvira.m.matchu.util.String2Stringspan;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.business.collect.activity.CollectListActivity;
import com.norsanor.business.collect.bean.CollectList;
import com.norsanor.business.collect.bean.CollectListAction;
import com.norsanor.business.collect.bean.CollectListImg;
import com.norsanor.business.collect.bean.CollectListMicro;
import com.norsanor.business.collect.bean.CollectListShow;
import com.norsanor.business.collect.bean.CollectListText;
import com.norsanor.component.ui.view.AutoImgView;

import de.greenrobot.event.EventBus;

/**
 * The inherited data list must hold only the subclass that matches mContentType, or the casts in
 * onBindHolder throw ClassCastException.
 */
public class CollectListAdapter extends BaseRecyclerViewAdapter<CollectList> {

    /**
     * Never changes after construction, so one adapter instance cannot mix kinds, and every holder
     * it creates is shaped for this one value.
     */
    private int mContentType;

    public CollectListAdapter(BaseActivity activity, RecyclerView recyclerView, int contentType) {
        super(activity, recyclerView);
        this.mContentType = contentType;
    }


    /**
     * viewType is not consulted; the layout depends only on mContentType. ACTION, SHOW and MICRO
     * share one layout and holder, IMG and TEXT each get their own, and any other value leaves the
     * holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (mContentType) {
            case CollectListActivity.ACTION:// 活动
            case CollectListActivity.SHOW:
            case CollectListActivity.MICRO:// 微秀
            {
                View view = inflater.inflate(R.layout.adapter_collect, null);
                holder = new CollectViewHolder(view);
            }
            break;
            case CollectListActivity.IMG: {
                View img = inflater.inflate(R.layout.adapter_photo, null);
                holder = new PhotoViewHolder(img);
            }
            break;
            case CollectListActivity.TEXT: {
                View text = inflater.inflate(R.layout.adapter_text_collect, null);
                holder = new TextViewHolder(text);
            }
            break;

            default:
                break;
        }
        return holder;
    }

    /**
     * The switch mirrors onCreateHolder, so a kind added there needs a case here that casts to the
     * same holder class.
     */
    @Override
    public void onBindHolder(RecyclerView.ViewHolder vholder, final int position) {
        switch (mContentType) {
            case CollectListActivity.ACTION: {
                // 活动
                CollectViewHolder holder = (CollectViewHolder) vholder;
                final CollectListAction f = (CollectListAction) data.get(position);
                // A circle is used only when it also has an id; otherwise the creator is shown,
                // and if neither applies the avatar and name are not set in this bind, so a
                // recycled row keeps what it showed before.
                if (f.getCircle() != null && f.getCircle().getId() != null) {
                    Circle circle = f.getCircle();
                    holder.circle_imgurl.setImage(AutoImgView.ImageType.NET, circle.getImgUrl());
                    holder.user_name.setText(circle.getName());
                } else if (f.getCreator() != null) {
                    People creator = f.getCreator();
                    holder.circle_imgurl.setImage(AutoImgView.ImageType.NET, creator.getImgUrl());
                    holder.user_name.setText(creator.getFinalName());
                }
                // split(" ")[0] keeps the text before the first space, so a collection time in the
                // form "<date> <time>" shows only its date part; a value with no space is shown
                // whole.
                holder.create_time
                        .setText(activity.getString(R.string.collect_by_time, f.getCollectionTime().split(" ")[0]));
                holder.favorites_activity_haibao.setImage(AutoImgView.ImageType.NET, f.getCoverUrl());
                holder.favorites_activity_title.setText(f.getTitle());

                // position is captured when the row is bound, so the event carries the index the
                // row had at its last bind.
                holder.favorites_list_item_wrp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new CollectSelectEvent(mContentType, f, position));
                    }
                });
            }
            break;
            case CollectListActivity.MICRO: {
                // 微秀
                CollectViewHolder holder = (CollectViewHolder) vholder;
                // Same steps as the ACTION branch, except that the poster comes from getPosterUrl
                // instead of getCoverUrl.
                final CollectListMicro f = (CollectListMicro) data.get(position);

                if (f.getCircle() != null && f.getCircle().getId() != null) {
                    Circle circle = f.getCircle();
                    holder.circle_imgurl.setImage(AutoImgView.ImageType.NET, circle.getImgUrl());
                    holder.user_name.setText(circle.getName());
                } else if (f.getCreator() != null) {
                    People creator = f.getCreator();
                    holder.circle_imgurl.setImage(AutoImgView.ImageType.NET, creator.getImgUrl());
                    holder.user_name.setText(creator.getFinalName());
                }
                holder.create_time
                        .setText(activity.getString(R.string.collect_by_time, f.getCollectionTime().split(" ")[0]));
                holder.favorites_activity_haibao.setImage(AutoImgView.ImageType.NET, f.getPosterUrl());
                holder.favorites_activity_title.setText(f.getTitle());

                holder.favorites_list_item_wrp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new CollectSelectEvent(mContentType, f, position));
                    }
                });
            }
            break;
            case CollectListActivity.SHOW: {
                // 主题
                CollectViewHolder holder = (CollectViewHolder) vholder;
                // Shows use the topic poster and title views, which CollectViewHolder made visible
                // for SHOW, and take their title text from getContent.
                final CollectListShow f = (CollectListShow) data.get(position);

                if (f.getCircle() != null && f.getCircle().getId() != null) {
                    Circle circle = f.getCircle();
                    holder.circle_imgurl.setImage(AutoImgView.ImageType.NET, circle.getImgUrl());
                    holder.user_name.setText(circle.getName());
                } else if (f.getCreator() != null) {
                    People creator = f.getCreator();
                    holder.circle_imgurl.setImage(AutoImgView.ImageType.NET, creator.getImgUrl());
                    holder.user_name.setText(creator.getFinalName());
                }
                holder.create_time
                        .setText(activity.getString(R.string.collect_by_time, f.getCollectionTime().split(" ")[0]));

                // The first photo becomes the cover; with no photos the cover is set to no image.
                if (f.getPhotos() != null && f.getPhotos().size() > 0) {
                    holder.favorites_topic_haibao.setImage(AutoImgView.ImageType.NET, f.getPhotos().get(0).getImgUrl());
                } else {
                    // The String cast makes Java pick the setImage overload that takes a URL,
                    // since a bare null would not select one overload.
                    holder.favorites_topic_haibao.setImage(AutoImgView.ImageType.NET, (String) null);
                }
                holder.favorites_topic_title.setText(f.getContent());
                holder.favorites_list_item_wrp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new CollectSelectEvent(mContentType, f, position));
                    }
                });
            }
            break;
            case CollectListActivity.IMG: {
                // 图片
                PhotoViewHolder holder = (PhotoViewHolder) vholder;
                final CollectListImg collectPhoto = (CollectListImg) data.get(position);
                String photoPath = collectPhoto.getPhoto();
                // Rows with an empty photo path are neither resized nor given a click listener, so
                // they keep whatever a previous bind left on the recycled view.
                if (collectPhoto != null && !TextUtils.isEmpty(photoPath)) {
                    // Each tile is a square one third of activity.width on a side; a width of 1080
                    // gives 360 for both height and width.
                    holder.iv_photo.getLayoutParams().height = activity.width / 3;
                    holder.iv_photo.getLayoutParams().width = activity.width / 3;
                    holder.iv_photo.setImage(AutoImgView.ImageType.NET, photoPath);

                    holder.iv_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new CollectSelectEvent(4, collectPhoto, position));
                        }
                    });
                }
            }
            break;
            case CollectListActivity.TEXT: {
                // 文本
                final CollectListText f = (CollectListText) data.get(position);
                TextViewHolder holder = (TextViewHolder) vholder;

                // Text goes through the same String2Stringspan conversion that the detail screen
                // uses before it is shown.
                holder.collect_text.setText(String2Stringspan.convert2imagespan(activity, f.getText()));
                holder.create_time
                        .setText(activity.getString(R.string.collect_by_time, f.getCollectionTime().split(" ")[0]));

                holder.favorites_list_item_wrp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new CollectSelectEvent(mContentType, f, position));
                    }
                });
            }
            break;
            default:
                break;
        }

    }

    /**
     * Holder for TEXT rows; it needs no adapter state, so it is static.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView create_time;
        TextView collect_text;
        View favorites_list_item_wrp;

        public TextViewHolder(View itemView) {
            super(itemView);
            create_time = (TextView) itemView.findViewById(R.id.create_time);
            collect_text = (TextView) itemView.findViewById(R.id.collect_text);
            favorites_list_item_wrp = itemView.findViewById(R.id.favorites_list_item_wrp);
        }
    }

    /**
     * Holder for IMG rows; only iv_photo is written by this adapter's bind code.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView selectImg;
        AutoImgView iv_photo;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            iv_photo = (AutoImgView) itemView.findViewById(R.id.iv_photo);
            selectImg = (ImageView) itemView.findViewById(R.id.album_my_select);
        }
    }

    /**
     * Not static because the constructor reads mContentType: ACTION and MICRO show the activity
     * poster and title pair and hide the topic pair, and SHOW does the reverse. The bind code for
     * each kind writes only to the pair that is visible.
     */
    public class CollectViewHolder extends RecyclerView.ViewHolder {
        AutoImgView user_imgurl;
        AutoImgView circle_imgurl;
        TextView user_name;
        TextView create_time;
        AutoImgView favorites_topic_haibao;
        AutoImgView favorites_activity_haibao;
        TextView favorites_topic_title;
        TextView favorites_activity_title;
        View favorites_list_item_wrp;

        public CollectViewHolder(View itemView) {
            super(itemView);
            user_imgurl = (AutoImgView) itemView.findViewById(R.id.user_imgurl);
            circle_imgurl = (AutoImgView) itemView.findViewById(R.id.circle_imgurl);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            create_time = (TextView) itemView.findViewById(R.id.create_time);
            favorites_topic_haibao = (AutoImgView) itemView.findViewById(R.id.favorites_topic_haibao);
            favorites_activity_haibao = (AutoImgView) itemView.findViewById(R.id.favorites_activity_haibao);
            favorites_topic_title = (TextView) itemView.findViewById(R.id.favorites_topic_title);
            favorites_activity_title = (TextView) itemView.findViewById(R.id.favorites_activity_title);
            favorites_list_item_wrp = itemView.findViewById(R.id.favorites_list_item_wrp);

            if (mContentType == CollectListActivity.ACTION || mContentType == CollectListActivity.MICRO) {
                favorites_topic_title.setVisibility(View.GONE);
                favorites_topic_haibao.setVisibility(View.GONE);
                favorites_activity_haibao.setVisibility(View.VISIBLE);
                favorites_activity_title.setVisibility(View.VISIBLE);
            } else if (mContentType == CollectListActivity.SHOW) {
                favorites_topic_title.setVisibility(View.VISIBLE);
                favorites_topic_haibao.setVisibility(View.VISIBLE);
                favorites_activity_haibao.setVisibility(View.GONE);
                favorites_activity_title.setVisibility(View.GONE);
            }
        }
    }
}
