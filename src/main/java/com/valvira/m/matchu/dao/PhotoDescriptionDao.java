/*
 * Maps PhotoDescription objects to the PHOTO_DESCRIPTION table through greenDAO's AbstractDao
 * hooks. Each column's position is shared by the Properties ordinals, the CREATE TABLE order, the
 * 1-based bindings and the cursor offsets. Every field is a nullable wrapper, so any column may be
 * stored and read back as SQL NULL.
 */
package com.valvira.m.matchu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valvira.m.matchu.bean.PhotoDescription;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PHOTO_DESCRIPTION".
*/
public class PhotoDescriptionDao extends AbstractDao<PhotoDescription, Long> {

    /**
     * createTable and dropTable use the literal name rather than this constant.
     */
    public static final String TABLENAME = "PHOTO_DESCRIPTION";

    /**
     * Properties of entity PhotoDescription.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * X and Y are stored as REAL and read back with getDouble, so they keep double precision.
         */
        public final static Property X = new Property(1, Double.class, "x", false, "X");
        public final static Property Y = new Property(2, Double.class, "y", false, "Y");
        public final static Property Direction = new Property(3, Integer.class, "direction", false, "DIRECTION");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
    }


    public PhotoDescriptionDao(DaoConfig config) {
        super(config);
    }
    
    public PhotoDescriptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without IF NOT EXISTS, SQLite throws when the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "'PHOTO_DESCRIPTION' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'X' REAL," + // 1: x
                "'Y' REAL," + // 2: y
                "'DIRECTION' INTEGER," + // 3: direction
                "'DESCRIPTION' TEXT);"); // 4: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PHOTO_DESCRIPTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PhotoDescription entity) {
        // Clearing the reused statement first makes every parameter skipped below bind NULL
        // instead of the prior entity's value. With all fields null, only NULLs are written and
        // SQLite assigns the ID.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Double x = entity.getX();
        if (x != null) {
            stmt.bindDouble(2, x);
        }
 
        Double y = entity.getY();
        if (y != null) {
            stmt.bindDouble(3, y);
        }
 
        Integer direction = entity.getDirection();
        if (direction != null) {
            // Direction is widened from Integer to long for binding, and parameter 4 holds ordinal
            // 3.
            stmt.bindLong(4, direction);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset; a NULL there gives
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PhotoDescription readEntity(Cursor cursor, int offset) {
        // Each column is null-checked first, because the primitive getters cannot return null. For
        // example, a NULL X stays null instead of turning into a number.
        PhotoDescription entity = new PhotoDescription( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // x
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // y
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // direction
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // description
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PhotoDescription entity, int offset) {
        // Fills an existing object using the same offsets as the constructing form, so the two
        // must stay aligned.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setX(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setY(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setDirection(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PhotoDescription entity, long rowId) {
        // The new row id is written back as the id, because an INTEGER PRIMARY KEY column is the
        // row id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PhotoDescription entity) {
        // A null entity and an entity not yet inserted both give a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
