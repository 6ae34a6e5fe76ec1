/*
 * Maps Photo objects to rows of the PHOTO table through the hooks that greenDAO's AbstractDao
 * calls on insert, update and load. Each column's position is shared by four things, so all of
 * them must change together: the Properties ordinals, the CREATE TABLE order, the 1-based
 * statement bindings and the cursor offsets. Nullable wrapper fields become SQL NULL, while userId
 * and hasPraised are primitive and always written. A lazily built shared query loads every photo
 * with a given userId.
 */
package com.valvira.m.matchu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valvira.m.matchu.bean.Photo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "PHOTO".
*/
public class PhotoDao extends AbstractDao<Photo, Long> {

    /**
     * createTable and dropTable write the table name as a literal rather than reading this
     * constant, so a rename touches both.
     */
    public static final String TABLENAME = "PHOTO";

    /**
     * Properties of entity Photo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The Long type lets an unsaved Photo carry a null id, so SQLite picks the key on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property ImgUrl = new Property(2, String.class, "imgUrl", false, "IMG_URL");
        public final static Property UpAcount = new Property(3, Integer.class, "upAcount", false, "UP_ACOUNT");
        public final static Property CommentAcount = new Property(4, Integer.class, "commentAcount", false, "COMMENT_ACOUNT");
        public final static Property HasPraised = new Property(5, boolean.class, "hasPraised", false, "HAS_PRAISED");
    }


    public PhotoDao(DaoConfig config) {
        super(config);
    }
    
    public PhotoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, calling this when the table already exists makes SQLite throw
        // instead of doing nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PHOTO' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'USER_ID' INTEGER NOT NULL," + // 1: userId
                "'IMG_URL' TEXT," + // 2: imgUrl
                "'UP_ACOUNT' INTEGER," + // 3: upAcount
                "'COMMENT_ACOUNT' INTEGER," + // 4: commentAcount
                "'HAS_PRAISED' INTEGER NOT NULL);"); // 5: hasPraised
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PHOTO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Photo entity) {
        // The statement is reused, so clearing it matters: a parameter skipped below for a null
        // field then binds NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, so parameter n holds the column of ordinal n-1; a
            // null id leaves it NULL.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(3, imgUrl);
        }
 
        Integer upAcount = entity.getUpAcount();
        if (upAcount != null) {
            stmt.bindLong(4, upAcount);
        }
 
        Integer commentAcount = entity.getCommentAcount();
        if (commentAcount != null) {
            stmt.bindLong(5, commentAcount);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(6, entity.isHasPraised() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Photo readEntity(Cursor cursor, int offset) {
        // USER_ID and HAS_PRAISED are NOT NULL, so they are read without a null check; a stored 1
        // yields hasPraised true, and so does any non-zero value.
        Photo entity = new Photo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imgUrl
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // upAcount
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // commentAcount
            cursor.getShort(offset + 5) != 0 // hasPraised
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Photo entity, int offset) {
        // Refills an existing Photo in place with the same offsets as the constructing form above,
        // so the two must stay aligned.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setImgUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpAcount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCommentAcount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setHasPraised(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Photo entity, long rowId) {
        // The SQLite row id becomes the entity's id, because an INTEGER PRIMARY KEY column is the
        // row id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Photo entity) {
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
    
    /** Internal query to resolve the "photos" to-many relationship of People. */
    public List<Photo> _queryPeople_Photos(Long userId) {
        synchronized (this) {
            // The query is built once and then shared, and the lock on this stops two threads
            // building it at once. eq(null) only creates the single parameter slot, which each
            // call fills before running.
            if (people_PhotosQuery == null) {
                QueryBuilder<Photo> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.UserId.eq(null));
                people_PhotosQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting parameter 0 does not disturb
        // a call running on another thread.
        Query<Photo> query = people_PhotosQuery.forCurrentThread();
        query.setParameter(0, userId);
        return query.list();
    }

    private Query<Photo> people_PhotosQuery;
}
