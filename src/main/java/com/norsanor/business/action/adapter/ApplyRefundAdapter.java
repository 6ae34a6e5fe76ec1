/*
 * Drives a grid of refund evidence pictures. Each picture tile shows a local or web image and
 * uploads itself, and one extra tile at the end opens an action sheet to pick from the album or
 * camera. Pictures enter through addItem and leave through deleteImg. Binding a tile whose picture
 * is compressed but not yet uploaded starts its upload. The upload listener writes the server
 * address, seconds and expiry back into the same ActionPoster, so getDatas exposes the result. The
 * isUploading flag on each poster keeps a second bind from starting a parallel upload of the same
 * file.
 */
package com.norsanor.business.action.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.ActionPoster;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.google.gson.internal.LinkedTreeMap;
import com.norsanor.business.action.activity.ApplyRefundActivity;
import com.norsanor.component.ui.view.NorsanorUploadImageView;
import com.norsanor.sdk.invoke.network.IUploadFileListener;
import com.norsanor.sdk.service.network.CommUploadFileParams;
import com.norsanor.sdk.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;

public class ApplyRefundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ActionSheet.ActionSheetListener {

    public static final int ITEM_TYPE_ADD = 0;
    public static final int ITEM_TYPE_IMG = 1;


    /**
     * Picked pictures in display order. The list is created once and never set to null in this
     * class, so picture tile i always shows mImgs.get(i).
     */
    private ArrayList<ActionPoster> mImgs;
    /**
     * 布局参数
     */
    private int marti_size = 0;
    private int comment_grid_height;

    private ApplyRefundActivity mActivity;
    private Resources mResources;
    private int MAX_ITEM_COUNT = 1;

    public ApplyRefundAdapter(BaseActivity activity, int max) {
        super();
        // The cast means only an ApplyRefundActivity may be passed; any other BaseActivity throws
        // ClassCastException here.
        mActivity = (ApplyRefundActivity) activity;
        MAX_ITEM_COUNT = max;
        mResources = activity.getResources();
        comment_grid_height = mResources.getDimensionPixelOffset(R.dimen.refund_upload_pic_height);

        marti_size = mResources.getDimensionPixelOffset(R.dimen.publish_upload_pic_marti);

        mImgs = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.adapter_add_pic, parent, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, comment_grid_height);
        params.setMargins(marti_size, marti_size, marti_size, marti_size);
        contentView.setLayoutParams(params);
        return new ItemHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemHolder viewHolder = (ItemHolder) holder;
        switch (getItemViewType(position)) {
            case ITEM_TYPE_ADD:
                viewHolder.uploadImageView.setImage(String.valueOf(R.mipmap.comment_photo_add), NorsanorUploadImageView.MODEL_RES_IMAGE);
                viewHolder.uploadImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Once the list holds MAX_ITEM_COUNT pictures, the add tile stays visible
                        // but only shows a limit message.
                        if (mImgs == null || mImgs.size() >= MAX_ITEM_COUNT) {
                            mActivity.showText(mResources.getString(R.string.activity_poster_max_num, MAX_ITEM_COUNT));
                            return;
                        }
                        UIHelper.showActionSheet(mActivity, new int[]{R.string.activity_bottom_dialog_album,
                                R.string.activity_bottom_dialog_photo}, ApplyRefundAdapter.this);
                    }
                });
                break;
            case ITEM_TYPE_IMG: //图片
                // Picture tiles occupy positions 0 to size-1, so the adapter position indexes
                // mImgs directly.
                final ActionPoster poster = mImgs.get(position);
                if (poster.isNetwork()) {
                    viewHolder.uploadImageView.setImage(poster.getNetUri(), NorsanorUploadImageView.MODEL_WEB_IMAGE);
                } else {
                    viewHolder.uploadImageView.setImage(poster.getUri(), NorsanorUploadImageView.MODEL_LOCAL_IMAGE);
                }
                // A picture is uploaded once it is compressed and has not yet succeeded, so
                // rebinding a tile after a failed upload starts it again.
                if (poster.isCompress() && !poster.isUploadSuccess()) {
                    //如果已经压缩了，传到服务器
                    uploadCoverImg(poster, viewHolder);
                }
                viewHolder.uploadImageView.setOnClickByResultListener(new NorsanorUploadImageView.OnClickByResultListener() {
                    @Override
                    public void onFailureClick(View v) {
                        UIHelper.showCenterDialog(mActivity, mResources.getString(R.string.activity_poster_upload_fail),
                                mResources.getString(R.string.default_sure),
                                mResources.getString(R.string.default_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //还没有网络地址，重新上传
                                if (TextUtils.isEmpty(poster.getNetUri())) {
                                    uploadCoverImg(poster, viewHolder);
                                }
                            }
                        }, true);
                    }

                    @Override
                    public void onSuccessClick(View v) {
                        mActivity.seePoster(poster);
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the add tile. With MAX_ITEM_COUNT 1 and no pictures, the
        // count is 1 and position 0 is the add tile. With one picture, the count is 2: position 0
        // is the picture and position 1 the add tile.
        return position == getItemCount() - 1 ? ITEM_TYPE_ADD : ITEM_TYPE_IMG;
    }

    @Override
    public int getItemCount() {
        int size = mImgs == null ? 0 : mImgs.size();
        size += 1;
        // Picture count plus one add tile, capped at MAX_ITEM_COUNT + 1; for example, a max of 3
        // with 3 pictures gives 4.
        return Math.min(size, MAX_ITEM_COUNT + 1);
    }


    /**
     * Returns the live list, so callers see the upload results written into each poster.
     */
    public ArrayList<ActionPoster> getDatas() {
        return mImgs;
    }


    public void addItem(ActionPoster item) {
        if (item != null) {
            mImgs.add(item);
            // The first picture added to an empty list is flagged as the cover; later additions
            // leave the flag alone.
            if (mImgs.size() == 1)
                mImgs.get(0).setCover(true);//第一张是封面
            // Only the new picture's slot is announced; the add tile stays after it because it
            // always takes the last position.
            notifyItemInserted(mImgs.size() - 1);
        }
    }


    public void deleteImg(int position) {
        mImgs.remove(position);
        // Rebinds every tile, since removing a picture shifts all later positions, including the
        // add tile.
        notifyDataSetChanged();
    }

    public ActionPoster getItem(int position) {
        return (mImgs != null && position >= 0 && position < mImgs.size()) ? mImgs.get(position) : null;
    }

    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId) {
        switch (stringId) {
            case R.string.activity_bottom_dialog_album:
                PhotoUIHelper.showLocalAlbum(mActivity, 5);
                break;
            case R.string.activity_bottom_dialog_photo:
                PhotoUIHelper.showCamera(mActivity);
                break;

            default:
                break;
        }

    }

    //上传封面图片
    public synchronized void uploadCoverImg(final ActionPoster poster, final ItemHolder holder) {
        //如果是正在上传就不上传
        if (poster.isUploading()) {
            // The uploading flag is set in onStart and cleared in onFinish, on failure or after a
            // successful reply, so this stops an upload already in flight from being restarted.
            return;
        }
        // The request sends the poster's local file to the server's p/ua path with fileType
        // refundImg; the outcome arrives only through the listener below.
        String url = ServerConfig.WSHOSTNAME.concat("p/ua");
        final CommUploadFileParams params = new CommUploadFileParams();
        params.setUploadUrl(url);
        params.addParams("fileType", "refundImg");
        params.setUploadType(2);
        params.setUploadFile(new File(poster.getUri()));

        params.setUploadListener(new IUploadFileListener() {

            @Override
            public void onStart(Object tag) {
                poster.setUploading(true);
                holder.uploadImageView.setProgress(0);
            }

            @Override
            public void onFinish(Object tag) {
                poster.setUploading(false);
            }

            @Override
            public void onUploadSuccess(String result, Object tag) {
                // Progress reaches 1 only here, because onProgressUpdate ignores values of 1 and
                // above.
                holder.uploadImageView.setProgress(1f);
                LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(result);
                // A reply without the address counts as a failed upload.
                if (ltm.get("keyReturn") == null) {
                    onUploadFailure(tag);
                    return;
                }
                // keyReturn becomes the server address, which later stops the failure dialog from
                // retrying. Seconds and expires are stored as strings, so a missing key becomes
                // the text null.
                poster.setNetUri(String.valueOf(ltm.get("keyReturn")));
                poster.setSeconds(String.valueOf(ltm.get("seconds")));
                poster.setExpires(String.valueOf(ltm.get("expires")));
                poster.setUploadSuccess(true);
                poster.setUploading(false);

            }

            @Override
            public void onUploadFailure(Object tag) {
                holder.uploadImageView.setUploadFail();
                // Clearing both flags lets a later bind or the failure dialog start the upload
                // again.
                poster.setUploading(false);
                poster.setUploadSuccess(false);

            }

            @Override
            public void onProgressUpdate(float progress) {
                if (progress < 1f) {
                    holder.uploadImageView.setProgress(progress);
                }
            }
        });

        holder.uploadImageView.setUploadFileParams(params);
        holder.uploadImageView.startUploadFile();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public NorsanorUploadImageView uploadImageView;

        public ItemHolder(View itemView) {
            super(itemView);
            uploadImageView = (NorsanorUploadImageView) itemView.findViewById(R.id.upload_img);
        }
    }
}
