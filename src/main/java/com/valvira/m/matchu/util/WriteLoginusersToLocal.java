/*
 * Keeps the serialized list of previously logged-in accounts in a file on external storage.
 * writeUser2Local sorts the given users newest-first by login time, keeps one entry per uid up to
 * five, and overwrites the file on a background thread. getLocalLoginusers reads that file back.
 */
package com.valvira.m.matchu.util;

import com.valvira.m.matchu.bean.People;
import com.norsanor.sdk.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 过虑相同账号(最多存储5个用户)
 * */
public class WriteLoginusersToLocal {

	/**
	 * The synchronized lock covers only starting the thread; the sort, dedup and file write run
	 * later on the new thread.
	 */
	public static synchronized void writeUser2Local(final List<People> users){
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<People> finalUsers = new ArrayList<People>();
				List<People> sortedPeople = null;
				
				//过虑去重
				if(users != null && users.size() > 0){
						sortedPeople = sortPeopleDesc(users);
				}
				if(sortedPeople != null && sortedPeople.size() > 0){
					boolean isBreak = false;
					for(int i = 0;i<sortedPeople.size();i++){
						// The newest user is always kept first.
						if(finalUsers.size() == 0){
							finalUsers.add(sortedPeople.get(i));
						}else{
							for(int j = 0;j<finalUsers.size();j++){
								// Duplicate uids keep the first entry, which is the newest. The
								// name is replaced only if the duplicate has a strictly later
								// login time.
								if(finalUsers.get(j).getUid().equals(sortedPeople.get(i).getUid())){
									if(sortedPeople.get(i).get_loginTime() > finalUsers.get(j).get_loginTime())
										finalUsers.get(j).set_loginName(sortedPeople.get(i).get_loginName());//更新下该账户的最后登录的username
									break;
								}
								
								// Reached only when no stored entry matched. Below five entries
								// the user is appended; at five, scanning stops for good.
								if(j == finalUsers.size()-1){
									if(j<4){
									finalUsers.add(sortedPeople.get(i));
									}else{
										isBreak = true;
									}
								}
							}
							if(isBreak)
								break;
						}
					}
				}
				
				// The file is overwritten even when users is null or empty, leaving an empty list
				// stored.
				SerializableUtil.ObjectOutputStream(finalUsers,FileUtils.getSDPath()+File.separator+FileUtils.LOGIN_OBJ_USERS);	
			}
		}).start();
		
	}
	
	
	public static ArrayList<People> getLocalLoginusers(){
		// Returns an empty list rather than null when nothing was stored.
		ArrayList<People> users = (ArrayList<People>) SerializableUtil.ObjectInputStream(FileUtils.getSDPath()+File.separator+FileUtils.LOGIN_OBJ_USERS);
		if(users == null)
			return  new ArrayList<People>();
		else
			return  users;
	}
	
	/**
	 * 将人员按最后访问的时间降序保存。（降序保存，方便分页：List逻辑降序、物理排序）
	 * */
	private static  List<People> sortPeopleDesc(List<People> users) {
		if(users == null || users.size() == 0)
			return null;
		List<People> ps = new ArrayList<People>();
		for(People p:users){
			// The insertion index counts stored people with a strictly later time. For times 5, 9,
			// 5 the result is 9, then the second 5, then the first 5.
			int i = 0;
			for(People pt:ps){
				if(pt.get_loginTime()>p.get_loginTime())
					i++;
			}
			ps.add(i, p); 
		}
		return ps;
	}
	
}
