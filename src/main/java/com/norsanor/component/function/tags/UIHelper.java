/*
 * Starts the two tag screens. The tag setting page receives the whole TagConfigBean under the
 * extra "tag_config" and is started for a result. The search page receives each setting as a
 * separate extra and is started without expecting a result, with its transition animation
 * suppressed.
 */
package com.norsanor.component.function.tags;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.Constants;
import com.norsanor.component.function.tags.activity.SearchTagActivity;
import com.norsanor.component.function.tags.activity.TagSettingActivity;
import com.norsanor.sdk.bean.TagBean;

import java.io.Serializable;
import java.util.List;

public class UIHelper {
	 
    public static void goTagSettingActivity(Activity activity, TagConfigBean tagConfigBean) {
        Intent intent = new Intent(activity, TagSettingActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("tag_config", tagConfigBean);
        intent.putExtras(b);
        // The reply reaches the caller's onActivityResult under Constants.RequestCode.TAG_SETTING.
        activity.startActivityForResult(intent, Constants.RequestCode.TAG_SETTING);
    }
    
    /**
     * 标签搜索页：传入允许的标签类型、可选的tag数、
     * 用户已选择的tag数组，以及显示类型和操作类型
     */
	public static void goTagSearchActivity(Activity activity, int tagType,
			int limitCount, List<TagBean> selectedTags,int displayType,int operateMode) {
		Intent intent = new Intent(activity, SearchTagActivity.class);
		intent.putExtra("hint",
				activity.getString(R.string.search_hint_search));
		// The tagType parameter is stored under the key "tagScope". BaseTagActivity passes its
		// request scope in this position.
		intent.putExtra("tagScope", tagType);
		intent.putExtra("displayType", displayType);
		intent.putExtra("limitCount", limitCount);
		
		// The cast requires a list that implements Serializable at runtime, such as ArrayList; a
		// null list passes the cast.
		intent.putExtra("selectedTags", (Serializable)selectedTags);
		intent.putExtra("operateMode",operateMode);
		
		activity.startActivity(intent);
		// Zero enter and exit animations make the search page appear without a transition.
		activity.overridePendingTransition(0, 0);

	}
}
