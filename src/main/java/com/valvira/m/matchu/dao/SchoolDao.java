/*
 * Maps School objects to the SCHOOL table through greenDAO's AbstractDao, with SCHOOL_ID as the
 * Long primary key. The Properties ordinals, the column order in createTable, the bind positions
 * in bindValues and the cursor offsets in both readEntity forms all follow the same nine-column
 * order, so adding or moving a column means changing all of them together. After an insert, the
 * generated row id is written back into the entity's schoolId. A cached parameterized query
 * returns the School rows whose SCHOOL_ID equals a given value.
 */
package com.valvira.m.matchu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valvira.m.matchu.bean.School;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class SchoolDao extends AbstractDao<School, Long> {

    public static final String TABLENAME = "SCHOOL";

    /**
     * Properties of entity School.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key; its column name must match the
         * one createTable declares and readKey reads at offset 0.
         */
        public final static Property SchoolId = new Property(0, Long.class, "schoolId", true, "SCHOOL_ID");
        public final static Property Id = new Property(1, Integer.class, "id", false, "ID");
        public final static Property Schoolname = new Property(2, String.class, "schoolname", false, "SCHOOLNAME");
        public final static Property EducationLevel = new Property(3, Integer.class, "educationLevel", false, "EDUCATION_LEVEL");
        public final static Property CountryName = new Property(4, String.class, "countryName", false, "COUNTRY_NAME");
        public final static Property CityName = new Property(5, String.class, "cityName", false, "CITY_NAME");
        public final static Property CountryId = new Property(6, Integer.class, "countryId", false, "COUNTRY_ID");
        public final static Property CityId = new Property(7, Integer.class, "cityId", false, "CITY_ID");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
    }

    /**
     * Built lazily on the first call to _queryPeople_Schools and reused afterwards; its creation
     * is guarded by synchronizing on this DAO.
     */
    private Query<School> people_SchoolsQuery;

    public SchoolDao(DaoConfig config) {
        super(config);
    }

    public SchoolDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'SCHOOL' (...),
        // so it can run on a database that already has the table without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'SCHOOL' (" +
                "'SCHOOL_ID' INTEGER PRIMARY KEY ," + // 0: schoolId
                "'ID' INTEGER," + // 1: id
                "'SCHOOLNAME' TEXT," + // 2: schoolname
                "'EDUCATION_LEVEL' INTEGER," + // 3: educationLevel
                "'COUNTRY_NAME' TEXT," + // 4: countryName
                "'CITY_NAME' TEXT," + // 5: cityName
                "'COUNTRY_ID' INTEGER," + // 6: countryId
                "'CITY_ID' INTEGER," + // 7: cityId
                "'NAME' TEXT);"); // 8: name
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true the drop does not fail when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCHOOL'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, School entity) {
        // Clearing first matters because the statement is reused across entities: a null field
        // below is skipped rather than bound, and without the clear it would keep the previous
        // entity's value instead of inserting NULL.
        stmt.clearBindings();

        Long schoolId = entity.getSchoolId();
        if (schoolId != null) {
            // Bind index is the property ordinal plus one, since SQLite parameters are 1-based;
            // schoolId goes to 1 and name to 9.
            stmt.bindLong(1, schoolId);
        }
 
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String schoolname = entity.getSchoolname();
        if (schoolname != null) {
            stmt.bindString(3, schoolname);
        }
 
        Integer educationLevel = entity.getEducationLevel();
        if (educationLevel != null) {
            stmt.bindLong(4, educationLevel);
        }
 
        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(5, countryName);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(6, cityName);
        }
 
        Integer countryId = entity.getCountryId();
        if (countryId != null) {
            stmt.bindLong(7, countryId);
        }
 
        Integer cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(8, cityId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read when the entity's columns start later in a wider cursor; a
        // NULL key comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public School readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps SQL NULL as a Java null, since getInt and getLong would
        // otherwise return 0 for it.
        School entity = new School( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // schoolId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // schoolname
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // educationLevel
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // countryName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cityName
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // countryId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // cityId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, School entity, int offset) {
        // Refills an existing instance in place, using the same column-to-offset mapping as the
        // constructor form above.
        entity.setSchoolId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSchoolname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEducationLevel(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCountryName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCityName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCountryId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCityId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(School entity, long rowId) {
        // SCHOOL_ID is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid and the
        // insert's row id is the new key; for example, inserting with a null schoolId into a table
        // whose largest key is 7 normally yields 8.
        entity.setSchoolId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(School entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getSchoolId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "schools" to-many relationship of People. */
    public List<School> _queryPeople_Schools(Long schoolId) {
        // The query is built once under the lock with a placeholder value for the SCHOOL_ID
        // condition; later calls only fill parameter 0.
        synchronized (this) {
            if (people_SchoolsQuery == null) {
                QueryBuilder<School> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SchoolId.eq(null));
                people_SchoolsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy tied to the calling thread, so setting the parameter
        // here does not disturb other threads that use the cached query.
        Query<School> query = people_SchoolsQuery.forCurrentThread();
        query.setParameter(0, schoolId);
        return query.list();
    }

}
