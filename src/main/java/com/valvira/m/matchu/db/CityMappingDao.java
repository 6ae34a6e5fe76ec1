/*
 * Kept for older callers, it forwards each city lookup unchanged to LocationDao and reads nothing
 * itself. Its static initializer still opens the location database through LocationSQLiteHelper
 * the first time the class is used.
 */
package com.valvira.m.matchu.db;

import android.database.sqlite.SQLiteDatabase;

import com.valvira.m.matchu.bean.CityMapping;

import java.util.ArrayList;

/**
 * 一级 地区 Util
 * 为了再兼容以前的老代码 暂时不删除
 */
@Deprecated
public class CityMappingDao {
	private static SQLiteDatabase db;

	static {
		db = LocationSQLiteHelper.getHelper().getDatabase();
	}

	public static ArrayList<CityMapping> getCityMapping() {
        return LocationDao.getCityMapping();
	}

	public static int getCityIdByName(String name) {
        return LocationDao.getCityIdByName(name);
	}

    public static int getCityIdByWholeName(String name) {
        return LocationDao.getCityIdByWholeName(name);
    }
}
