/*
 * Makes a user the current login in IApplication and resets the per-user services. It then stamps
 * the user with the current time and login name and appends it to the stored history, which
 * WriteLoginusersToLocal dedups and trims.
 */
package com.valvira.m.matchu.util;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.bean.People;
import com.norsanor.business.im.core.ChatSend;
import com.norsanor.sdk.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 存储当前登录用户到内存/本地，同时标志当前登录用户的是谁
 * */
public class WriteUserToLoaclUtil {

	public static void writeToLocal(People peopleBean,String loginName, String ...extPlugin){ 
		IApplication app = IApplication.getInstance();
		// Only a first extra argument of "flushDB" selects flushDBUser; any other value or none
		// uses setUser.
		if(extPlugin != null && extPlugin.length > 0 && extPlugin[0].equals("flushDB")){
			app.flushDBUser(peopleBean);
		}else{
			app.setUser(peopleBean);
		}
		app.initUserDao(peopleBean);//重置当前登录的user库
		ChatSend.refreshInstance();//重置当前登录用户的Imser
		app.getLocationClien().updateLocation4FirstLogin();//重置用户在线位置
		
		
		ArrayList<People> users = (ArrayList<People>) SerializableUtil.ObjectInputStream(FileUtils.getSDPath()+File.separator+FileUtils.LOGIN_OBJ_USERS);//存储以前登录过的用户
		
		if(users == null)
			users = new ArrayList<People>();
		
		// Stamping the current time makes this entry sort first, so it wins over older entries
		// with the same uid.
		peopleBean.set_loginTime(System.currentTimeMillis());
		peopleBean.set_loginName(loginName);
		users.add(peopleBean);
		
		WriteLoginusersToLocal.writeUser2Local(users);
	}
}
