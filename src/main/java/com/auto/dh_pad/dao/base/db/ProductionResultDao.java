/*
 * Maps ProductionResult objects to rows of a three-column SQLite table for greenDAO, and maps rows
 * back to objects. Writes bind the id, the order id and the report body, which the converter turns
 * into a JSON string. Reads rebuild entities from the cursor columns in the same order and turn
 * that string back into an object. An insert writes the new row id back into the entity. The table
 * is created or dropped through the two static helpers.
 */
package com.auto.dh_pad.dao.base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.auto.dh_pad.dao.model.ProductionResult;

import payload.ProductionReportBody;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PRODUCTION_RESULT".
 */
public class ProductionResultDao extends AbstractDao<ProductionResult, Long> {

    public static final String TABLENAME = "PRODUCTION_RESULT";

    /**
     * Properties of entity ProductionResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, which the cursor reads below use as their
         * offset from the start of the row; only _id is marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrderId = new Property(1, String.class, "orderId", false, "ORDER_ID");
        public final static Property ReportBody = new Property(2, String.class, "reportBody", false, "REPORT_BODY");
    }

    /**
     * One converter instance serves every read and write of the report body column.
     */
    private final ProductionResult.ProductionReportBodyConvert reportBodyConverter = new
            ProductionResult.ProductionReportBodyConvert();

    public ProductionResultDao(DaoConfig config) {
        super(config);
    }

    public ProductionResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set to true, running this on a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column is SQLite's row id, so inserting a row with a null id
        // makes SQLite assign a new unique number.
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCTION_RESULT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ORDER_ID\" TEXT," + // 1: orderId
                "\"REPORT_BODY\" TEXT);"); // 2: reportBody
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCTION_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ProductionResult entity) {
        // The statement is reused across entities, so the old bindings are cleared first. Any
        // field skipped below because it is null then stays bound as SQL NULL instead of keeping
        // the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement parameters start at 1, one above the ordinals in Properties: id is 1,
            // orderId is 2 and reportBody is 3.
            stmt.bindLong(1, id);
        }

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(2, orderId);
        }

        ProductionReportBody reportBody = entity.getReportBody();
        if (reportBody != null) {
            stmt.bindString(3, reportBodyConverter.convertToDatabaseValue(reportBody));
        }
    }

    /**
     * Binds the same values as the DatabaseStatement version, but for the platform statement type;
     * the two methods must be changed together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ProductionResult entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(2, orderId);
        }

        ProductionReportBody reportBody = entity.getReportBody();
        if (reportBody != null) {
            stmt.bindString(3, reportBodyConverter.convertToDatabaseValue(reportBody));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProductionResult readEntity(Cursor cursor, int offset) {
        // Columns are read in table order: id, order id, then report body. A SQL NULL in any
        // column gives a null field.
        ProductionResult entity = new ProductionResult( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orderId
                cursor.isNull(offset + 2) ? null : reportBodyConverter.convertToEntityProperty(cursor.getString(offset +
                        2)) // reportBody
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProductionResult entity, int offset) {
        // Fills an existing entity in place, overwriting all three fields with the cursor's
        // values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReportBody(cursor.isNull(offset + 2) ?
                null :
                reportBodyConverter.convertToEntityProperty(cursor.getString(offset + 2)));
    }

    @Override
    public final Long updateKeyAfterInsert(ProductionResult entity, long rowId) {
        // After an insert, the database row id becomes the entity's id, so a later save of the
        // same object updates this row instead of adding another.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProductionResult entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProductionResult entity) {
        // Unlike getKey, this does not accept a null entity. greenDAO's save uses it to choose an
        // update when an id is set and an insert otherwise.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
