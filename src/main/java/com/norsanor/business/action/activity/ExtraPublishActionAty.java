/*
 * Shows an editing screen for one optional detail of an activity being published, chosen by the
 * int under "type" in the Intent's "extra" bundle. onIntent reads that bundle, onInit looks up the
 * views, and initDisplay hands off to one init method per type. Each init method fills its views
 * from the bundle and sets the header's right button to put "type" plus the edited value into a
 * result Intent before finishing. Those methods use bundle and btn_right, so onIntent and
 * initialHeader must have run before onInit. The map picker, album and camera results come back
 * through onActivityResult, and prepared photos come back through mHandler.
 */
package com.norsanor.business.action.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.ActionPoster;
import com.valvira.m.matchu.bean.ActionSchedule;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.Util;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.PressedImageView;
import com.norsanor.business.action.adapter.ActionSchedulAdapter;
import com.norsanor.component.thirdplat.pickerview.TimePopupWindow;
import com.norsanor.component.ui.widget.SysUsrTagsCell;
import com.norsanor.sdk.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class ExtraPublishActionAty extends BaseActivity {

    /**
     * Type codes are read from the bundle's "type" and echoed back in the result; 0x12 and 0x13
     * are 18 and 19, so they stay distinct from 20–24.
     */
    public static final int TYPE_ACTION_EXTRA_COLLECTION = 0x12;//   集合

    public static final int TYPE_ACTION_EXTRA_LIMIT_NUM = 0x13;// 限制报名人数

    public static final int TYPE_ACTION_EXTRA_MY_PHONE = 20;//   手机

    public static final int TYPE_ACTION_EXTRA_BENEFIT = 21;//   活动福利

    public static final int TYPE_ACTION_EXTRA_ATTENTION = 22;//  注意事项

    public static final int TYPE_ACTION_EXTRA_PAY = 23;// 支付费用

    public static final int TYPE_ACTION_EXTRA_SCHEDUL = 24;// 活动日程

    /**
     * Used when the bundle has no "type" entry.
     */
    private int type = TYPE_ACTION_EXTRA_COLLECTION;
    /**
     * Kept from initialHeader so each init method can attach its own save handler to this button.
     */
    private HeaderButton btn_right;
    private TextView tvNoticeTv;//集合时间文本
    private TextView edtNoticeTv;//文本
    private TextView extraTv;//时间选择
    private PressedImageView extraImg;//地点选择图标
    private TableRow extraTvRow;
    private EditText inputEdt;// 文本
    private EditText hideInputEdt;
    /**
     * Receives prepared photos for the schedule screen; it is created in onCreate, before any
     * picker result can arrive.
     */
    private Handler mHandler;
    private ViewStub inputStub, schedulStub;
    /**
     * The "extra" bundle from the launching Intent; every init method reads its starting values
     * from it.
     */
    private Bundle bundle;
    /**
     * Meeting place for the collection type; the map picker result replaces it and it is returned
     * under "location".
     */
    private LocationBean mLocationBean;
    private TextView payNoticeTv;
    private SysUsrTagsCell benefitCell, dressCell, trafficCell;
    private LinearLayout attentionLayout;
    private ActionSchedulAdapter actionSchedulAdapter;
    private RecyclerView schedulRecyclerView;
    private String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_action_extra_model);
        // Bound to the main looper, so handleMessage runs on the UI thread and can update the
        // adapter directly.
        mHandler = new Handler(activity.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // What HANDLE_PHOTO_SUCCESS carries here is a path to a picked image, prepared by ImageTools for
                    // upload; the adapter only exists for the schedule type, so this message must
                    // only come from that screen.
                    case ImageTools.HANDLE_PHOTO_SUCCESS:
                        String filePath = (String) msg.obj;
                        ActionPoster actionPoster = new ActionPoster(filePath, true);
                        actionSchedulAdapter.setImge(actionPoster);
                        break;
                }
            }
        };
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // A launching Intent without an "extra" bundle leaves bundle null, and the next line
        // throws.
        bundle = intent.getBundleExtra("extra");
        type = bundle.getInt("type", TYPE_ACTION_EXTRA_COLLECTION);
        pageName = bundle.getString("title");
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(pageName);
        btn_right.setIcon(R.mipmap.ic_complete);
        this.btn_right = btn_right;

    }

    @Override
    protected void onInit() {
        super.onInit();
        inputStub = (ViewStub) findViewById(R.id.action_extra_input_stub);
        payNoticeTv = (TextView) findViewById(R.id.action_extra_pay_notice_tv);
        benefitCell = (SysUsrTagsCell) findViewById(R.id.action_extra_benefit_cell);
        trafficCell = (SysUsrTagsCell) findViewById(R.id.action_extra_traffic_cell);
        dressCell = (SysUsrTagsCell) findViewById(R.id.action_extra_dress_cell);
        attentionLayout = (LinearLayout) findViewById(R.id.action_extra_attention_layout);
        schedulStub = (ViewStub) findViewById(R.id.action_extra_schde_stub);
        initDisplay();
    }

    private void initDisplay() {
        switch (type) {

            case TYPE_ACTION_EXTRA_COLLECTION:
                initCollection();// 集合
                break;
            case TYPE_ACTION_EXTRA_LIMIT_NUM:
                initLimitNum();// 限制报名人数
                break;
            case TYPE_ACTION_EXTRA_MY_PHONE:
                initMyPhone();//联系电话
                break;
            case TYPE_ACTION_EXTRA_BENEFIT:
                initBenefit();//活动福利
                break;
            case TYPE_ACTION_EXTRA_ATTENTION:
                initAttention();//注意事项
                break;
            case TYPE_ACTION_EXTRA_PAY:
                initPay();//支付费用
                break;
            case TYPE_ACTION_EXTRA_SCHEDUL:
                initSchedul();// 活动日程
                break;

            default:
                break;
        }
    }

    private void initSchedul() {
        // Whatever list is stored under "extra", including null, goes to the adapter as it is.
        final List<ActionSchedule> actionSchedules = bundle.getParcelableArrayList("extra");
        // The listener is set before inflate() so that the recycler view and adapter exist as soon
        // as inflate returns; the save button below depends on the adapter.
        schedulStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                final int defalutPadding = getResources().getDimensionPixelOffset(R.dimen.default_magin);
                schedulRecyclerView = (RecyclerView) inflated.findViewById(R.id.recyclerview);
                schedulRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // Adds a default_magin gap above every row, including the first.
                        outRect.set(0, defalutPadding, 0, 0);

                    }
                });
                schedulRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                actionSchedulAdapter = new ActionSchedulAdapter(activity, schedulRecyclerView, actionSchedules);
                schedulRecyclerView.setAdapter(actionSchedulAdapter);
            }
        });
        schedulStub.inflate();
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSchedulAdapter.leaveFoucs();
                // A result of -1 means uploads are still running, so nothing is returned yet. A
                // positive count asks for confirmation before the list is returned anyway, and 0
                // returns it at once.
                int scheduleFaileNum = actionSchedulAdapter.getUploadFailedNum();
                if (scheduleFaileNum == -1) {
                    showText("请等待所有图片上传完成...");
                } else if (scheduleFaileNum > 0) {
                    UIHelper.showCenterDialog(activity, activity.getString(R.string.action_has_poster_unupload, scheduleFaileNum),
                            activity.getString(R.string.default_sure), activity.getString(R.string.default_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("type", type);
                                    // The cast needs getDatas() to return an ArrayList; any other
                                    // List would throw ClassCastException here.
                                    intent.putParcelableArrayListExtra("extra", (ArrayList<? extends Parcelable>) actionSchedulAdapter.getDatas());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }, true);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    intent.putParcelableArrayListExtra("extra", (ArrayList<? extends Parcelable>) actionSchedulAdapter.getDatas());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void initCollection() {
        // A "location" entry is required, because mLocationBean is dereferenced below without a
        // null check.
        mLocationBean = (LocationBean) bundle.getSerializable("location");
        String time = bundle.getString("time");
        initInputStub();
        tvNoticeTv.setText(R.string.action_extra_collection_time);
        edtNoticeTv.setText(R.string.action_extra_collection_location);
        extraTv.setHint("请选择集合时间");
        if (!TextUtils.isEmpty(time))
            extraTv.setText(time);

        inputEdt.setHint(R.string.action_location_notice);
        // Removing the key listener stops typing, so the place only changes through the map picker
        // and onActivityResult.
        inputEdt.setKeyListener(null);
        String addrStr;
        // Prefers the first POI name and falls back to the full address string when it is empty.
        if (TextUtils.isEmpty(mLocationBean.getFirstPOI()))
            addrStr = mLocationBean.getAddrStr();
        else addrStr = mLocationBean.getFirstPOI();
        if (!TextUtils.isEmpty(addrStr))
            inputEdt.setText(addrStr);
        extraImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.editMapLocation(activity, mLocationBean, Constants.RequestCode.MAP_CODE);
            }
        });

        extraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the currently shown time; a chosen time that is not after
                // now is refused with a toast, and the old text stays.
                DateUtil.showDateTimePicker(activity, extraTv, extraTv.getText().toString(), new TimePopupWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        final String startStr = DateUtil.wholeFormat.format(date);
                        if (!DateUtil.afterNow(startStr)) {
                            showText(R.string.start_time_notice_now);
                        } else {
                            extraTv.setText(startStr);
                        }
                    }
                });

            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("location", mLocationBean);
                // Returns the shown text, which is empty if no time was ever set.
                intent.putExtra("time", extraTv.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initLimitNum() {
        // getInt gives 0 when the key is missing, and 0 or less leaves the field empty under the
        // "no limit" hint.
        final int maxNum = bundle.getInt("extra");
        initInputStub();
        extraTvRow.setVisibility(View.GONE);
        extraImg.setVisibility(View.GONE);
        inputEdt.setInputType(InputType.TYPE_CLASS_NUMBER);

        edtNoticeTv.setText(R.string.action_extra_limit_sign);
        inputEdt.setHint(R.string.default_no_limit);

        // Nine digits reach at most 999,999,999, which fits in an int, so the Integer.valueOf
        // below cannot overflow on digit-only input.
        InputFilter[] filters = {new InputFilter.LengthFilter(9)};
        inputEdt.setFilters(filters);
        if (maxNum > 0)
            inputEdt.setText(String.valueOf(maxNum));

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                if (!TextUtils.isEmpty(inputEdt.getText().toString()))
                    intent.putExtra("extra", Integer.valueOf(inputEdt.getText().toString()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initMyPhone() {
        final String phone = bundle.getString("extra");
        initInputStub();
        extraTvRow.setVisibility(View.GONE);
        extraImg.setVisibility(View.GONE);
        inputEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtNoticeTv.setText(R.string.action_extra_my_phone);
        inputEdt.setText(phone);
        inputEdt.setHint(R.string.action_contact_hint);

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only text that passes StringUtils.regexCheckPhone is returned; otherwise a toast
                // appears and the screen stays open.
                if (StringUtils.regexCheckPhone(inputEdt.getText().toString(), "")) {
                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    intent.putExtra("extra", inputEdt.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else
                    showText(R.string.phone_error);
            }
        });
    }

    private void initPay() {
        // getDouble gives 0.0 when missing, and a fee of 0 or less leaves the field empty.
        final double fee = bundle.getDouble("extra");
        initInputStub();
        payNoticeTv.setVisibility(View.VISIBLE);
        // The string resource holds HTML markup, which Html.fromHtml renders as styled text.
        payNoticeTv.setText(Html.fromHtml(getResources().getString(R.string.pay_online_service_notice)));
        payNoticeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment terms page from the ServerConfig.MULHOSTNAME host in the
                // in-app web view.
                UIHelper.goWebviewActivity(activity, "《星橙软件支付条款》", ServerConfig.MULHOSTNAME + "html/v3_3/payment_term.html", 5);
            }
        });
        extraTvRow.setVisibility(View.GONE);
        extraImg.setVisibility(View.GONE);
        inputEdt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edtNoticeTv.setText(R.string.action_cost_colon);
        inputEdt.setHint(R.string.hint_action_fee);

        InputFilter[] filters = {new InputFilter.LengthFilter(9)};
        inputEdt.setFilters(filters);
        // Formats with at least one integer digit and one or two decimals, always using '.'
        // whatever the device locale: 3 becomes "3.0" and 12.5 becomes "12.5".
        final DecimalFormat df = new DecimalFormat("########0.0#", DecimalFormatSymbols.getInstance(Locale.US));
        if (fee > 0) {
            String feeStr = df.format(fee);
            inputEdt.setText(feeStr);
        }

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feeStr = null;
                try {
                    // Text that cannot be parsed, such as "" or ".", throws; feeStr then stays
                    // null and the result carries no "extra".
                    feeStr = df.format(Double.valueOf(inputEdt.getText().toString()));
                } catch (NumberFormatException e) {
                }
                Intent intent = new Intent();
                intent.putExtra("type", type);
                if (!TextUtils.isEmpty(feeStr))
                    intent.putExtra("extra", feeStr);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        inputEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                int index;
                if (len > 0) {
                    index = s.toString().indexOf(".");
                    //如果两位小数时,将删除后一位输入
                    if (index >= 0 && len - index > 3) {
                        s.delete(len - 1, len);
                        showText("最多两位小数！");
                    }
                }
            }
        });
    }

    private void initBenefit() {
        benefitCell.setVisibility(View.VISIBLE);
        String json = bundle.getString("extra");
        try {
            // A parse failure is only logged, and the cell is left as setJson left it.
            benefitCell.setJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                // Returns the cell's JSON as it now stands, whether edited or not.
                intent.putExtra("extra", benefitCell.getJson());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initAttention() {
        attentionLayout.setVisibility(View.VISIBLE);
        String dressJson = bundle.getString("dress_extra");
        String trafficJson = bundle.getString("traffic_extra");
        // Traffic is parsed first, so if its JSON throws, the dress cell is never filled.
        try {
            trafficCell.setJson(trafficJson);
            dressCell.setJson(dressJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("dress_extra", dressCell.getJson());
                intent.putExtra("traffic_extra", trafficCell.getJson());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initInputStub() {
        // Registered before inflate() so that the input fields are assigned by the time inflate
        // returns. Every input-based init method calls this before touching tvNoticeTv, inputEdt
        // and the other input views.
        inputStub.setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                tvNoticeTv = (TextView) findViewById(R.id.action_extra_notice_tv);
                edtNoticeTv = (TextView) findViewById(R.id.action_extra_notice_input_tv);
                inputEdt = (EditText) findViewById(R.id.action_extra_edt);
                extraTv = (TextView) findViewById(R.id.action_extra_tv);
                extraImg = (PressedImageView) findViewById(R.id.action_extra_location_img);
                extraTvRow = (TableRow) findViewById(R.id.action_extra_tv_row);
                hideInputEdt = inputEdt;
            }
        });
        inputStub.inflate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled picker, changes nothing.
        if (data == null)
            return;
        switch (requestCode) {

            case Constants.RequestCode.MAP_CODE:
                // The field shows the first POI of the returned location, and that location is
                // what the save button returns.
                mLocationBean = (LocationBean) data.getSerializableExtra("locationName");
                if (mLocationBean != null)
                    inputEdt.setText(mLocationBean.getFirstPOI());
                break;
            case Constants.RequestCode.LOCAL_ALBUM_REQUEST_CODE:
                String photoUrl = data.getStringExtra("BACKIMAGENAME");
                if (photoUrl != null && !photoUrl.isEmpty()) {
                    // mHandler is passed so that the prepared photo can come back as
                    // HANDLE_PHOTO_SUCCESS and be added to the schedule adapter.
                    ImageTools.handlePhotoBeforeUpload(photoUrl, mHandler);
                }

                break;
            case Constants.RequestCode.CAMERA_REQUEST_CODE:
                String photoPath = data.getStringExtra("PHOTOBYTE");
                if (!TextUtils.isEmpty(photoPath)) {
                    // A camera result takes the same preparation path as an album pick, only under
                    // a different extra key.
                    ImageTools.handlePhotoBeforeUpload(photoPath, mHandler);
                }
                break;

        }
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard whenever this screen leaves the foreground.
        Util.hideSoftInput(activity);
        super.onPause();
    }

    @Override
    protected String getPageName() {
        // Returns the "title" from the bundle, so it is null until onIntent has run.
        return pageName;
    }
}
