/*
 * Reads the region table sns_location_info from the location database. In that table each row
 * links to its parent through fatherId, carries a level and a '$'-separated trees path, and has a
 * letter used for alphabetical grouping. The shared static db handle is opened from
 * LocationSQLiteHelper when the class loads, so the database file must exist by then. Lookups go
 * from a parent to its children (letter maps and district lists), from an id or a name to a single
 * row, and from a trees path up to a higher-level name. getDistrictsById and
 * getDistrictsByCityName first resolve a parent Location and then hand it to
 * getDistrictsByParentCity, which builds the returned list.
 */
package com.valvira.m.matchu.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.CityMapping;
import com.valvira.m.matchu.bean.District;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.util.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationDao {
    /**表名称*/
    private static final String TABLE_NAME = "sns_location_info";
    private static final String LOCATION_ID = "locationId";
    private static final String NAME = "name";
    private static final String LETTER = "letter";
    private static final String LEVEL = "level";
    private static final String TREES = "trees";
    private static final String FATHER_ID = "fatherId";
    private static final String IS_CITY = "is_city";
    private static final String STATUS = "status";

    private static SQLiteDatabase db = LocationSQLiteHelper.getHelper().getDatabase();

    public static HashMap<String, ArrayList<Location>> getLocationMap(int fatherId) {
        // Keys are letter values; each list keeps the query order, so within one letter the
        // locations are sorted by locationId ascending.
        HashMap<String, ArrayList<Location>> locationMap = new HashMap<String, ArrayList<Location>>();

        Cursor cursor = db.rawQuery("select " + LOCATION_ID + ", " + NAME + ", " + LETTER + ", " + LEVEL + ", " + TREES + " from " + TABLE_NAME + " where " + FATHER_ID + " == ? order by " + LETTER + ", " + LOCATION_ID + " asc",
                new String[]{String.valueOf(fatherId)});
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty map is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Location location = new Location();
            location.setLocationId(cursor.getInt(0));
            location.setName(cursor.getString(1));
            final String letter = cursor.getString(2);
            location.setLetter(letter);
            location.setLevel(cursor.getInt(3));
            location.setTrees(cursor.getString(4));
            // fatherId is taken from the argument rather than read from the row, since the where
            // clause makes the two equal.
            location.setFatherId(fatherId);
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

    /**
     * 判断地址（地区）是否有下一级地址
     * @return true 为有下级地址
     */
    public static boolean hasChildLocation(long fatherId) {
        boolean hasChild = false;
        Cursor cursor = db.rawQuery("select count(*) from " + TABLE_NAME + " where " + FATHER_ID + " == ?",
                new String[]{String.valueOf(fatherId)});
        // count(*) with no grouping yields exactly one row; hasChild becomes true only when that
        // count is above zero.
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                hasChild = true;
            }else {
                hasChild = false;
            }
        }
        cursor.close();
        return hasChild;
    }

    public static ArrayList<District> getDistrictsByParentCity(Location parentCity) {
        final int cityId = parentCity.getLocationId();
        final ArrayList<District> districts = new ArrayList<District>();

        // The first entry stands for the whole city: it uses the city's own id as both locationId
        // and fatherId and a label from string resources, so the returned list is never empty.
        District al = new District();
        al.setLocationId(cityId);
        al.setName(IApplication.getInstance().getString(R.string.popup_action_show_whole));
        al.setFatherId(cityId);
        al.setParentCity(parentCity);
        districts.add(al);

        // A negative id, such as the -1 that getDistrictsByCityName sets when no name matches,
        // returns only that whole-city entry without querying.
        if (cityId < 0) {
            return districts;
        }

        Cursor cursor = db.rawQuery("select " + TREES + ", " + LOCATION_ID + ", " + NAME
                + ", " + LETTER + ", " + LEVEL + ", " + FATHER_ID +
                " from " + TABLE_NAME + " where " + FATHER_ID + " == ? order by " + LETTER +
                ", " + LOCATION_ID + " asc",
                new String[]{String.valueOf(cityId)});

        // Starts as cityId; when rows exist it is replaced by the first row's fatherId, which the
        // where clause makes equal to cityId.
        int _cityId = cityId;
        if (cursor.moveToFirst()) {
            // column 5 is fatherId
            _cityId = cursor.getInt(5);
        }

        // Any exception while reading rows is printed and swallowed; the districts read so far,
        // including the whole-city entry, are still returned, and the cursor is closed either way.
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final District district = new District();
                district.setTrees(cursor.getString(0));
                district.setLocationId(cursor.getInt(1));
                district.setName(cursor.getString(2));
                district.setFatherId(_cityId);
                district.setLetter(cursor.getString(3));
                district.setLevel(cursor.getInt(4));
                district.setParentCity(parentCity);
                districts.add(district);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return districts;
    }

    /**
     * <p>根据城市代码获取该城市下的区</p>
     */
    public static ArrayList<District> getDistrictsById(int cityId) {
        Cursor c = db.rawQuery("select " + TREES + ", " + NAME + ", " + LETTER
                + ", " + LEVEL + ", " + FATHER_ID +
                " from " + TABLE_NAME + " where " + LOCATION_ID + " == ?",
                new String[]{String.valueOf(cityId)});
        // If no row has this id, the parent keeps only its locationId, and the district list is
        // still built from the rows whose fatherId equals that id.
        final Location parentCity = new Location();
        parentCity.setLocationId(cityId);
        if (c.moveToFirst()) {
            parentCity.setTrees(c.getString(0));
            parentCity.setName(c.getString(1));
            parentCity.setLetter(c.getString(2));
            parentCity.setLevel(c.getInt(3));
            parentCity.setFatherId(c.getInt(4));
        }
        c.close();

        return getDistrictsByParentCity(parentCity);
    }

    /**
     * 根据区的代码获取区名
     */
    public static String getDistrictNameById(final long districtId) {
        Cursor c = db.rawQuery("select " + NAME + ", " + LEVEL +
                " from " + TABLE_NAME + " where " + LOCATION_ID + " == ?",
                new String[]{String.valueOf(districtId)});
        final String districtName;
        // Only a level 3 row counts as a district; a missing row or any other level gives an empty
        // string.
        if (c.moveToFirst() && c.getInt(1) == 3) {
            districtName = c.getString(0);
        } else {
            districtName = "";
        }
        c.close();
        return districtName;
    }

    public static District getgetDistrictById(int districtId) {
        Cursor c = db.rawQuery("select " + TREES + ", " + NAME + ", " + LETTER
                        + ", " + LEVEL + ", " + FATHER_ID +
                        " from " + TABLE_NAME + " where " + LOCATION_ID + " == ?",
                new String[]{String.valueOf(districtId)});
        // Stays null when no row has this id.
        District _district = null;
        if (c.moveToFirst()) {
            _district = new District();
            _district.setTrees(c.getString(0));
            _district.setName(c.getString(1));
            _district.setLetter(c.getString(2));
            _district.setLevel(c.getInt(3));
            _district.setFatherId(c.getInt(4));
            _district.setLocationId(districtId);

            // A second lookup fetches the row named by the district's fatherId, adding its is_city
            // flag.
            Cursor p = db.rawQuery("select " + TREES + ", " + NAME + ", " + LETTER
                            + ", " + LEVEL + ", " + FATHER_ID + ", " + IS_CITY +
                            " from " + TABLE_NAME + " where " + LOCATION_ID + " == ?",
                    new String[]{String.valueOf(_district.getFatherId())});
            if (p.moveToFirst()) {
                final Location parent = new Location();
                final int is_city = p.getInt(5);
                // When that row is a city (is_city 1), it becomes the parent city; otherwise the
                // district's own row is copied in as its parent, keeping the district's id. For
                // example, district 501 with fatherId 50 whose row 50 has is_city 0 gets a
                // parentCity copied from row 501.
                if (is_city == 1) {
                    parent.setTrees(p.getString(0));
                    parent.setName(p.getString(1));
                    parent.setLetter(p.getString(2));
                    parent.setLevel(p.getInt(3));
                    parent.setFatherId(p.getInt(4));
                    parent.setLocationId(_district.getFatherId());
                } else {
                    parent.setTrees(c.getString(0));
                    parent.setName(c.getString(1));
                    parent.setLetter(c.getString(2));
                    parent.setLevel(c.getInt(3));
                    parent.setFatherId(c.getInt(4));
                    parent.setLocationId(districtId);
                }
                // If no row matches the fatherId, parentCity is left unset.
                _district.setParentCity(parent);
            }
            p.close();
        }
        c.close();
        return _district;
    }

    public static ArrayList<District> getDistrictsByCityName(String cityName) {
        // This is a prefix match: cityName plus '%' lets a short name match a longer stored one.
        // The query has no order by, so when several names share the prefix, whichever row comes
        // back first is used.
        Cursor cursor = db.rawQuery("select " + TREES + ", " + LOCATION_ID + ", " + LETTER
                + ", " + LEVEL + ", " + FATHER_ID +
                " from " + TABLE_NAME + " where " + NAME + " like ?",
                new String[]{cityName + "%"});//南充%
        final Location parentCity = new Location();
        // -1 marks an unmatched name, so getDistrictsByParentCity then returns only the whole-city
        // entry carrying this name.
        parentCity.setLocationId(-1);
        parentCity.setName(cityName);
        if (cursor.moveToFirst()) {
            parentCity.setTrees(cursor.getString(0));
            parentCity.setLocationId(cursor.getInt(1));
            parentCity.setLetter(cursor.getString(2));
            parentCity.setLevel(cursor.getInt(3));
            parentCity.setFatherId(cursor.getInt(4));
        }
        cursor.close();
        return getDistrictsByParentCity(parentCity);
    }

    /**
     * 获取 一级 地区对应的 数据表
     * */
    public static ArrayList<CityMapping> getCityMapping() {
        ArrayList<CityMapping> cityMappingArrayList = new ArrayList<CityMapping>();

        // Selects rows whose trees path starts with 0$1, at level 2 or 3 and flagged is_city 1,
        // sorted by letter and then by locationId.
        Cursor cursor = db.rawQuery("select " + LOCATION_ID + ", " + NAME + ", " + LETTER + ", " + LEVEL
                        + ", " + FATHER_ID + ", " + TREES + " from " + TABLE_NAME + " " +
                        "where " + TREES + " like '0$1%' and (" + LEVEL + " = 2 or " + LEVEL + " = 3) and " + IS_CITY + " = 1 " +
                        "order by " + LETTER + ", " + LOCATION_ID + " asc, " + LOCATION_ID + " asc",
                new String[]{});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final CityMapping cityMapping = new CityMapping();
            cityMapping.setLocationId(cursor.getInt(0));
            cityMapping.setName(cursor.getString(1));
            cityMapping.setLetter(cursor.getString(2));
            cityMapping.setLevel(cursor.getInt(3));
            cityMapping.setFatherId(cursor.getInt(4));
            cityMapping.setTrees(cursor.getString(5));
            cityMappingArrayList.add(cityMapping);

            cursor.moveToNext();
        }

        cursor.close();

        return cityMappingArrayList;
    }


	public static int getCityIdByName(String cityName) {
        // 33 is returned both for an empty name and when no row has exactly this name; with
        // several matches, the first row by letter and then locationId wins.
        int uid = 33;
		if (TextUtils.isEmpty(cityName)) {
			return uid;
		}

		Cursor cursor = db.rawQuery("select " + LOCATION_ID + " from " + TABLE_NAME + " " +
                "where " + NAME + " = ? order by " + LETTER + ", " + LOCATION_ID + " asc",
				new String[] { cityName });
		if (cursor.moveToFirst()) {
			uid = cursor.getInt(0);
		}
		cursor.close();
		return uid;
	}

    public static int getLocationIdByName(String name) {
        // Returns 0 for an empty or unmatched name; the query has no order by, so with duplicate
        // names the row picked is not fixed.
        int id = 0;
        if (TextUtils.isEmpty(name)) {
            return id;
        }

        Cursor cursor = db.rawQuery("select " + LOCATION_ID + " from " + TABLE_NAME + " where " + NAME + " = ?", new String[]{name});
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }

        cursor.close();
        return id;
    }

    public static int getCityIdByWholeName(String name) {
        // Uses the same exact-name lookup and the same fallback of 33 as getCityIdByName.
        int uid = 33;
        if (TextUtils.isEmpty(name)) {
            return uid;
        }

        Cursor cursor = db.rawQuery("select " + LOCATION_ID + " from " + TABLE_NAME + " " +
                "where " + NAME + " = ? order by " + LETTER + ", " + LOCATION_ID + " asc",
                new String[] { name });
        if (cursor.moveToFirst()) {
            uid = cursor.getInt(0);
        }
        cursor.close();
        return uid;
    }

    /** 根据二级城市获取省的名称 */
    public static String getProvinceByCity(Location bean) {
        String name = "";
        if (bean == null || TextUtils.isEmpty(bean.getTrees())) {
            return name;
        }
        // split takes a regex, so '$' is escaped; for example, trees 0$1$12$130 splits into 0, 1,
        // 12 and 130, and the third part, 12, becomes fid.
        String[] t = bean.getTrees().split("\\$");
        int fid = -1;
        if (t != null && t.length >= 3) {
            fid = NumberUtil.parseInt(t[2]);
        }
        // Only a positive fid is looked up, and its name is returned only if that row is level 2;
        // otherwise the result stays empty.
        if (fid > 0) {
            Cursor c = db.rawQuery("select " + NAME + ", " + LEVEL + " from " + TABLE_NAME + " where " + LOCATION_ID + " == ?",
                    new String[]{String.valueOf(fid)});
            if (c.moveToFirst() && c.getInt(1) == 2) {
                name = c.getString(0);
            }
            c.close();
        }
        return name;
    }
}
