/*
 * Music picker page for the online media library. It shows a vertical list with 10dp spacing and
 * loads music entries in one request. On success it creates the adapter, which the base class then
 * receives for its pause and destroy calls. The confirm button returns the selected track to the
 * calling activity and closes it, or asks the user to choose a track if none is selected.
 */
package com.norsanor.business.action.fragment;

import android.content.Intent;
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
import com.valvira.m.matchu.bean.OnlineMusicInfo;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.view.HeaderButton;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.action.adapter.OnlineMediaAdapter;

import java.util.List;

public class MusicOnlineMeidaLibFragment extends BaseOnlineMediaLibFragment {
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.widget_recycler, container, false);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        // Converted once here and captured by the item decoration below.
        final int mar = DisplayUtil.dip2px(10);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets mar above and below, so adjacent items are separated by 2 * mar.
                outRect.set(0, mar, 0, mar);
            }
        });
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Passed to the request so the response is parsed as a list of OnlineMusicInfo.
        TypeToken<List<OnlineMusicInfo>> typeToken = new TypeToken<List<OnlineMusicInfo>>() {
        };
        HttpData.getTotalMedia(5, 1, 20, new HttpDataListCallback<OnlineMusicInfo>() {
            @Override
            public void onSuccess(int count, List<OnlineMusicInfo> list) {
                // Stored in the inherited field, which is what lets the base class forward pause
                // and destroy. It exists only after a successful load.
                adapter = new OnlineMediaAdapter<OnlineMusicInfo>(activity, list).type(OnlineMediaAdapter.TYPE_MUSIC);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure no adapter is created, so the confirm button keeps showing the
                // prompt.
                activity.showText(msg);
            }

            @Override
            public void onStart() {
                // onStart shows the loading indicator and onFinish hides it.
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
        // With no adapter or no selected track, the user is prompted to pick one and the page
        // stays open.
        if (adapter == null || adapter.getSelectMusicItem() == null) {
            showText("请选择一首音乐");
        } else {
            Intent intent = new Intent();
            intent.putExtra("extra", adapter.getSelectMusicItem());
            // Result code 18 is the same number that newInstance maps to this page.
            activity.setResult(18, intent);
            activity.finish();
        }
    }

    @Override
    public void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        btn_title.setText(getPageTitle());
        // The right header button is recoloured and relabelled as the confirm button. Tapping it
        // calls doActionMenu.
        btn_right.getTextView().setTextColor(Color.parseColor("#ff4e5e"));
        btn_right.setText("确认");
    }

    @Override
    public CharSequence getPageTitle() {
        // This fixed title is what initialHeader puts in the header.
        return "在线音乐";
    }
}
