/*
 * Builds a refund request for the order passed as "action_order": a reason text plus up to
 * MAX_COVER_NUM photos. Photos from the camera or album go through
 * ImageTools.handlePhotoBeforeUpload, which reports each processed file to mHandler; the handler
 * adds it to the grid adapter. Tapping a photo opens an ImageViewer, whose delete callback removes
 * the item and its file. Submitting validates the reason, fetches a "TRADE_APPLY_REFUND" token,
 * then sends the refund with the uploaded image URLs. On success it posts an AliPayEvent
 * REFUND_SUCCESS and closes.
 */
package com.norsanor.business.action.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.ActionOrder;
import com.valvira.m.matchu.bean.ActionPoster;
import com.valvira.m.matchu.event.AliPayEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.NoOverScrollRecyclerView;
import com.norsanor.business.action.adapter.ApplyRefundAdapter;
import com.norsanor.sdk.utils.FileUtils;
import com.meg7.widget.FullyGridLayoutManager;
import com.meg7.widget.ImageViewer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class ApplyRefundActivity extends BaseActivity implements ImageViewer.ImageViewerListener {

    private ImageViewer imageViewer;
    private Handler mHandler;
    private NoOverScrollRecyclerView addImgsRecyclerView = null;
    private ApplyRefundAdapter addImgsAdapter;
    private boolean isShowing;
    private TextView mOrderNumTv;
    private TextView refundMustNotice;
    /**
     * Number of grid columns for the photo list.
     */
    private static final int MAX_COVER_ROW_NUM = 4;
    /**
     * Maximum number of photos; given to the adapter and used to trim album selections.
     */
    private int MAX_COVER_NUM = 5;
    private EditText mReasonEdt;
    private Button sumbitBtn;
    private ActionOrder mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        fillData();
        // The handler is bound to the main looper, so adapter updates triggered by image
        // processing run on the UI thread.
        mHandler = new Handler(activity.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 本地处理完成的图片
                    case ImageTools.HANDLE_PHOTO_SUCCESS:
                        String filePath = (String) msg.obj;
                        // Processed photos are added as local (non-network) posters; the boolean
                        // marks that.
                        ActionPoster poster = new ActionPoster(filePath, true);
                        addImgsAdapter.addItem(poster);
                        break;
                }
            }
        };
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        mOrder = intent.getParcelableExtra("action_order");
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setVisibility(View.GONE);
        btn_title.setText(getString(R.string.refund_apply));
    }


    @Override
    protected void onInit() {
        super.onInit();
        addImgsRecyclerView = (NoOverScrollRecyclerView) findViewById(R.id.apply_refund_add_imgs_recycler);
        addImgsRecyclerView.setHasFixedSize(true);
        FullyGridLayoutManager mGridLayoutManager = new FullyGridLayoutManager(activity, MAX_COVER_ROW_NUM);
        addImgsRecyclerView.setLayoutManager(mGridLayoutManager);
        addImgsAdapter = new ApplyRefundAdapter(activity, MAX_COVER_NUM);
        addImgsRecyclerView.setAdapter(addImgsAdapter);
        mOrderNumTv = (TextView) findViewById(R.id.refund_order_num);
        refundMustNotice = (TextView) findViewById(R.id.refund_must_notice);
        // The notice link text is rendered italic and underlined through Html.fromHtml.
        refundMustNotice.setText(Html.fromHtml("<i><u>退款须知</u></i>"));
        mReasonEdt = (EditText) findViewById(R.id.refund_reason_edt);
        sumbitBtn = (Button) findViewById(R.id.submit);

    }

    /**
     * Shows the order number only when an order was supplied; otherwise the field keeps its layout
     * text.
     */
    private void fillData(){
        if(mOrder != null){
            mOrderNumTv.setText(getString(R.string.order_num, mOrder.getOrderId()));
        }
    }

    @Override
    protected void onListener() {
        super.onListener();
        refundMustNotice.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.refund_must_notice:
                UIHelper.goWebviewActivity(activity, "退款须知",
                        ServerConfig.MULHOSTNAME + "html/v3_3/refund_notice.html", 5);
                break;
            case R.id.submit:
                submit();
                break;
        }
    }


    /**
     * Passes the viewer a copy of the adapter list, so changes to the adapter do not alter the
     * viewer's list, and opens it at the tapped poster's position.
     */
    public void seePoster(ActionPoster poster) {
        isShowing = true;
        @SuppressWarnings("unchecked")
        ArrayList<ActionPoster> posters = (ArrayList<ActionPoster>) addImgsAdapter.getDatas().clone();
        imageViewer = new ImageViewer(activity, posters, posters.indexOf(poster), -1);
        imageViewer.setImageViewerListener(this);
        imageViewer.show(addImgsRecyclerView);
    }

    @Override
    protected String getPageName() {
        return "退款申请页面";
    }


    @Override
    public void onImgDelete(final int position) {
        if (addImgsAdapter != null) {
            // The item is read before deleteImg, so the file deleted belongs to the removed item.
            final ActionPoster deleted = addImgsAdapter.getItem(position);
            addImgsAdapter.deleteImg(position);
            if (deleted != null) {
                // The file is deleted on a background thread so disk I/O stays off the UI thread.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        FileUtils.deleteFile(new File(deleted.getUri()));
                    }
                });
                thread.start();
            }
        }
    }

    /**
     * Cover selection has no meaning for refund photos, so this callback does nothing.
     */
    @Override
    public void onCoverSetChanged(int position, boolean isCover) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                // 拍照
                case Constants.RequestCode.CAMERA_REQUEST_CODE:
                    // The camera returns a file path under "PHOTOBYTE"; an empty path is ignored.
                    String photoPath = data.getStringExtra("PHOTOBYTE");
                    if (!TextUtils.isEmpty(photoPath)) {
                        ImageTools.handlePhotoBeforeUpload(photoPath, mHandler);
                    }
                    break;
                // 相册
                case Constants.RequestCode.LOCAL_ALBUM_REQUEST_CODE:
                    ArrayList<String> photoUrls = data.getStringArrayListExtra("localAlbum");
                    if (photoUrls != null && !photoUrls.isEmpty()) {
                        // Surplus photos are dropped from the front of the selection so the total
                        // stays within MAX_COVER_NUM. For example, 3 picked with 4 already present
                        // gives 3 + 4 - 5 = 2 removed, leaving 1 to process.
                        int leftNum = photoUrls.size() + addImgsAdapter.getDatas().size() - MAX_COVER_NUM;
                        if (leftNum > 0) {
                            for (int i = 0; i < leftNum; i++) {
                                photoUrls.remove(0);
                            }
                        }
                        for (String loaclUrl : photoUrls) {
                            ImageTools.handlePhotoBeforeUpload(loaclUrl, mHandler);
                        }
                    }
                    break;
            }
        }
    }

    private void submit() {
        // The image URL list is captured before validation and sent unchanged with the request.
        final String imgs = getPosterUrl();
        final String reason = mReasonEdt.getText().toString().trim();
        // The reason must be non-empty and at least 15 characters after trimming; otherwise a
        // message is shown and nothing is sent.
        if (TextUtils.isEmpty(reason)) {
            showText("退款原因必须！");
            return;
        } else if (reason.length() < 15) {
            showText("退款原因最少15个字！");
            return;
        }

        // The refund call needs a token from this first request. If the token comes back empty,
        // the flow stops without a message.
        HttpData.getToken("TRADE_APPLY_REFUND",  new HttpDataCallback<String>() {


            @Override
            public void onSuccess(String data) {
                if(!TextUtils.isEmpty(data)){
                    HttpData.applyRefund(mOrder.getOrderId(), reason, imgs, data, new HttpDataCallback<String>() {

                        @Override
                        public void onSuccess(String data) {
                            // On success the REFUND_SUCCESS event tells subscribers about the
                            // refund for this order before the screen closes.
                            showText("申请成功！");
                            EventBus.getDefault().post(new AliPayEvent(mOrder, AliPayEvent.PayResultType.REFUND_SUCCESS));
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            showText(msg);
                        }

                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onFinish() {
                            hideLoading();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showText(msg);
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });


    }

    /**
     * Joins the adapter's successfully uploaded photos into one comma-separated string. Network
     * posters contribute getUri, and local ones contribute the server address from getNetUri. Each
     * entry is prefixed with a comma, and the first character is dropped at the end, e.g. ",a,b"
     * becomes "a,b". No uploaded photos gives an empty string.
     */
    public String getPosterUrl() {
        String posterUrl = "";
        if (addImgsAdapter != null && addImgsAdapter.getDatas() != null) {
            ArrayList<ActionPoster> uploadImgs = addImgsAdapter.getDatas();
            StringBuffer posterUrlBf = new StringBuffer();
            if (uploadImgs != null) {
                for (ActionPoster poster : uploadImgs) {
                    if (poster.isUploadSuccess()) {
                        posterUrlBf.append(",");
                        if (poster.isNetwork()) {
                            posterUrlBf.append(poster.getUri());
                        } else {
                            posterUrlBf.append(poster.getNetUri());
                        }
                    }
                }
            }
            posterUrl = posterUrlBf.length() > 0 ? posterUrlBf.substring(1, posterUrlBf.length()) : "";
        }
        return posterUrl;
    }

}
