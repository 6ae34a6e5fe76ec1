/*
 * Shows a list of tag strings, each in its own inflated TextView, and provides a static parser,
 * formTags, that turns a JSON object of tag fields into a map from key to list.
 */
package com.norsanor.business.action.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.BaseTagAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDetailTagAdapter extends BaseTagAdapter<String> {
	
	public ActionDetailTagAdapter(BaseActivity activity, List<String> beans) {
		super(activity, beans);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	protected View getTagView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view when there is one; the layout's root must be a TextView,
		// because it is cast directly.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.adapter_action_tag, null);
		}
		
		TextView tv = (TextView) convertView;
		tv.setText(beans.get(position));
		return convertView;
	}
	
	/**
	 * 解析json中的标签，json为空时返回null。
	 * @param json 标签json
	 * @param txtKey 自己添加的标签的key，值整体作为一项放入map
	 * @param tagKey 选择的标签的key，值按逗号拆分后放入map
	 * @param otherTxtKey 取不到txtKey时使用的key
	 * @param otherTagKey 取不到tagKey时使用的key
	 */
	public static HashMap<String, ArrayList<String>> formTags(String json,String txtKey,String tagKey,String otherTxtKey,String otherTagKey) {
		
		HashMap<String, ArrayList<String>> tagMap =new HashMap<String, ArrayList<String>>();
		if(TextUtils.isEmpty(json))//都是空的
			{
			   tagMap=null;
			}
		else{

			    String interests=null;
			    String user_tags=null;
			    JSONObject resolve = null;
				try {
					// A parse failure leaves resolve null, so both values stay null and an empty,
					// non-null map is returned.
					resolve = new JSONObject(json);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if(resolve!=null){
				try {
					// getString throws when tagKey is absent. The fallback uses optString, which
					// gives an empty string when otherTagKey is also absent, so that entry is
					// skipped.
					interests=resolve.getString(tagKey);
				} catch (JSONException e) {
					e.printStackTrace();
					interests=resolve.optString(otherTagKey);

				}
				try {
					user_tags=resolve.getString(txtKey);
				} catch (JSONException e) {
					e.printStackTrace();
					user_tags=resolve.optString(otherTxtKey);

				}}
				
			if(!TextUtils.isEmpty(interests)){
				// Example: "a,,b," splits into a, an empty item and b, because split keeps inner
				// empty items and drops trailing ones.
				String[] interestTagTems = interests.split(",");
				ArrayList<String> inentrestsList =new ArrayList<String>();
				for (int i = 0; i < interestTagTems.length; i++) {
					inentrestsList.add(interestTagTems[i]);
				}
				// Entries are stored under tagKey and txtKey even when the fallback keys supplied
				// the values.
				tagMap.put(tagKey, inentrestsList);
			}
			
			if(!TextUtils.isEmpty(user_tags)){
				ArrayList<String> userTags =new ArrayList<String>();
				userTags.add(user_tags);
				tagMap.put(txtKey, userTags);
			}
		}
		return tagMap;
	}
}
