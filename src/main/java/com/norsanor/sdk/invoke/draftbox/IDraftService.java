/*
 * Contract for a draft box of DraftsBean items: initialise it with a Context, then list drafts,
 * fetch one by position, save, delete or remove drafts, and write the whole list to storage.
 */
package com.norsanor.sdk.invoke.draftbox;

import android.content.Context;

import com.valvira.m.matchu.bean.DraftsBean;

import java.util.List;

/**
 * 草稿箱服务
 */
public interface IDraftService {
	
	void init(Context context);

	boolean isInit();
	
	boolean deleteDraft(DraftsBean bean);
	
	boolean saveDraftBean(DraftsBean bean);
	
	void removeDraft(DraftsBean bean);
	
	boolean saveDrafts();
	
	List<DraftsBean> getLocalDraftList();

	DraftsBean getDraftBean(int position);
}
