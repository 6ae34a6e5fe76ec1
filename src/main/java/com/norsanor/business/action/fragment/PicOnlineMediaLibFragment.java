/*
 * Shows a vertical list of online pictures loaded from the server, and a header button that opens
 * the local album instead. onInit sets up the RecyclerView with spacing between items. onLoad then
 * requests the pictures, and on success builds a new OnlineMediaAdapter and attaches it to that
 * view. The request callbacks show a loading indicator from onStart to onFinish and show the error
 * message on failure. Because the success callback uses recyclerView, onLoad only works after
 * onInit has assigned it.
 */
package com.norsanor.business.action.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.OnlinePicInfo;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.action.adapter.OnlineMediaAdapter;

import java.util.List;

public class PicOnlineMediaLibFragment extends BaseOnlineMediaLibFragment {
    private RecyclerView recyclerView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.widget_recycler, container, false);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        // Converted from 10dp to pixels once and captured by the decoration below, so each item
        // gets 10dp above and 10dp below. Two neighbouring items therefore sit 20dp apart.
        final int mar = DisplayUtil.dip2px(10.0F);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Left and right offsets are zero, so items keep the full width of the list.
                outRect.set(0, mar, 0, mar);
            }
        });
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The anonymous subclass keeps the generic List<OnlinePicInfo> type, which erasure would
        // otherwise drop, so Gson can parse the response into that list.
        TypeToken<List<OnlinePicInfo>> typeToken = new TypeToken<List<OnlinePicInfo>>() {
        };
        HttpData.getTotalMedia(6, 1, 20, new HttpDataListCallback<OnlinePicInfo>() {
            @Override
            public void onSuccess(int TotalCount, List<OnlinePicInfo> list) {
                // Each successful load replaces the inherited adapter field with a fresh adapter
                // in picture mode rather than updating the old one.
                adapter = new OnlineMediaAdapter<OnlinePicInfo>(activity, list).type(OnlineMediaAdapter.TYPE_PIC);
                recyclerView.setAdapter(adapter);
            }


            @Override
            public void onFailure(int errorNo, String strMsg) {
                activity.showText(strMsg);
            }

            @Override
            public void onStart() {
                activity.showLoading();
            }

            @Override
            public void onFinish() {
                activity.hideLoading();
            }
        }, typeToken);
    }

    @Override
    public void doActionMenu() {
        PhotoUIHelper.showLocalAlbum(activity, 1);
    }

    @Override
    public void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        btn_title.setText(getPageTitle());
        // Only the right header button is changed here, with a custom text colour and a
        // local-album label that matches doActionMenu.
        btn_right.getTextView().setTextColor(Color.parseColor("#ff4e5e"));
        btn_right.setText("本地图库");
    }

    @Override
    public CharSequence getPageTitle() {
        return "推荐图库";
    }
}
