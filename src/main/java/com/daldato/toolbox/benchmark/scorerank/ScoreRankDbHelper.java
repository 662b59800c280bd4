/*
 * Opens ScoreRank.db and creates four identically shaped tables: allmodelrank, allmodelrankaround,
 * samemodelrank and samemodelrankaround. In each table the integer rank column is the primary key,
 * so a table holds at most one row per rank.
 */
package com.daldato.toolbox.benchmark.scorerank;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScoreRankDbHelper extends SQLiteOpenHelper{

    /**
     * Raising this number calls onUpgrade, which has an empty body, so an existing database keeps
     * its tables as they are; onCreate runs only when the database file is first created.
     */
    private static final int DATABASE_VERSION =23;//相同数据库名时，注意版本覆盖问题

    public ScoreRankDbHelper(Context context) {
        super(context, "ScoreRank.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS lets these statements run against a file that already has the tables
            // without raising an error.
            db.execSQL("CREATE TABLE IF NOT EXISTS allmodelrank (rank INTEGER  primary key, model TEXT,osVersion TEXT, cpuFrequency INTEGER,score INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS allmodelrankaround (rank INTEGER  primary key , model TEXT,osVersion TEXT, cpuFrequency INTEGER,score INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS samemodelrank (rank INTEGER  primary key , model TEXT,osVersion TEXT, cpuFrequency INTEGER,score INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS samemodelrankaround (rank INTEGER  primary key , model TEXT,osVersion TEXT, cpuFrequency INTEGER,score INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
