/*
 * Maps Company objects to rows of the COMPANY table through greenDAO's AbstractDao, with
 * BUSINESS_ID as the Long primary key. The six columns keep one fixed order: Properties ordinals 0
 * to 5, the CREATE TABLE column list, bind indexes 1 to 6 in bindValues and cursor positions
 * offset+0 to offset+5 in both readEntity methods. A column that is added or moved must therefore
 * change in all four places. After an insert, the row id SQLite assigned is written back into the
 * entity. A single query for the People relationship is built lazily and shared, and each thread
 * gets its own copy of it.
 */
package com.valvira.m.matchu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valvira.m.matchu.bean.Company;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "COMPANY".
*/
public class CompanyDao extends AbstractDao<Company, Long> {

    /**
     * Table name for this DAO; createTable and dropTable repeat the name as a literal rather than
     * using this constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "COMPANY";

    /**
     * Properties of entity Company.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary-key property; ordinal 0 matches cursor position offset +
         * 0 and bind index 1, and the other five properties are non-key columns that may hold
         * NULL.
         */
        public final static Property BusinessId = new Property(0, Long.class, "businessId", true, "BUSINESS_ID");
        public final static Property Id = new Property(1, Integer.class, "id", false, "ID");
        public final static Property BusinessName = new Property(2, String.class, "businessName", false, "BUSINESS_NAME");
        public final static Property TradeId = new Property(3, Integer.class, "tradeId", false, "TRADE_ID");
        public final static Property TradeName = new Property(4, String.class, "tradeName", false, "TRADE_NAME");
        public final static Property OfficeName = new Property(5, String.class, "officeName", false, "OFFICE_NAME");
    }

    ;

    /**
     * Cached query for _queryPeople_Companys, built on first use under the instance lock and
     * reused afterwards.
     */
    private Query<Company> people_CompanysQuery;

    public CompanyDao(DaoConfig config) {
        super(config);
    }

    public CompanyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'COMPANY' and
        // does nothing when the table already exists; with false it fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // BUSINESS_ID is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid, so
        // inserting a row with a NULL key lets SQLite choose the key.
        db.execSQL("CREATE TABLE " + constraint + "'COMPANY' (" +
                "'BUSINESS_ID' INTEGER PRIMARY KEY ," + // 0: businessId
                "'ID' INTEGER," + // 1: id
                "'BUSINESS_NAME' TEXT," + // 2: businessName
                "'TRADE_ID' INTEGER," + // 3: tradeId
                "'TRADE_NAME' TEXT," + // 4: tradeName
                "'OFFICE_NAME' TEXT);"); // 5: officeName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMPANY'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Company entity) {
        // Earlier bindings are cleared first because the statement is reused across entities; any
        // field left null below is then not bound and is written as NULL rather than keeping the
        // previous entity's value.
        stmt.clearBindings();

        Long businessId = entity.getBusinessId();
        if (businessId != null) {
            // Bind indexes are 1-based, one more than the property ordinal: businessId, ordinal 0,
            // goes to parameter 1.
            stmt.bindLong(1, businessId);
        }

        Integer id = entity.getId();
        if (id != null) {
            // The Integer id is widened to long for bindLong; readEntity narrows it back with
            // getInt.
            stmt.bindLong(2, id);
        }

        String businessName = entity.getBusinessName();
        if (businessName != null) {
            stmt.bindString(3, businessName);
        }

        Integer tradeId = entity.getTradeId();
        if (tradeId != null) {
            stmt.bindLong(4, tradeId);
        }

        String tradeName = entity.getTradeName();
        if (tradeName != null) {
            stmt.bindString(5, tradeName);
        }

        String officeName = entity.getOfficeName();
        if (officeName != null) {
            stmt.bindString(6, officeName);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it is read at offset + 0; a NULL
        // column gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Company readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code reads a
        // plain row at offset 0 or a slice of a wider joined row; the isNull checks keep absent
        // values null instead of letting getInt or getLong turn them into 0.
        Company entity = new Company( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // businessId
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // businessName
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // tradeId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tradeName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // officeName
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Company entity, int offset) {
        // Refills an existing instance instead of creating one, reading the same positions in the
        // same order as the constructor variant above.
        entity.setBusinessId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setBusinessName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTradeId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTradeName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOfficeName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Company entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so the object knows its new key; for
        // example, an insert that gets row id 7 leaves getBusinessId() returning 7.
        entity.setBusinessId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Company entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getBusinessId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets update calls on this DAO write changes back to existing rows.
        return true;
    }

    /**
     * Internal query to resolve the "Companys" to-many relationship of People.
     */
    public List<Company> _queryPeople_Companys(Long businessId) {
        // Building under the instance lock makes sure only one thread creates and stores the
        // shared query.
        synchronized (this) {
            if (people_CompanysQuery == null) {
                QueryBuilder<Company> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which setParameter fills on each
                // call; the condition matches rows whose BUSINESS_ID equals the given value.
                queryBuilder.where(Properties.BusinessId.eq(null));
                people_CompanysQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance for the calling thread, so setting the parameter
        // here does not disturb another thread running the same query.
        Query<Company> query = people_CompanysQuery.forCurrentThread();
        query.setParameter(0, businessId);
        return query.list();
    }

}
