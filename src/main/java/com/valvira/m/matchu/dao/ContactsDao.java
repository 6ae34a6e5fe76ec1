/*
 * Maps Contacts objects to rows of the CONTACTS table and back for greenDAO's AbstractDao, which
 * calls these hooks when it inserts, updates, loads or refreshes entities. createTable fixes the
 * column order. The Property ordinals, the 1-based bind positions in bindValues and the cursor
 * offsets in both readEntity overloads must all follow that same order: ordinal n binds at
 * position n+1 and is read at offset+n. Rows are keyed by the nullable Long id, which SQLite fills
 * in on insert when it is left null and which updateKeyAfterInsert then copies back onto the
 * object.
 */
package com.valvira.m.matchu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valvira.m.matchu.bean.Contacts;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONTACTS".
*/
public class ContactsDao extends AbstractDao<Contacts, Long> {

    /**
     * createTable and dropTable spell the table name as their own literals, so changing this
     * constant alone does not rename the table.
     */
    public static final String TABLENAME = "CONTACTS";

    /**
     * Properties of entity Contacts.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; a Long rather than a long lets the id stay null
         * until SQLite assigns one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Letter = new Property(3, String.class, "letter", false, "LETTER");
        /**
         * A primitive long, matching USER_ID, the only NOT NULL column in this table.
         */
        public final static Property UserId = new Property(4, long.class, "userId", false, "USER_ID");
        public final static Property Relation = new Property(5, Integer.class, "relation", false, "RELATION");
    }


    public ContactsDao(DaoConfig config) {
        super(config);
    }
    
    public ContactsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table exists, so it can run on
        // every open; with false a second call fails. An existing table keeps its old columns
        // either way.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTACTS' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'PHONE' TEXT," + // 2: phone
                "'LETTER' TEXT," + // 3: letter
                "'USER_ID' INTEGER NOT NULL," + // 4: userId
                "'RELATION' INTEGER);"); // 5: relation
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACTS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contacts entity) {
        // The prepared statement is reused from entity to entity. Clearing it first means a field
        // skipped below because it is null is written as SQL NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null id leaves position 1 unbound, so on insert the INTEGER PRIMARY KEY column
        // receives a fresh row id from SQLite. A non-null id is stored as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
 
        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(4, letter);
        }
        // Bound with no null check because getUserId yields a primitive and the column is NOT
        // NULL; a value of 0 is stored as 0.
        stmt.bindLong(5, entity.getUserId());
 
        Integer relation = entity.getRelation();
        if (relation != null) {
            stmt.bindLong(6, relation);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset, so a key can be found without building the whole
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Contacts readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same code works
        // when other columns come first. Each nullable column becomes null when the cursor reports
        // SQL NULL.
        Contacts entity = new Contacts( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // letter
            cursor.getLong(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // relation
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contacts entity, int offset) {
        // Refills an existing object in place from the same column layout the constructor-based
        // overload uses, overwriting every field, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLetter(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.getLong(offset + 4));
        entity.setRelation(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contacts entity, long rowId) {
        // rowId is the id SQLite assigned on insert. For example, a contact inserted with a null
        // id that lands in row 7 ends with getId() equal to 7, so later updates and deletes find
        // that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Contacts entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates against this table as well as inserts.
        return true;
    }
    
}
