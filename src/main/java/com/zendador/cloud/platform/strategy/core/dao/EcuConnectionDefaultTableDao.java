/*
 * Stores ECU connection records in a local SQLite table and reads them back as entities. database
 * creates a single SQLiteOpenHelper on first use and returns its writable database. insert maps
 * each entity getter to a column. Both queries go through query, which reads the columns in
 * COLUMNS order into the entity constructor and sorts rows by ctime, newest first.
 */
package com.zendador.cloud.platform.strategy.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.domain.stitch.EcuConnectionInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;

import java.util.ArrayList;
import java.util.List;

/** The ECU connections made on this phone, in the app's database, newest first. */
public class EcuConnectionDefaultTableDao {

    private static final EcuConnectionDefaultTableDao INSTANCE = new EcuConnectionDefaultTableDao();
    private static final String TABLE = "ecu_connection";
    /**
     * The column order here must match the cursor indexes 0 to 5 that query reads.
     */
    private static final String COLUMNS = "series, model, ecu_model, assembly_style, protocol, ctime";

    private SQLiteOpenHelper helper;

    public static EcuConnectionDefaultTableDao getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first calls from different threads never create two helpers.
     */
    private synchronized SQLiteDatabase database() {
        if (helper == null) {
            // The database is at version 1; onCreate makes the table only when the file does not
            // exist yet.
            helper = new SQLiteOpenHelper(BoxClientConfig.getInstance().getAppContext(), "ecu_connection.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (series TEXT, model TEXT, ecu_model TEXT,"
                            + " assembly_style INTEGER, protocol TEXT, ctime INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public void insert(EcuConnectionInfoEntity info) {
        ContentValues values = new ContentValues();
        values.put("series", info.getSeries());
        values.put("model", info.getModel());
        values.put("ecu_model", info.getEcuModel());
        values.put("assembly_style", info.getAssemblyStyle());
        values.put("protocol", info.getProtocol());
        values.put("ctime", info.getCtime());
        database().insert(TABLE, null, values);
    }

    /** Every saved connection. */
    public List<EcuConnectionInfoEntity> queryEcuConnectionList() {
        return query("SELECT " + COLUMNS + " FROM " + TABLE + " ORDER BY ctime DESC");
    }

    /** The saved connections of the model's vehicle series and model. */
    public List<EcuConnectionInfoEntity> queryEcuConnectList(CarBoxDataModel dataModel) {
        // Series and model are bound as text through the ? placeholders, not pasted into the SQL.
        return query("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE series = ? AND model = ? ORDER BY ctime DESC",
                String.valueOf(dataModel.getSeries()), String.valueOf(dataModel.getModel()));
    }

    private List<EcuConnectionInfoEntity> query(String sql, String... arguments) {
        List<EcuConnectionInfoEntity> list = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = database().rawQuery(sql, arguments)) {
            while (cursor.moveToNext()) {
                // Indexes follow COLUMNS: 0 series, 1 model, 2 ecu_model, 3 assembly_style, 4
                // protocol, 5 ctime.
                list.add(new EcuConnectionInfoEntity(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3), cursor.getString(4), cursor.getLong(5)));
            }
        }
        // Returns an empty list, never null, when no row matches.
        return list;
    }
}
