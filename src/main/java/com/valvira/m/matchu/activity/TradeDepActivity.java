/*
 * A picker that fetches the trade list for the id passed in KEY. When the user taps a row, it
 * returns that TradeBean in the TRADENAME extra and closes. onIntent stores the id, onInit finds
 * the list view, and onLoad starts the request. The success callback then builds the adapter and
 * the item-click handler.
 */
package com.valvira.m.matchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.TradeDepAdapter;
import com.valvira.m.matchu.bean.TradeBean;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;

import java.util.List;

/**
 * 行业选择，点击列表项返回该数据
 */

public class TradeDepActivity extends BaseActivity {
    /**
     * 行业ID
     */
    public static final String KEY = "KEY";
    /**
     * Result extra carrying the chosen TradeBean; putExtra accepts it only because TradeBean is
     * Serializable or Parcelable.
     */
    public static final String TRADENAME = "TRADENAME";
    private ListView elv_list;
    private TradeDepAdapter adapter;
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_dep);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText("选择行业");
        // No right-hand action; the left button closes the screen without setting any result.
        btn_right.setVisibility(View.GONE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        elv_list = (ListView) findViewById(R.id.accountdep1_elv_list);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        key = intent.getStringExtra(KEY);
    }

    @Override
    public void onListener() {
        super.onListener();
    }

    @Override
    public void onLoad() {
        // Does not call super.onLoad; it only starts the request for the stored id.
        onLoadTrades(key);
    }

    /**
     * 加载当前Activity相关全部数据
     */
    private void onLoadTrades(String tradeId) {
        // showLoading and hideLoading bracket the request through onStart and onFinish. A failure
        // only toasts the returned message, so no adapter or click handler is set up.
        HttpData.httpAccountTrade(tradeId,1,1000,new HttpDataListCallback<TradeBean>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(int totalCount, List<TradeBean> datas) {
                initNationResourece(datas);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                UIHelper.toastMessage(activity,strMsg);
            }
        });
    }

    private void initNationResourece(final List<TradeBean> parentGroup) {
        // The adapter is handed the list view itself, and the click handler below indexes the same
        // list by row position.
        adapter = new TradeDepAdapter(parentGroup, elv_list, this);
        /**
         * ListView回调
         */
        elv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TradeBean bean = parentGroup.get(position);
                Intent intent=new Intent();
                intent.putExtra(TRADENAME, bean);
                // Result code 0 equals Activity.RESULT_CANCELED, so the caller has to look for the
                // TRADENAME extra rather than test for RESULT_OK.
                setResult(0, intent);
                finish();
            }
        });
    }

    @Override
    protected String getPageName() {
        return "行业列表显示界面";
    }
}
