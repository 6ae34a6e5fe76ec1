/*
 * Pages through a list of images with a "current/total" counter, an optional download button and
 * an optional header. Intent extras supply the list, a start index or start URI, and the two
 * visibility flags. onCreate then builds the views, picks the start page and wires the listeners.
 * appointedUri always holds the URI of the page in view, because page changes update it, and it is
 * the URI the download button saves.
 */
package com.valvira.m.matchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.CoverUri;
import com.valvira.m.matchu.util.photo.alubm.AlbumViewPagerUtil;
import com.valvira.m.matchu.util.photo.alubm.HackyViewPager;
import com.norsanor.sdk.utils.FileUtils;

import java.util.List;

/**
 * @Description :照片浏览
 *
 */
public class Photo_Browse extends BaseActivity implements View.OnClickListener {

	public static final String IMAGERNAMEURI = "IMAGERNAMEURI";//图片地址
	public static final String APPOINTEDURI = "APPOINTEDURI";//指定的地址
	public static final String IMAGEISDOWN = "IMAGEISDOWN";//是否带有下载选项
	public static final String URI_INDEX = "URI_INDEX";//要打开的图片索引Uri_Index
	public static final String ISHEADERVISIBLE = "ISHEADERVISIBLE"; //是否显示header

	private TextView back_text;
	private TextView number_text;
	private RelativeLayout header;
	private HackyViewPager ViewPager;
	private ImageView Download_Image;
	private String appointedUri;//当前/指定/的图片
	private int counts;//总数
	private boolean isDownState;
	private boolean isHeaderVisible;
	private int uri_index;//要打开的图片索引
	private List<CoverUri> listData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_browse);
		initLayout();
		oninitData();
		onListeners();
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		if (intent != null) {
			listData = (List<CoverUri>) intent.getSerializableExtra(IMAGERNAMEURI);
			appointedUri = intent.getStringExtra(APPOINTEDURI);
			uri_index = intent.getIntExtra(URI_INDEX, -1);
			isDownState = intent.getBooleanExtra(IMAGEISDOWN, false);
			isHeaderVisible = intent.getBooleanExtra(ISHEADERVISIBLE, true);
			// counts is fixed from the list size at launch and feeds only the counter text. This
			// line reads listData without a null check.
			counts = listData.size();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void onListeners() {
		Download_Image.setOnClickListener(this);
		back_text.setOnClickListener(this);
		ViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						currentPhotoBean(position);
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {}
				});
	}

	/**
	 * With an index, that page is opened directly. Otherwise the position of appointedUri in the
	 * list is found. If it is not found, the first page is used, or no index for an empty list.
	 */
	private void oninitData() {
		// -1 is the intent default and means no start index was passed, so the start page is found
		// from appointedUri instead.
		if (uri_index != -1) {
			currentPhotoBean(uri_index);//当前index
			AlbumViewPagerUtil.intoViewPagerSetAdapterIsUriType(activity,
					ViewPager, listData, true, uri_index);//uri_index打开
		} else {
			int item_index = 0;
			// The search runs only for a list with a non-empty URI. For URIs a, b and c,
			// appointedUri b gives index 1. An unmatched URI runs off the end to index 3, which
			// resets to 0. An empty list gives -1. Without a URI the index stays 0.
			if(listData!=null&&!TextUtils.isEmpty(appointedUri)){
			for (CoverUri coverUri : listData) {
				if(coverUri.getUri().equals(appointedUri)||TextUtils.isEmpty(appointedUri))
					break;
				item_index++;
			}
			if (item_index >= listData.size())
				item_index = listData.isEmpty() ? -1 : 0;
			}
			// For index -1 the counter shows "0/0" and appointedUri is left as passed.
			currentPhotoBean(item_index);//当前index
			AlbumViewPagerUtil.intoViewPagerSetAdapterIsUriType(activity,
					ViewPager, listData, true, appointedUri);//appointedUri打开
		}
	}

	private void initLayout() {
		back_text = (TextView) findViewById(R.id.back_text);
		number_text = (TextView) findViewById(R.id.number_text);
		ViewPager = (HackyViewPager) findViewById(R.id.ViewPager);
		Download_Image = (ImageView) findViewById(R.id.Download_Image);
		LinearLayout down_layout = (LinearLayout) findViewById(R.id.down_layout);
		header = (RelativeLayout) findViewById(R.id.act_pb_header);

		// The download row is shown only when the caller asked for it, and it defaults to hidden.
		if (isDownState)
			down_layout.setVisibility(View.VISIBLE);
		else
			down_layout.setVisibility(View.GONE);
		
		if (!isHeaderVisible) {
			header.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == Download_Image) {
			// Saves the image of the page in view, since appointedUri follows page changes.
			FileUtils.saveImg(activity, appointedUri);
		} else if (v == back_text) {
			back();
		}
	}

	private void currentPhotoBean(int index) {
		// Shows the index counted from 1, so index 1 of 3 images reads "2/3".
		number_text.setText((index + 1) + "/" + counts);
		if (listData != null && index != -1) {
			appointedUri = listData.get(index).getUri();
		}
	}

	private void back() {
		finish();
	}

	@Override
	protected String getPageName() {
		return "照片浏览页";
	}
}
