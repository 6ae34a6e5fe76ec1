/*
 * Loads the phone country prefix table from the shared location database and groups its rows by
 * letter, each list keeping the query's id order within its letter.
 */
package com.valvira.m.matchu.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvira.m.matchu.bean.Location;

import java.util.ArrayList;
import java.util.HashMap;

public class PhonePrefixDao {
    /**
     * Opened once at class load through LocationSQLiteHelper's cached handle.
     */
    private static SQLiteDatabase db = LocationSQLiteHelper.getHelper().getDatabase();
    /** 获取手机国家前缀列表 */
    public static HashMap<String, ArrayList<Location>> getLocationMap() {
        HashMap<String, ArrayList<Location>> locationMap = new HashMap<String, ArrayList<Location>>();

        Cursor cursor = db.rawQuery("select id, country, letter, phone_prefix from sns_phone_country_prefix order by letter, id asc", new String[]{});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Location location = new Location();
            location.setLocationId(cursor.getInt(0));
            location.setName(cursor.getString(1));
            final String letter = cursor.getString(2);
            location.setLetter(letter);
            // The prefix column is read with getInt and stored through setPhone, while locationId
            // here holds the prefix row's id rather than a region id.
            location.setPhone(cursor.getInt(3));

            ArrayList<Location> locations = locationMap.get(letter);
            if (locations == null) {
                locations = new ArrayList<Location>();
                locationMap.put(letter, locations);
            }
            locations.add(location);

            cursor.moveToNext();
        }
        cursor.close();
        return locationMap;
    }
}
