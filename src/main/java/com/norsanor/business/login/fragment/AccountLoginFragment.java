/*
 * One page of the login intro. The page index travels in the fragment arguments, and onInit shows
 * the matching local picture or the built-in default.
 */
package com.norsanor.business.login.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.norsanor.sdk.utils.FileUtils;

import java.io.File;

/**
 * 登录入口的引导图，一页一张，显示下载到本地的第index张登录图片
 */
public class AccountLoginFragment extends BaseFragment {
    private static final String INDEX = "index";

    public static AccountLoginFragment getInstance(int index) {
        AccountLoginFragment fragment = new AccountLoginFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than a field, so the index is restored when the system
        // recreates the fragment.
        args.putInt(INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_login, container, false);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        ImageView picture = (ImageView) view.findViewById(R.id.iv_account_login_picture);
        // Without arguments, the first picture is shown.
        int index = getArguments() == null ? 0 : getArguments().getInt(INDEX);
        // 图片由首页任务以 p0、p1… 的名字存到登录图片目录
        String dir = FileUtils.getLoginImagePath();
        File file = dir == null ? null : new File(dir, "p" + index);
        // When there is no directory, or no file for this index, the bundled picture is used
        // instead.
        if (file != null && file.exists()) {
            // The file is decoded at full size each time the page is created.
            picture.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } else {
            picture.setImageResource(R.drawable.drawable_account_login_picture);
        }
    }
}
