/*
 * Holds the settings that open a tag page: which tag type and scope to request from the server,
 * which validity value to send with the history request, how tags are displayed, and whether the
 * page sets tags or subscribes to them. The setters return the bean itself, so TagConfigFactory
 * can fill one in a single chained statement. The bean is Serializable because it travels to the
 * page as an Intent extra. The nested classes hold the numeric codes. TagListtype re-exports some
 * of the TagType subscribe codes and TagScope hot codes under shorter names.
 */
package com.norsanor.component.function.tags;

import com.norsanor.sdk.bean.TagBean;

import java.io.Serializable;
import java.util.List;

public class TagConfigBean implements Serializable{
     
     /**
      * 标签操作类型：标签设置
      */
     public static final int TAG_OPERATE_MODE_SETTING=0x01;
     /**
      * 标签操作类型：标签订阅
      */
     public static final int  TAG_OPERATE_MODE_SUBSCIBE=0x02;
     
     /**
      * 标签显示类型：tag图标类型
      */
     public static final int TAG_VISIBLE_TYPE_ICON=1;
     
     /**
      * 标签显示类型：tag头bannner类型
      */
     public static final int TAG_VISIBLE_TYPE_BANNER=2;
   
     
     
     /**
      * The tag page switches on getType() with three of these codes: TYPE_SHOW, TYPE_ACTION_WEI
      * and TYPE_ACTION_PUBLIC. Each selects a list type and a hot scope from TagListtype.
      */
     public static final int TYPE_SHOW=0x01;
     
     public static final int TYPE_SHOW_PUB=0x02;
     
     /**
      * Same value, 21, as TagType.TYPE_SHOW_SUBSCIBE.
      */
     public static final int TYPE_SHOW_SUB=21;
     
     public static final int TYPE_ACTION_PUB=1;
     
     public static final int TYPE_ACTION_PUBLIC=3;
     
     public static final int TYPE_ACTION_WEI=2;
     
     public static final int TYPE_ACTION_WEI_PUB=6;
     
     public static final int TYPE_PUBLIC_ACTION_SUB=11;
     
     public static final int TYPE_ACTION_WEI_SUB=61;
     
     
     /**
      * 标签个数
      */
     private int maxNum;
     
     private String path;

     /**
      * Stays null until it is set. When it is non-null, the tag page adopts this list object as
      * its working selection in onIntent. In setting mode the page overwrites it with the
      * adapter's selection on each click.
      */
     private List<TagBean> selectedTags;
     /*
      * 编辑、订阅的类型
      */
     private int type;
     
     /*
      * 录入历史标签的有效性
      */
     private int isValid;
     
     /**
      * The tag page reads this only when type is TYPE_SHOW and isValid equals
      * TagListtype.ISVALID_SUBSCIBE (1). In that case it becomes the page's list type in place of
      * TYPE_SHOW (21).
      */
     private int histroyType;
 
     /**
      * 请求标签类型
      */
     private int reqTagType;
     
     /**
      * 请求标签区域：见@TagScope
      */
     private int reqTagScope;
     
     
     /**
      * Either TAG_VISIBLE_TYPE_ICON (1) or TAG_VISIBLE_TYPE_BANNER (2). The tag page forwards it
      * to the search page as displayType.
      */
     private int tagVisibleType;
     
     /**
      * 标签操作类型：标签设置，标签订阅等
      */
     private int tagOperateMode;
     
     /**
      * history标签的valid值
      */
     private int reqTagValid;

     
     
	public int getType() {
		return type;
	}

	/**
	 * Like every setter here, it returns this so that calls can be chained, for example new
	 * TagConfigBean().setType(1).setMaxNum(3).
	 */
	public TagConfigBean setType(int type) {
		this.type = type;
		return this;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public TagConfigBean setMaxNum(int maxNum) {
		this.maxNum = maxNum;
		return this;
	}

	public List<TagBean> getSelectedTags() {
		return selectedTags;
	}

	public TagConfigBean setSelectedTags(List<TagBean> selectedTags) {
		this.selectedTags = selectedTags;
		return this;
	}

	public String getPath() {
		return path;
	}

	public TagConfigBean setPath(String path) {
		this.path = path;
		return this;
	}


	public int getIsValid() {
		return isValid;
	}

	public TagConfigBean setIsValid(int isValid) {
		this.isValid = isValid;
		return this;
	}

	public int getHistroyType() {
		return histroyType;
	}

	public TagConfigBean setHistroyType(int histroyType) {
		this.histroyType = histroyType;
		return this;
	}

	public int getReqTagType() {
		return reqTagType;
	}

	public TagConfigBean setReqTagType(int reqTagType) {
		this.reqTagType = reqTagType;
		return this;
	}

	public int getReqTagScope() {
		return reqTagScope;
	}

	public TagConfigBean setReqTagScope(int reqTagScope) {
		this.reqTagScope = reqTagScope;
		return this;
	}

	public int getTagVisibleType() {
		return tagVisibleType;
	}

	public TagConfigBean setTagVisibleType(int tagVisibleType) {
		this.tagVisibleType = tagVisibleType;
		return this;
	}

	public int getTagOperateMode() {
		return tagOperateMode;
	}

	public TagConfigBean setTagOperateMode(int tagOperateMode) {
		this.tagOperateMode = tagOperateMode;
		return this;
	}

	public int getReqTagValid() {
		return reqTagValid;
	}

	public TagConfigBean setReqTagValid(int reqTagValid) {
		this.reqTagValid = reqTagValid;
		return this;
	}




	
	/**
	 * Four base scopes (1 to 4), each with a hot variant equal to base * 10 + 1. For example,
	 * SCOPE_SHOW 1 gives SCOPE_SHOW_HOT 11, and SCOPE_DATE_ACTION 4 gives 41. BaseTagActivity
	 * computes the hot scope with that formula rather than looking it up here, so new scopes must
	 * keep the pattern.
	 */
	public static final class TagScope{
		 /**
	      * 晒晒标签
	      */
	     public static final int SCOPE_SHOW = 0x01;
	     
	     /**
	      * 微行动标签
	      */
	     public static final int SCOPE_MICRO_ACTION=0x02;
	     
	     /**
	      * 公开活动标签
	      */
	     
	     public static final int SCOPE_PUBLIC_ACTION=0x03;
	     
	     
	     /**
	      * 约会标签
	      */
	     
	     public static final int SCOPE_DATE_ACTION=0x04;
	     
	     /**
	      * ---晒晒标签--热门标签
	      */
	     
	     public static final int SCOPE_SHOW_HOT = 11;
	     /**
	      * ---微行动标签--热门标签
	      */
	     public static final int SCOPE_MICRO_ACTION_HOT=21;
	     /**
	      * ---公开活动标签--热门标签
	      */
	     
	     public static final int SCOPE_PUBLIC_ACTION_HOT=31;
	     
	     
	     /**
	      * ---约会标签--热门标签
	      */
	     
	     public static final int SCOPE_DATE_ACTION_HOT=41;
	}
	
	
	/**
	 * Each subscribe code is its publish code with a 1 appended: show 2 → 21, public action 1 →
	 * 11, date 5 → 51, micro action 6 → 61. These values are sent to the server as the request tag
	 * type. In subscribe mode the tag page also returns the value as its result code.
	 */
	public static final class TagType{
		/**
		 * 晒晒标签－录入
		 */
		public static final int TYPE_SHOW_PUBLISH=2;
		/**
		 * 公开活动标签－录入
		 */
		public static final int TYPE_PUBLIC_ACTION_PUBLISH=1;
		/**
		 * 约会标签－录入
		 */
		public static final int TYPE_DATE_ACTION_PUBLISH=5;
		
		
		/**
		 * 微行动标签－录入
		 */
		public static final int TYPE_MICRO_ACTION_PUBLISH=6;
		
		/**
		 * 公开活动标签－订阅
		 */
		public static final int TYPE_PUBLIC_ACTION_SUBSCIBE=11;
		/**
		 * 约会活动标签－订阅
		 */
		public static final int TYPE_DATE_ACTION_SUBSCIBE=51;
		/**
		 * 晒晒标签－订阅
		 */
		public static final int TYPE_SHOW_SUBSCIBE=21;
		/**
		 * 微行动标签－订阅
		 */
		public static final int TYPE_MICRO_ACTION_SUBSCIBE=61;
		
	}
	
	/**
	 * Aliases for three of the subscribe types and three of the hot scopes, used by the tag page's
	 * switch on the bean's type.
	 */
	public static final class TagListtype{
		/**
		 * 晒晒标签－订阅
		 */
		public static final int TYPE_SHOW=TagType.TYPE_SHOW_SUBSCIBE;
		/**
		 * 微行动标签－订阅
		 */
		public static final int TYPE_WEI=TagType.TYPE_MICRO_ACTION_SUBSCIBE;
		/**
		 * 公开活动标签－订阅
		 */
		public static final int  TYPE_PUBLIC=TagType.TYPE_PUBLIC_ACTION_SUBSCIBE;
		
		
		/**
		 * Sent as the request validity value. TagConfigFactory gives every publish config 1
		 * (ISVALID_SUBSCIBE) and every subscribe config 0 (ISVALID_HISTORY).
		 */
		public static final int  ISVALID_HISTORY=0;
		public static final int  ISVALID_SUBSCIBE=1;
		public static final int  SCOPE_SHOW=TagScope.SCOPE_SHOW_HOT;
		public static final int  SCOPE_WEI=TagScope.SCOPE_MICRO_ACTION_HOT;
		public static final int  SCOPE_PUBLIC=TagScope.SCOPE_PUBLIC_ACTION_HOT;
		
	}
	
	
	/**
	 * Uses the same codes, 0 and 1, as the ISVALID pair in TagListtype, under different names.
	 */
	public static class TagIsValid{
		public static final int VALID_SUBCIBE_HISTORY=0;
		public static final int VALID_SUBCIBE_RECORD_PUBLISH_HISTORY=1;
	}
    
	
	
}
