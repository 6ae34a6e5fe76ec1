/*
 * Persists per-user subscription, filter and tag settings by writing Java-serialized objects to
 * files under the directory from FileUtils.getPrivateFilePath("obj"). Each getter/setter pair
 * builds the same file name from a prefix, the record type where used, and the user id, then calls
 * the generic write or read method. A saved value is therefore found again only when both calls
 * use identical arguments. Read and write failures are printed and swallowed, and a missing or
 * unreadable file makes a getter return null.
 */
package com.valvira.m.matchu.util;

import com.valvira.m.matchu.bean.ActionSubscribe;
import com.valvira.m.matchu.bean.BaseFilter;
import com.norsanor.sdk.bean.TagBean;
import com.norsanor.sdk.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class SerializableUtil {

	/**
	 * Creates missing parent folders and the file, then overwrites it with one serialized object;
	 * mObj and everything it references must be Serializable, otherwise the write fails and is
	 * only logged.
	 */
	public static void ObjectOutputStream(Object mObj, String path) {
		ObjectOutputStream oos = null;
		try {

			File f = new File(path); // 定义文件
			File parent = f.getParentFile();// 获得父文件夹目录
			if (!parent.exists()) {
				// 递归生成文件夹
				parent.mkdirs();
			}
			if (!f.isFile()) {
				f.createNewFile(); // 创建文件
			}
			oos = new ObjectOutputStream(new FileOutputStream(f));
			oos.writeObject(mObj);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file handle even after a failed write.
			if (null != oos) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads exactly one object; returns null when the file is absent, unreadable, or holds a class
	 * the app does not have.
	 */
	public static Object ObjectInputStream(String path) {
		ObjectInputStream ois = null;
		Object obj = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(path));
			obj = ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (null != ois) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return obj;
	}

	/*************************************************************************************************/
	/**
	 * 获得用户的订阅过滤条件
	 */
	public static ActionSubscribe getActionSubscribe(long userId) {

		// For example, user 42 maps to subscribe_42.obj.
		String str = "subscribe_" + userId+".obj";
		String path = FileUtils.getPrivateFilePath("obj") + File.separator + str;

		Object obj = ObjectInputStream(path);
		// The cast is the only type check: null passes through, and a file holding another type
		// throws ClassCastException here.
		return (ActionSubscribe) obj;
	}

	public static void setActionSubscribe(ActionSubscribe actionSubscribe, long userId) {

		String str = "subscribe_" + userId+".obj";
		String path = FileUtils.getPrivateFilePath("obj") + File.separator + str;

		ObjectOutputStream(actionSubscribe, path);
	}
	

	/*************************************************************************************************/
	/**
	 * 订阅过滤条件
	 */
	public static BaseFilter getFilterExtra(int recordType, long userId) {

		// For example, record type 3 and user 42 give filter_3_42.obj; the setter must build the
		// identical name.
		String str = "filter_" + recordType+"_"+userId+".obj";
				
		String path = FileUtils.getPrivateFilePath("obj") + File.separator + str;

		Object obj = ObjectInputStream(path);

		return (BaseFilter) obj;
	}
	
	public static void setFilterExtra(int recordType,long userId,BaseFilter filterExtra) {
		
		String str = "filter_" + recordType+"_"+userId+".obj";
		
		String path = FileUtils.getPrivateFilePath("obj") + File.separator + str;

		ObjectOutputStream(filterExtra,path);
	}
	
	/*************************************************************************************************/
	/**
	 * 订阅标签
	 */
	
	public static List<TagBean> getSubscribrTags(int recordType, long userId) {

		String str = "tags_" + recordType+"_"+userId+".obj";

		String path = FileUtils.getPrivateFilePath("obj") + File.separator + str;

		Object obj = ObjectInputStream(path);

		// The generic type is erased, so only the List itself is checked here; a wrong element
		// type surfaces only when the TagBean entries are used.
		return (List<TagBean>) obj;
	}
	
	public static void setSubscribrTags(int recordType,long userId,List<TagBean> tages) {
		
		String str = "tags_" + recordType+"_"+userId+".obj";

		String path = FileUtils.getPrivateFilePath("obj") + File.separator + str;

		ObjectOutputStream(tages,path);
	}
	
}
