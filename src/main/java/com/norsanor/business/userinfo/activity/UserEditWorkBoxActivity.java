/*
 * Edits or adds one work entry (industry, position, company) and sends it to the server. An
 * existing Company arrives in the intent under COMPANYBEAN. onIntent keeps it with its trade id,
 * and the header and onLoad then switch to edit mode and fill the three rows. Tapping a row opens
 * a picker or text editor with a request code, and onActivityResult writes the returned value back
 * into that row. Saving copies the rows into company and either adds, updates or deletes it. On
 * server success the activity finishes with RESULT_OK, putting the Company under COMPANYBEAN, or
 * null after a deletion.
 */
package com.norsanor.business.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.TextEditSimpleActivity;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Company;
import com.valvira.m.matchu.bean.TradeBean;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;

@Deprecated
public class UserEditWorkBoxActivity extends BaseActivity {

    /**
     * Extra key used both for the Company passed in and for the one returned in the result intent.
     */
    public static String COMPANYBEAN= "COMPANYBEAN";
    /**
     * Each request code starts one picker in onClick and routes its reply in onActivityResult, so
     * the three values must stay distinct.
     */
    public static final int requestCode_industry = 0;
    public static final int requestCode_position = 1;
    public static final int requestCode_company = 2;

    /**
     * Kept apart from the industry row because the row only shows the trade name; this id is what
     * saveDataBack stores on the company.
     */
    private int tradeId;//行业id

    private Company company;//公司实体类

    private RelativeLayout people_work_industry_layout;//行业
    private RelativeLayout people_work_position_layout;//职位
    private RelativeLayout people_work_company_layout;//公司

    private TextView people_work_industry;
    private TextView people_work_position;
    private TextView people_work_company;

    private Button work_save;//保存


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit_work_box);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent!=null){
            company = (Company) intent.getSerializableExtra(COMPANYBEAN);
            if (company!=null){
                tradeId = company.getTradeId();
            }
        }
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        // company is non-null here only if onIntent found one in the intent, so an existing entry
        // gets the edit title and a delete action, while a new entry has the delete action hidden.
        if (company!=null){
            btn_right.setText("删除");
            btn_title.setText("修改工作");
        }else{
            btn_right.setVisibility(View.GONE);
            btn_title.setText("添加工作");
        }
        // The listener is attached in both modes; deletion runs only after the user confirms in
        // the centered dialog.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showCenterDialog(UserEditWorkBoxActivity.this, "确定删除工作信息吗?", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteWork();
                    }
                },false);
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        people_work_industry_layout = (RelativeLayout) findViewById(R.id.people_work_industry_layout);
        people_work_position_layout = (RelativeLayout) findViewById(R.id.people_work_position_layout);
        people_work_company_layout = (RelativeLayout) findViewById(R.id.people_work_company_layout);

        people_work_industry = (TextView) findViewById(R.id.people_work_industry);
        people_work_position = (TextView) findViewById(R.id.people_work_position);
        people_work_company = (TextView) findViewById(R.id.people_work_company);

        work_save= (Button) findViewById(R.id.work_save);

        // All rows are still empty at this point, so with no company the save button starts hidden
        // until a value is picked.
        setSaveButtonState();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // A null result, such as when a picker is closed without choosing, leaves every row and
         // the save button unchanged.
         if (data==null)return;
        switch (requestCode){
            case requestCode_industry:
                // The industry picker replies with a TradeBean; both its id and its name are
                // taken, so tradeId and the row stay in step.
                TradeBean tradeBean = (TradeBean) data.getSerializableExtra("TRADENAME");
                if (tradeBean!=null){
                    tradeId = tradeBean.getId();
                    people_work_industry.setText(tradeBean.getName());
                }else{
                    // Returns without refreshing the save button, since nothing changed.
                    return;
                }
                break;
            case requestCode_position:
                people_work_position.setText(data.getStringExtra(TextEditSimpleActivity.TEXTVNAME));
                break;
            case requestCode_company:
                people_work_company.setText(data.getStringExtra(TextEditSimpleActivity.TEXTVNAME));
                break;
        }
        // Re-evaluated after each change, so the save button appears once any row has text.
        setSaveButtonState();



    }

    @Override
    protected void onListener() {
        super.onListener();
        work_save.setOnClickListener(this);
        people_work_industry_layout.setOnClickListener(this);
        people_work_position_layout.setOnClickListener(this);
        people_work_company_layout.setOnClickListener(this);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        if (company!=null){
            // A null field is shown as empty text, so saving stores an empty value for it.
            people_work_industry.setText(company.getTradeName());
            people_work_position.setText(company.getOfficeName());
            people_work_company.setText(company.getBusinessName());
            setSaveButtonState();
        }
    }

    /**
     * 信息整理
     */
    private void saveDataBack(){
        // A new entry is marked with id -1, which tells it apart from a stored entry both here and
        // in setSaveButtonState.
        if (company==null){
          company =  new Company();
            company.setId(-1);
        }
        // Row texts are trimmed before they are stored; the trade id comes from the tradeId field,
        // not from the row text.
        company.setBusinessName(people_work_company.getText().toString().trim());//公司名称
        company.setOfficeName(people_work_position.getText().toString().trim());//职位
        company.setTradeName(people_work_industry.getText().toString().trim());
        company.setTradeId(tradeId);

        // A stored entry with all three rows cleared is deleted instead of saved: an entry with id
        // 42 and three empty rows leads to deleteWork for id 42. A new entry always goes to
        // addorUpdataWork.
        if (company.getId()!=-1){
            if (TextUtils.isEmpty(people_work_industry.getText())&&TextUtils.isEmpty(people_work_position.getText())&&TextUtils.isEmpty(people_work_company.getText())){
                deleteWork();
            }else{
                addorUpdataWork();
            }
        }else{
            addorUpdataWork();
        }
    }

    /**
     *
     * 工作信息
     * 添加修改工作信息
     */
    private void addorUpdataWork(){
        // On success the updated company is returned to the caller and the activity closes. On
        // failure the server message is toasted and the screen stays open for another try.
        HttpData.setAddorUpdataWork(company,new HttpDataCallback<String>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(String data) {
                Intent intent = new Intent();
                intent.putExtra(COMPANYBEAN,company);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                UIHelper.toastMessage(activity,msg);
            }
        });
    }


    /**
     * 删除工作
     */
    private void deleteWork(){
        HttpData.deleteWork(company.getId(),new HttpDataCallback<String>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(String data) {
                // Clearing company first makes the result carry a null Company under COMPANYBEAN,
                // which marks the entry as removed for the caller.
                company = null;
                Intent intent = new Intent();
                intent.putExtra(COMPANYBEAN,company);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                UIHelper.toastMessage(activity,msg);
            }
        });


    }

    @Override
    public void onClick(View view) {
        if (view==people_work_industry_layout){//行业
            UIHelper.showTradeDepActivity(activity,requestCode_industry);
        }else  if (view==people_work_position_layout){//职位
            // The current row text is passed in so the editor opens with it; the reply comes back
            // through onActivityResult under requestCode_position.
            UIHelper.showTextEditSimple(activity,getString(R.string.user_update_pro_hint),getString(R.string.user_profession),people_work_position.getText().toString(),-1,null,true,requestCode_position);

        }else    if (view==people_work_company_layout){//公司
            UIHelper.showTextEditSimple(activity,getString(R.string.user_update_gongsi_hint),getString(R.string.user_company),people_work_company.getText().toString(),-1,null,true,requestCode_company);

        }else    if (view==work_save){//保存
            saveDataBack();
        }

    }


    public void setSaveButtonState(){

        // Visibility changes only when there is no company or the company has a real id. While
        // company holds -1, set by saveDataBack before the server replies, the button keeps its
        // current state.
        if (company==null||(company!=null&&company.getId()!=-1)){
            // Save is hidden only when all three rows are empty; one filled row is enough to show
            // it.
            if (TextUtils.isEmpty(people_work_industry.getText())&&TextUtils.isEmpty(people_work_position.getText())&& (TextUtils.isEmpty(people_work_company.getText()))){
                work_save.setVisibility(View.GONE);
            }else{
                work_save.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected String getPageName() {
        return "工作信息编辑页";
    }
}
