/*
 * Backs a RecyclerView that edits a list of day-by-day ActionSchedule entries, one row per entry
 * followed by a single trailing add row. Each row writes its text fields back into its bound
 * ActionSchedule when a field loses focus, and leaveFoucs saves the field that still has focus. A
 * picture picked from the action sheet is attached through setImge to the row stored in
 * currentPosition. Rebinding that row starts uploadCoverImg, which records the server's answer on
 * the ActionPoster. Before the list is read, getUploadFailedNum sets each entry's isNull flag, and
 * getDatas then removes the entries flagged empty.
 */
package com.norsanor.business.action.adapter;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.ActionPoster;
import com.valvira.m.matchu.bean.ActionSchedule;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.facebook.drawee.drawable.ScalingUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.norsanor.component.ui.view.NorsanorUploadImageView;
import com.norsanor.sdk.invoke.network.IUploadFileListener;
import com.norsanor.sdk.service.network.CommUploadFileParams;
import com.norsanor.sdk.service.network.UploadFileState;
import com.norsanor.sdk.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActionSchedulAdapter extends RecyclerView.Adapter implements ActionSheet.ActionSheetListener{
    private BaseActivity mContext;
    private RecyclerView recyclerView;
    private List<ActionSchedule> actionSchedules;
    /**
     * Only TYPE_ITEM and TYPE_ADD are returned by getItemViewType; TYPE_TITLE to TYPE_CONTENT tell
     * an EdtTextWatcher which ActionSchedule field to write.
     */
    private static final int TYPE_ITEM = 18;
    private static final int TYPE_ADD = 19;
    private static final int TYPE_TITLE = 20;
    private static final int TYPE_MEAL = 21;
    private static final int TYPE_TRAFFIC = 22;
    private static final int TYPE_HOTEL = 23;
    private static final int TYPE_CONTENT = 24;
    /**
     * Index of the row whose add-picture button was last tapped; setImge attaches the chosen
     * poster to this row.
     */
    private int currentPosition=0;

    public NorsanorUploadImageView currentUploadImg;
    /**
     * Last EditText that had any focus change, gained or lost, as recorded by EdtTextWatcher;
     * leaveFoucs reads it.
     */
    private EditText focusedEditText;

    public ActionSchedulAdapter(BaseActivity context,RecyclerView recyclerView,List<ActionSchedule> actionSchedules){
        mContext = context;
        this.recyclerView = recyclerView;
        // A null list is replaced by a fresh one holding a single ActionSchedule(1), so the editor
        // always opens with at least one day row.
        if(actionSchedules==null){
            this.actionSchedules = new ArrayList<>();
            this.actionSchedules.add(new ActionSchedule(1));
        }else{
            this.actionSchedules = actionSchedules;
        }
    }
    /**
     * Any viewType other than TYPE_ITEM or TYPE_ADD yields a null holder; getItemViewType produces
     * only those two.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        switch (viewType){
            case TYPE_ITEM:
                // Inflating with a null parent drops the layout params of the XML root, which is
                // why the add row gets explicit params below.
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_action_extra_scheduing, null);
                holder = new ItemHolder(itemView);
                break;
            case TYPE_ADD:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.button_add, null);
                itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                holder = new AddHolder(itemView);
                break;
        }
        return holder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case TYPE_ITEM:
                final ItemHolder itemHolder = (ItemHolder) holder;
                final ActionSchedule schedule = actionSchedules.get(position);
                // The label is the 1-based row number, so position 0 shows "D1" and position 2
                // shows "D3".
                itemHolder.titleNumTv.setText("D" + (position + 1));
                itemHolder.addPicBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Remembers the row before the sheet opens, so the picture that comes back
                        // through setImge lands on this schedule.
                        currentPosition = position;
                        UIHelper.showActionSheet(mContext,new int[]{R.string.activity_bottom_dialog_album,R.string.activity_bottom_dialog_photo},ActionSchedulAdapter.this);
                    }
                });
                itemHolder.deleteTv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The entry is removed and every row is rebound, which refreshes the D
                        // numbers and the positions captured by the listeners.
                        actionSchedules.remove(position);
                        notifyDataSetChanged();
                    }
                });
                itemHolder.deletePicImg.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Both the poster and the image string are cleared, because
                        // checkDataIsNotNull treats either one as content.
                        actionSchedules.get(position).setPicPoster(null);
                        actionSchedules.get(position).setImage(null);
                        notifyItemChanged(position);
                    }
                });
                // A row holds at most one picture: the add button is disabled and the picture area
                // shown only while a poster is set.
                if (schedule.getPicPoster() == null) {
                    itemHolder.picLayout.setVisibility(View.GONE);
                    itemHolder.addPicBtn.setEnabled(true);
                } else {
                    itemHolder.addPicBtn.setEnabled(false);
                    itemHolder.picLayout.setVisibility(View.VISIBLE);

                    // Posters that come from the network are shown from their net URI, and local
                    // ones from their file URI.
                    if (schedule.getPicPoster().isNetwork()) {
                        itemHolder.pic.setImage(schedule.getPicPoster().getNetUri(), NorsanorUploadImageView.MODEL_WEB_IMAGE, true);
                    } else {
                        itemHolder.pic.setImage(schedule.getPicPoster().getUri(), NorsanorUploadImageView.MODEL_LOCAL_IMAGE, true);
                    }

                    // An upload is started only while the view reports NONE or WAIT. A poster not
                    // yet uploaded is first shown as failed; the listener's onStart then resets
                    // the progress to 0.
                    if (itemHolder.pic.getUploadFileState() == UploadFileState.NONE || itemHolder.pic.getUploadFileState() == UploadFileState.WAIT) {
                        if (!schedule.getPicPoster().isUploadSuccess()) {
                            itemHolder.pic.setUploadFail();
                        }
                        uploadCoverImg(itemHolder.pic, schedule.getPicPoster());
                    } else {
                        // The view is already past the waiting states, so this bind only shows a
                        // failure and starts nothing.
                        if(!schedule.getPicPoster().isUploadSuccess()){
                            itemHolder.pic.setUploadFail();
                        }
                    }
                    itemHolder.pic.setOnClickByResultListener(new NorsanorUploadImageView.OnClickByResultListener() {
                        @Override
                        public void onFailureClick(View v) {
                            // Tapping a failed picture retries the upload. The guard in
                            // uploadCoverImg keeps this from starting a second upload while one is
                            // running or after one has succeeded.
                            uploadCoverImg(itemHolder.pic, actionSchedules.get(position).getPicPoster());
                        }

                        @Override
                        public void onSuccessClick(View v) {

                        }
                    });
                }

                itemHolder.titleEdt.setText(schedule.getTitle());
                // Each field gets its own watcher bound to this schedule. The watcher is also
                // stored as the field's tag so leaveFoucs can find it; text is only saved when
                // focus leaves the field.
                View.OnFocusChangeListener watcher = new EdtTextWatcher(schedule, TYPE_TITLE);
                itemHolder.titleEdt.setOnFocusChangeListener(watcher);
                itemHolder.titleEdt.setTag(watcher);

                itemHolder.mealEdt.setText(schedule.getEat());
                View.OnFocusChangeListener watcher1 = new EdtTextWatcher(schedule, TYPE_MEAL);
                itemHolder.mealEdt.setOnFocusChangeListener(watcher1);
                itemHolder.mealEdt.setTag(watcher1);

                itemHolder.hotelEdt.setText(schedule.getResidence());
                View.OnFocusChangeListener watcher2 = new EdtTextWatcher(schedule, TYPE_HOTEL);
                itemHolder.hotelEdt.setOnFocusChangeListener(watcher2);
                itemHolder.hotelEdt.setTag(watcher2);

                itemHolder.trafficEdt.setText(schedule.getTraffic());
                View.OnFocusChangeListener watcher3 = new EdtTextWatcher(schedule, TYPE_TRAFFIC);
                itemHolder.trafficEdt.setOnFocusChangeListener(watcher3);
                itemHolder.trafficEdt.setTag(watcher3);

                itemHolder.contentEdt.setText(schedule.getDetail());
                View.OnFocusChangeListener watcher4 = new EdtTextWatcher(schedule, TYPE_CONTENT);
                itemHolder.contentEdt.setOnFocusChangeListener(watcher4);
                itemHolder.contentEdt.setTag(watcher4);
                break;
            case TYPE_ADD:
                final AddHolder addHolder = (AddHolder)holder;
                addHolder.addBtn.setText("\u6dfb\u52a0\u66f4\u591a\u884c\u7a0b");
                addHolder.addBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The add row sits at index size(), so with two schedules the position is
                        // 2 and addItem appends ActionSchedule(3).
                        addItem(position);
                    }
                });
                break;
        }
    }

    public int getItemCount() {
        // One extra item for the trailing add row.
        return actionSchedules.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position before the last maps straight to the same index in actionSchedules.
        return position==getItemCount()-1? TYPE_ADD :TYPE_ITEM;
    }
    public void addItem(int position){
        // Appends to the end of the list whatever position is passed; position + 1 is handed to
        // the ActionSchedule constructor.
        actionSchedules.add(new ActionSchedule(position + 1));
        notifyItemInserted(position + 1);
    }
    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId) {
        // The album is opened with a limit of 1 because a row holds one picture. Neither branch
        // changes the list here.
        switch (stringId) {
            case R.string.activity_bottom_dialog_album:
                PhotoUIHelper.showLocalAlbum(mContext,1);
                break;
            case R.string.activity_bottom_dialog_photo:
                PhotoUIHelper.showCamera(mContext);
                break;
        }
    }

    /**
     * Gives the poster to the row in currentPosition and rebinds that row, which starts its upload
     * in onBindViewHolder. Nothing happens when the list is empty.
     */
    public void setImge(ActionPoster poster) {
        if(actionSchedules!=null&&actionSchedules.size()>0) {
            actionSchedules.get(currentPosition).setPicPoster(poster);
            notifyItemChanged(currentPosition);
        }
    }
    //Holder
    class ItemHolder extends RecyclerView.ViewHolder{
        public ItemHolder(View itemView) {
            super(itemView);
            titleNumTv = (TextView) itemView.findViewById(R.id.item_action_extra_schedu_title_tv);
            addPicBtn = (Button) itemView.findViewById(R.id.item_action_extra_schedu_add_pic_btn);
            pic = (NorsanorUploadImageView) itemView.findViewById(R.id.item_action_extra_schedu_pic_img);
            // FIT_XY stretches the picture to fill the view's bounds.
            pic.setImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            picLayout = itemView.findViewById(R.id.item_action_extra_schedu_pic_layout);
            deleteTv = (TextView) itemView.findViewById(R.id.item_action_extra_schedu_delete_tv);
            deletePicImg = (ImageView) itemView.findViewById(R.id.item_action_extra_schedu_delete_pic_tv);
            titleEdt = (EditText) itemView.findViewById(R.id.item_action_extra_schedu_title_edt);
            mealEdt = (EditText) itemView.findViewById(R.id.item_action_extra_schedu_meal_edt);
            hotelEdt = (EditText) itemView.findViewById(R.id.item_action_extra_schedu_stay_edt);
            trafficEdt = (EditText) itemView.findViewById(R.id.item_action_extra_schedu_traffic_edt);
            contentEdt = (EditText) itemView.findViewById(R.id.item_action_extra_schedu_input_edt);
        }
        private TextView titleNumTv;
        private Button addPicBtn;
        private NorsanorUploadImageView pic;
        private View picLayout;
        private TextView deleteTv;
        private ImageView deletePicImg;
        private EditText titleEdt;
        private EditText mealEdt;
        private EditText hotelEdt;
        private EditText trafficEdt;
        private EditText contentEdt;
    }

    class AddHolder extends RecyclerView.ViewHolder{
        public AddHolder(View itemView) {
            super(itemView);
            addBtn = (AppCompatButton) itemView.findViewById(R.id.add_btn);
        }
        private AppCompatButton addBtn;
    }

    /**
     * A focus listener rather than a text watcher: it copies the field's text into its schedule
     * only when the field loses focus.
     */
    private class EdtTextWatcher implements View.OnFocusChangeListener{
        protected int type = 0;
        protected ActionSchedule schedule = null;
        private EditText editText;
        public EdtTextWatcher(ActionSchedule schedule,int type){
            this.schedule = schedule;
            this.type = type;
        }
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs on every focus change, gained or lost, so focusedEditText always names the last
            // field touched.
            ActionSchedulAdapter.this.focusedEditText =(EditText)v;
            if (!hasFocus) {
                EditText s = (EditText)v;
                // The type picks the target field; an unknown type falls back to the title.
                switch (type){
                    case TYPE_TITLE:
                        schedule.setTitle(s.getText().toString());
                        break;
                    case TYPE_MEAL:
                        schedule.setEat(s.getText().toString());
                        break;
                    case TYPE_TRAFFIC:
                        schedule.setTraffic(s.getText().toString());
                        break;
                    case TYPE_HOTEL:
                        schedule.setResidence(s.getText().toString());
                        break;
                    case TYPE_CONTENT:
                        schedule.setDetail(s.getText().toString());
                        break;
                    default:
                        schedule.setTitle(s.getText().toString());
                        break;
                }
            }
        }
    }

    /**
     * Removal takes two passes: indices whose isNull is 0 are marked first, then removed from the
     * end backwards so earlier indices stay valid. For example, with three entries and marks at 0
     * and 2, index 2 is removed and then index 0. The flag is read as last set, for example by
     * getUploadFailedNum. The adapter's own list is changed and returned.
     */
    public List<ActionSchedule> getDatas(){
        int len = actionSchedules.size();
        int[] delPos = new int[len];
        for(int i=0;i<len;i++){
            if(actionSchedules.get(i).getIsNull()==0){
                delPos[i] = -1;
            }
        }
        for(int j=len-1;j>=0;j--){
            if(delPos[j]==-1){
                actionSchedules.remove(j);
            }
        }
        return actionSchedules;
    }
    /**
     * True when any text field is non-empty or a poster or image string is present.
     */
    public boolean checkDataIsNotNull(ActionSchedule schedule){
        return!TextUtils.isEmpty(schedule.getTitle())
                ||!TextUtils.isEmpty(schedule.getEat())
                ||!TextUtils.isEmpty(schedule.getTraffic())
                ||!TextUtils.isEmpty(schedule.getResidence())
                ||!TextUtils.isEmpty(schedule.getDetail())
                ||schedule.getPicPoster()!=null||!TextUtils.isEmpty(schedule.getImage());
    }

    /**
     * Sets each schedule's isNull to 1 or 0 and counts the posters that have not uploaded. It
     * returns -1 as soon as any poster is still uploading, which leaves the flags of later
     * schedules unset. Example: posters [uploaded, failed, none, failed] return 2.
     */
    public int getUploadFailedNum() {
        int failNum = 0;
        for(ActionSchedule schedule:actionSchedules){
            if(checkDataIsNotNull(schedule)){
                schedule.setIsNull(1);
            }else{
                schedule.setIsNull(0);
            }
            if (schedule.getPicPoster() == null) {
                continue;
            }else{
                if(schedule.getPicPoster().isUploading()){
                    failNum = -1;
                    break;
                }else if(!schedule.getPicPoster().isUploadSuccess()){
                    failNum++;
                }
            }
        }
        return failNum;
    }

    public synchronized void uploadCoverImg(final NorsanorUploadImageView mCoverImg,final ActionPoster poster) {
        // Posters that are uploading, already uploaded or loaded from the network are never sent
        // again.
        if(poster.isUploading()||poster.isUploadSuccess()||poster.isNetwork()){
            return ;
        }
        String url = ServerConfig.WSHOSTNAME.concat("p/ua");
        CommUploadFileParams params = new CommUploadFileParams();
        params.setUploadUrl(url);
        params.addParams("fileType", "activity");
        params.setUploadType(2);
        // The file is read from the poster's local URI.
        params.setUploadFile(new File(poster.getUri()));
        params.setUploadListener(new IUploadFileListener() {
            public void onUploadSuccess(String result, Object tag) {
                mCoverImg.setProgress(1.0F);
                LinkedTreeMap<String,Object> ltm = JsonUtil.jsonToMap(result);
                // A response without "name" counts as a failure, even though the transfer itself
                // succeeded.
                if (ltm.get("name") == null) {
                    onUploadFailure(tag);
                    return;
                }
                // Values are stored as strings; String.valueOf turns a missing "seconds" or
                // "expires" into "null".
                poster.setNetUri(String.valueOf(ltm.get("name")));
                poster.setSeconds(String.valueOf(ltm.get("seconds")));
                poster.setExpires(String.valueOf(ltm.get("expires")));
                poster.setUploadSuccess(true);
            }

            public void onUploadFailure(Object tag) {
                mCoverImg.setUploadFail();
                poster.setUploadSuccess(false);
                // Clearing the net URI keeps the poster from being seen as uploaded.
                poster.setNetUri("");
            }

            public void onStart(Object tag) {
                mCoverImg.setProgress(0.0F);
                // The uploading flag is set here and cleared in onFinish; the guard above and
                // getUploadFailedNum both read it.
                poster.setUploading(true);
            }

            public void onProgressUpdate(float percent) {
                mCoverImg.setProgress(percent);
            }

            @Override
            public void onFinish(Object tag) {
                poster.setUploading(false);
            }
        });
        // The view carries the upload parameters and runs the transfer, passing its events to the
        // listener above.
        mCoverImg.setUploadFileParams(params);
        mCoverImg.startUploadFile();
    }

    /**
     * Call this before getUploadFailedNum or getDatas. The field that still has focus has not
     * fired its focus-loss save, so its text would otherwise be missing from its schedule.
     */
    public void leaveFoucs() {
        //如果focusedEditText不为null，表示有一个edittext被focus，这时候从focusedEditText的tag取出它自己的listener来保存内容
        if(focusedEditText !=null&& focusedEditText.getTag()!=null) {
            EdtTextWatcher et = (EdtTextWatcher) focusedEditText.getTag();
            switch (et.type) {
                case TYPE_TITLE:
                    et.schedule.setTitle(focusedEditText.getText().toString());
                    break;
                case TYPE_MEAL:
                    et.schedule.setEat(focusedEditText.getText().toString());
                    break;
                case TYPE_TRAFFIC:
                    et.schedule.setTraffic(focusedEditText.getText().toString());
                    break;
                case TYPE_HOTEL:
                    et.schedule.setResidence(focusedEditText.getText().toString());
                    break;
                case TYPE_CONTENT:
                    et.schedule.setDetail(focusedEditText.getText().toString());
                    break;
                default:
                    et.schedule.setTitle(focusedEditText.getText().toString());
                    break;
            }
        }
    }
}
