/*
 * Turns one of seven page codes into a ready TagConfigBean. The four publish codes (1 to 4) get
 * setting mode and validity 1. Three of them get banner display; publishing a show gets icon
 * display. The three subscribe codes (5 to 7) get subscribe mode, validity 0 and icon display. In
 * each case the scope is shared with the matching publish case, and the tag type is the matching
 * TagType code. maxNum, type and selectedTags are never set here. For setting mode, the tag page
 * loads the selection limit from the server itself.
 */
package com.norsanor.component.function.tags;

import com.norsanor.component.function.tags.TagConfigBean.TagListtype;
import com.norsanor.component.function.tags.TagConfigBean.TagScope;
import com.norsanor.component.function.tags.TagConfigBean.TagType;

public class TagConfigFactory {
	
	public static final int PUBLISH_SHOW   = 1;
	public static final int PUBLISH_PUBLIC_ACTION = 2;
	public static final int PUBLISH_DATE_ACTION = 3;
	public static final int PUBLISH_MICRO_ACTION=4;
	
	public static final int SUBSCIBE_MICRO_ACTION=5;
	public static final 	int SUBSCIBE_PUBLIC_ACTION=6;
	public static final int SUBSCIBE_SHOW=7;
 
	
	/**
	 * 按页面类型生成对应的标签配置
	 */
	public static TagConfigBean createTagConfigBean(int type){
		TagConfigBean tagbean=new TagConfigBean();
		// Any value outside 1 to 7 matches no case. It returns a bean whose int fields are all 0,
		// so the tag page matches neither operate mode: it sets no header title or button text and
		// does nothing on the header button.
		switch(type){
		case PUBLISH_SHOW:
			// Publishing a show is the only publish case that uses icon display; the other three
			// publish cases use banner.
			tagbean.setReqTagScope(TagScope.SCOPE_SHOW).setReqTagValid(TagListtype.ISVALID_SUBSCIBE).setReqTagType(TagType.TYPE_SHOW_PUBLISH).setTagVisibleType(TagConfigBean.TAG_VISIBLE_TYPE_ICON).setTagOperateMode(TagConfigBean.TAG_OPERATE_MODE_SETTING);
		  break;
		case PUBLISH_PUBLIC_ACTION:
			tagbean.setReqTagScope(TagScope.SCOPE_PUBLIC_ACTION).setReqTagValid(TagListtype.ISVALID_SUBSCIBE).setReqTagType(TagType.TYPE_PUBLIC_ACTION_PUBLISH).setTagVisibleType(TagConfigBean.TAG_VISIBLE_TYPE_BANNER).setTagOperateMode(TagConfigBean.TAG_OPERATE_MODE_SETTING);
			break;
			
		case PUBLISH_DATE_ACTION:
			tagbean.setReqTagScope(TagScope.SCOPE_DATE_ACTION).setReqTagValid(TagListtype.ISVALID_SUBSCIBE).setReqTagType(TagType.TYPE_DATE_ACTION_PUBLISH).setTagVisibleType(TagConfigBean.TAG_VISIBLE_TYPE_BANNER).setTagOperateMode(TagConfigBean.TAG_OPERATE_MODE_SETTING);
			break;
		case PUBLISH_MICRO_ACTION:
			tagbean.setReqTagScope(TagScope.SCOPE_MICRO_ACTION).setReqTagValid(TagListtype.ISVALID_SUBSCIBE).setReqTagType(TagType.TYPE_MICRO_ACTION_PUBLISH).setTagVisibleType(TagConfigBean.TAG_VISIBLE_TYPE_BANNER).setTagOperateMode(TagConfigBean.TAG_OPERATE_MODE_SETTING);
			break;
		// Subscribe cases reuse the scope of their publish counterpart. They switch to the
		// subscribe tag type, for example TYPE_MICRO_ACTION_SUBSCIBE 61 instead of publish 6, and
		// to the history validity value 0.
		case SUBSCIBE_MICRO_ACTION:
			tagbean.setReqTagScope(TagScope.SCOPE_MICRO_ACTION).setReqTagValid(TagListtype.ISVALID_HISTORY).setReqTagType(TagType.TYPE_MICRO_ACTION_SUBSCIBE).setTagVisibleType(TagConfigBean.TAG_VISIBLE_TYPE_ICON).setTagOperateMode(TagConfigBean.TAG_OPERATE_MODE_SUBSCIBE);
			break;
		case SUBSCIBE_PUBLIC_ACTION:
			tagbean.setReqTagScope(TagScope.SCOPE_PUBLIC_ACTION).setReqTagValid(TagListtype.ISVALID_HISTORY).setReqTagType(TagType.TYPE_PUBLIC_ACTION_SUBSCIBE).setTagVisibleType(TagConfigBean.TAG_VISIBLE_TYPE_ICON).setTagOperateMode(TagConfigBean.TAG_OPERATE_MODE_SUBSCIBE);
			break;
		case SUBSCIBE_SHOW:
			tagbean.setReqTagScope(TagScope.SCOPE_SHOW).setReqTagValid(TagListtype.ISVALID_HISTORY).setReqTagType(TagType.TYPE_SHOW_SUBSCIBE).setTagVisibleType(TagConfigBean.TAG_VISIBLE_TYPE_ICON).setTagOperateMode(TagConfigBean.TAG_OPERATE_MODE_SUBSCIBE);
			break;
		}
		return tagbean;
	}
	
	
	

}
