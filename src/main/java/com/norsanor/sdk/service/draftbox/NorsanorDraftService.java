/*
 * Draft box that keeps one serialized DraftsBean list per logged-in user under the SD card path.
 * init loads the list on first use or when the user changes. All edits go through the in-memory
 * list, and its positions are renumbered to match list indices. Saving rewrites the whole file,
 * and deleting a draft also removes its poster files.
 */
package com.norsanor.sdk.service.draftbox;

import android.content.Context;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.bean.ActionSchedule;
import com.valvira.m.matchu.bean.ActivityCreater;
import com.valvira.m.matchu.bean.DraftsBean;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.SerializableUtil;
import com.norsanor.business.action.MicroActionCreater;
import com.norsanor.sdk.invoke.draftbox.IDraftService;
import com.norsanor.sdk.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱本地缓存的实现
 */
public class NorsanorDraftService implements IDraftService {
	private boolean isInited = false;
	private Context context;
	private List<DraftsBean> draftsBeans ;
	private IDraftService ins;
	private String loadedDraftsPath;
	
	@Override
	public void init(Context context) {
		People p = IApplication.getInstance().getLoginUser();
		String draftsPath = "";
		if (p != null){
			draftsPath = "norsanor/obj/" + "draftsBean_"+p.getId() + ".obj";
		}
		// Reloads on first init and whenever the current user's path differs from the loaded one.
		// Otherwise the call does nothing and the stored context is not replaced.
		if(!isInited || !draftsPath.equals(loadedDraftsPath)) {
			this.context = context;
			draftsBeans = (List<DraftsBean>) SerializableUtil.ObjectInputStream(FileUtils.getSDPath()+File.separator+draftsPath);
			// A null read starts an empty list; a loaded list has its positions renumbered from 0
			// in the order read.
			if(draftsBeans == null){
				draftsBeans = new ArrayList<DraftsBean>();
			}else{
				resetPosition();
			}
			loadedDraftsPath = draftsPath;
			isInited = true;
		}
	}
	
	private void resetPosition(){
		if(draftsBeans == null || draftsBeans.size() == 0) {
			return;
		}
		int _size = draftsBeans.size();
		if(_size > 0){
			for(int i = 0;i < _size;i++){
				draftsBeans.get(i).setPosition(i);
			}
		}
	}

	@Override
	public List<DraftsBean> getLocalDraftList() {
		// Passing the stored context back through init reloads the list if the user has switched
		// since the last call.
		init(context);
		return draftsBeans;
	}

	@Override
	public boolean saveDrafts() {
		if(!isInited) {
			return false;
		}
		
		if(draftsBeans != null){
			SerializableUtil.ObjectOutputStream(draftsBeans,FileUtils.getSDPath()+File.separator+loadedDraftsPath);
		}
		return true;
	}

	@Override
	public boolean deleteDraft(DraftsBean bean) {
		if(!isInited) {
			return false;
		}
			
		if(draftsBeans != null && draftsBeans.size() != 0){
			// contains matches by equals, but removal uses the bean's position, which relies on
			// resetPosition keeping positions equal to indices.
			if(draftsBeans.contains(bean)){
				deleteFile(bean.getData());

				draftsBeans.remove(bean.getPosition());
				resetPosition();
				saveDrafts();
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes files on a new thread so the caller does not wait. An ActivityCreater loses its
	 * cover and every schedule poster, a MicroActionCreater loses only its cover, and other types
	 * are left alone.
	 */
	private void deleteFile(final Object data) {
		if(data==null){
			return;
		}
		if(data instanceof ActivityCreater){
			new Thread(new Runnable() {
				@Override
				public void run() {
					ActivityCreater creater = (ActivityCreater)data;
					if(creater.getCoverPoster()!=null){
						FileUtils.deleteFileByPath(creater.getCoverPoster().getUri());
					}
					if(creater.getActionSchedules()!=null){
						for (ActionSchedule schedule : creater.getActionSchedules()) {
							FileUtils.deleteFileByPath(schedule.getPicPoster().getUri());
						}
					}
				}
			}).start();
		}else if(data instanceof MicroActionCreater){
			new Thread(new Runnable() {
				@Override
				public void run() {
					MicroActionCreater creater = (MicroActionCreater)data;
					if(creater.getCoverPoster()!=null){
						FileUtils.deleteFileByPath(creater.getCoverPoster().getUri());
					}
				}
			}).start();
		}
	}

	@Override
	public boolean saveDraftBean(DraftsBean bean) {
		if( !isInit() || bean==null) {
			return false;
		}
		init(context);
		int position = draftsBeans.indexOf(bean);
		// A new bean goes to the front and all positions are renumbered, so [A(0), B(1)] plus C
		// becomes [C(0), A(1), B(2)]. An equal bean already in the list is replaced in place.
		if(position < 0){
			draftsBeans.add(0,bean);
			resetPosition();
		}else{
			draftsBeans.set(position,bean);
		}
		saveDrafts();
		return true;
	}

	@Override
	public boolean isInit() {
		return isInited;
	}

	@Override
	public void removeDraft(DraftsBean bean) {
		if(!isInit() || draftsBeans == null || draftsBeans.size() == 0) {
			return ;
		}
		// Removes by equals and renumbers, but neither saves the file nor deletes poster files.
		draftsBeans.remove(bean);
		resetPosition();
	}

	@Override
	public DraftsBean getDraftBean(int position) {
		// Does not require init. A null or empty list gives null, and a position outside the list
		// throws IndexOutOfBoundsException.
		if(draftsBeans == null || draftsBeans.size() == 0) {
			return null;
		}
		return draftsBeans.get(position);
	}
	
}
