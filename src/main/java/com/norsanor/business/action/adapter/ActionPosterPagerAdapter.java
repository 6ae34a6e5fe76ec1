/*
 * Pages through poster image urls, showing one center-cropped ImageView per page, and opens a full
 * photo browser over all the urls when a page is tapped. A null url list becomes an empty one,
 * which gives zero pages.
 */
package com.norsanor.business.action.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.bean.CoverUri;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;

import java.util.ArrayList;
import java.util.List;

public class ActionPosterPagerAdapter extends PagerAdapter{
   private Context context ;
	private List<String> urls = null;
	private boolean hasMapUrl;
	private Drawable[] drawables;
	public ActionPosterPagerAdapter(Context context,List<String> urls,boolean hasMapUrl){
		this.urls = (urls==null)?new ArrayList<String>():urls;
		this.hasMapUrl=hasMapUrl;
		this.context=context;
		drawables = IApplication.getInstance().getDefaultDrawables();
	}
	
	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity comparison
		// is enough.
		return view==object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
       
	        // Placeholders cycle through the application's default drawables by position modulo 5,
	        // so page 7 uses drawables[2]; the array needs at least five entries.
	        ImageLoaderUtil.displayImage(urls.get(position), imageView,drawables[position%5]);
	        
		
		container.addView(imageView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setOnClickListener(new OnItemClick(position));
		return imageView;
	}
	
	private final class OnItemClick implements View.OnClickListener{

		private final int position;
		private OnItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			List<CoverUri> coverUris= new ArrayList<CoverUri>();

		// Every url becomes a network CoverUri, and the browser opens at the tapped page's index.
		for (String coverUrl : urls) {
			CoverUri coverUri = new CoverUri();
			coverUri.setUri(coverUrl);
			coverUri.setNetwork(true);
			coverUris.add(coverUri);
		}
		PhotoUIHelper.showBrowsePhoto(context, coverUris,position, true,true);

		}
		
	}
}
