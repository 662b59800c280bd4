/*
 * Static helpers that read and write the four ranking tables of ScoreRank.db. Each call builds a
 * new ScoreRankDbHelper, opens a writable database, runs one statement or query, and closes the
 * database before returning. Two tables are replaced wholesale with a clear call followed by
 * inserts. The other two are edited row by row through insert, delete and exists calls keyed by
 * rank. SQL errors are caught and printed, so callers see nothing thrown: writes just do not
 * happen, queries return what was read so far, and exists checks report false.
 */
package com.daldato.toolbox.benchmark.scorerank;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ScoreRankDbUtils {

    /**
     * Shared by every method and replaced with a new helper at the start of each call, so no state
     * carries over between calls.
     */
    private static ScoreRankDbHelper helper;
    public static String foldersTable = "folders";
    public static String favoritesTable = "favorites";
    private final String tag = "DBUtils";
    private boolean initialized = false;


    // 所有手机   与自己得分接近的机型中 得分CpuFre 排行榜
    public static void insertAllModelRankAround(AllModelRankAround allModelRankAround, Context context) {
        // Inserts using the object's own rank; since rank is the primary key, a rank already in
        // the table makes execSQL throw SQLException, which is caught and printed, leaving the
        // table unchanged.
        SQLiteDatabase db = null;
        try {
            helper = new ScoreRankDbHelper(context);
            db = helper.getWritableDatabase();
            db
                    .execSQL(
                            "insert into allmodelrankaround (rank,model,osVersion,cpuFrequency,score) values(?,?,?,?,?)",
                            new Object[]{allModelRankAround.getRank(), allModelRankAround.getModel(),
                                    allModelRankAround.getOsVersion(), allModelRankAround.getCpuFrequency(), allModelRankAround.getScore()});
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Removes every row but keeps the table, giving the next inserts a free choice of ranks.
     */
    public static void clearAllModelRankAround(Context context) {
        SQLiteDatabase db = null;
        try {
            helper = new ScoreRankDbHelper(context);
            db = helper.getWritableDatabase();
            db
                    .execSQL("delete from allmodelrankaround ");
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    //查询
    public static List queryAllModelRankAround(Context context) {
        // Returns one AllModelRankAround per stored row; with no ORDER BY, row order is whatever
        // SQLite returns, and an empty table yields an empty list.
        SQLiteDatabase db = null;
        List lst = new ArrayList();
        try {
            helper = new ScoreRankDbHelper(context);
            db = helper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from allmodelrankaround ", null);
            while (c.moveToNext()) {
                AllModelRankAround o = new AllModelRankAround();

                // Read without a NULL check, because rank is the integer primary key.
                o.setRank(c.getInt(c.getColumnIndex("rank")));

                int modelIndex = c.getColumnIndex("model");
                if (!c.isNull(modelIndex)) {
                    // This setter also logs the model, so every row read writes a debug line.
                    o.setModel(c.getString(modelIndex));
                }

                int osVersionIndex = c.getColumnIndex("osVersion");
                if (!c.isNull(osVersionIndex)) {
                    o.setOsVersion(c.getString(osVersionIndex));
                }
                int cpuFrequencyIndex = c.getColumnIndex("cpuFrequency");
                if (!c.isNull(cpuFrequencyIndex)) {
                    o.setCpuFrequency(c.getInt(cpuFrequencyIndex));
                }
                int scoreIndex = c.getColumnIndex("score");
                if (!c.isNull(scoreIndex)) {
                    o.setScore(c.getInt(scoreIndex));
                }
                lst.add(o);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return lst;
    }



    // 所有手机  得分CpuFre排行榜
    public static void insertAllModelRank(Integer rank, AllModelRank allModelRank, Context context) {
        // The rank comes from the parameter; allModelRank.getRank() is not used for the insert.
        SQLiteDatabase db = null;
        try {
            helper = new ScoreRankDbHelper(context);
            db = helper.getWritableDatabase();
            String sql = "insert into allmodelrank (rank,model,osVersion,cpuFrequency,score) values(?,?,?,?,?)";
            Object args[] = {rank, allModelRank.getModel(),
                    allModelRank.getOsVersion(), allModelRank.getCpuFrequency(), allModelRank.getScore()};
            db.execSQL(sql, args);
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Deletes the single row with the given rank; a rank not present deletes nothing, and a null
     * rank binds SQL NULL, which matches no row.
     */
    public static void deleteAllModelRank(Integer rank,
                                          Context context) {
        SQLiteDatabase db = null;
        try {
            helper = new ScoreRankDbHelper(context);
            db = helper.getWritableDatabase();
            String sql = "delete from allmodelrank where rank=?";
            Object[] bindArgs = { rank};
            db.execSQL(sql, bindArgs);
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    //查询
    public static List queryAllModelRank(Context context) {
        // Same mapping as queryAllModelRankAround but into AllModelRank objects; NULL columns
        // leave fields unset.
        SQLiteDatabase db = null;
        List lst = new ArrayList();
        try {
            helper = new ScoreRankDbHelper(context);
            db = helper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from allmodelrank ", null);
            while (c.moveToNext()) {
                AllModelRank o = new AllModelRank();
                o.setRank(c.getInt(c.getColumnIndex("rank")));

                int modelIndex = c.getColumnIndex("model");
                if (!c.isNull(modelIndex)) {
                    o.setModel(c.getString(modelIndex));
                }

                int osVersionIndex = c.getColumnIndex("osVersion");
                if (!c.isNull(osVersionIndex)) {
                    o.setOsVersion(c.getString(osVersionIndex));
                }
                int cpuFrequencyIndex = c.getColumnIndex("cpuFrequency");
                if (!c.isNull(cpuFrequencyIndex)) {
                    o.setCpuFrequency(c.getInt(cpuFrequencyIndex));
                }
                int scoreIndex = c.getColumnIndex("score");
                if (!c.isNull(scoreIndex)) {
                    o.setScore(c.getInt(scoreIndex));
                }
                lst.add(o);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return lst;
    }


    //与自己机型相同的手机  得分 CpuFre排行榜
    public static void insertSameModelRank(Integer rank, SameModelRank sameModelRank, Context context) {
        // Like insertAllModelRank, the rank is the separate parameter, and a rank that already
        // exists is rejected by the primary key and the error is printed.
        SQLiteDatabase db = null;
        try {
            helper = new ScoreRankDbHelper(context);
            db = helper.getWritableDatabase();
            String sql = "insert into samemodelrank (rank,model,osVersion,cpuFrequency,score) values(?,?,?,?,?)";
            Object[] bindArgs = { rank, sameModelRank.getModel(),
                    sameModelRank.getOsVersion(), sameModelRank.getCpuFrequency(), sameModelRank.getScore()};
            db.execSQL(sql, bindArgs);
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }


    /**
     * Removes at most one row, since rank is unique within samemodelrank.
     */
    public static void deleteSameModelRank(Integer rank,
                                           Context context) {
        SQLiteDatabase db = null;
        try {
            helper = new ScoreRankDbHelper(context);
            db = helper.getWritableDatabase();
            String sql = "delete from samemodelrank where rank=?";
            Object[] bindArgs = { rank};
            db.execSQL(sql, bindArgs);
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }


    //查询
    public static List querySameModelRank(Context context) {
        // Maps each samemodelrank row to a SameModelRank; the cursor and the database are closed
        // after the loop ends.
        List lst = new ArrayList();
        try {
            helper = new ScoreRankDbHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from samemodelrank ", null);
            while (c.moveToNext()) {
                SameModelRank o = new SameModelRank();
                o.setRank(c.getInt(c.getColumnIndex("rank")));
                int modelIndex = c.getColumnIndex("model");
                if (!c.isNull(modelIndex)) {
                    o.setModel(c.getString(modelIndex));
                }

                int osVersionIndex = c.getColumnIndex("osVersion");
                if (!c.isNull(osVersionIndex)) {
                    o.setOsVersion(c.getString(osVersionIndex));
                }
                int cpuFrequencyIndex = c.getColumnIndex("cpuFrequency");
                if (!c.isNull(cpuFrequencyIndex)) {
                    o.setCpuFrequency(c.getInt(cpuFrequencyIndex));
                }
                int scoreIndex = c.getColumnIndex("score");
                if (!c.isNull(scoreIndex)) {
                    o.setScore(c.getInt(scoreIndex));
                }
                lst.add(o);
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }

    // 与自己得分接近的机型中 得分 CpuFre排行榜
    public static void insertSameModelRankAround(SameModelRankAround sameModelRankAround, Context context) {
        // Uses the object's own rank as the key; duplicates fail on the primary key and are
        // printed.
        SQLiteDatabase db = null;
        try {
            helper = new ScoreRankDbHelper(context);
            db = helper.getWritableDatabase();
            String sql = "insert into samemodelrankaround (rank,model,osVersion,cpuFrequency,score) values(?,?,?,?,?)";
            Object[] bindArgs = {sameModelRankAround.getRank(), sameModelRankAround.getModel(),
                    sameModelRankAround.getOsVersion(), sameModelRankAround.getCpuFrequency(), sameModelRankAround.getScore()};
            db.execSQL(sql, bindArgs);
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Empties samemodelrankaround; the database is closed inside the try, after the delete
     * succeeds.
     */
    public static void clearSameModelRankAround(Context context) {
        SQLiteDatabase db = null;
        try {
            helper = new ScoreRankDbHelper(context);
            db = helper.getWritableDatabase();
            db.execSQL("delete from samemodelrankaround");
            db.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }


    //查询
    public static List querySameModelRankAround(Context context) {
        // Returns SameModelRankAround objects in SQLite's natural order, with fields left at null
        // or 0 for NULL columns.
        List lst = new ArrayList();
        try {
            helper = new ScoreRankDbHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from samemodelrankaround ", null);
            while (c.moveToNext()) {
                SameModelRankAround o = new SameModelRankAround();

                o.setRank(c.getInt(c.getColumnIndex("rank")));

                int modelIndex = c.getColumnIndex("model");
                if (!c.isNull(modelIndex)) {
                    o.setModel(c.getString(modelIndex));
                }

                int osVersionIndex = c.getColumnIndex("osVersion");
                if (!c.isNull(osVersionIndex)) {
                    o.setOsVersion(c.getString(osVersionIndex));
                }
                int cpuFrequencyIndex = c.getColumnIndex("cpuFrequency");
                if (!c.isNull(cpuFrequencyIndex)) {
                    o.setCpuFrequency(c.getInt(cpuFrequencyIndex));
                }
                int scoreIndex = c.getColumnIndex("score");
                if (!c.isNull(scoreIndex)) {
                    o.setScore(c.getInt(scoreIndex));
                }
                lst.add(o);
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }

    // 判断是否存在 所有手机  得分CpuFre排行榜
    public static Boolean existsAllModelRank(Integer rank, Context context) {
        // Checks the allmodelrank table for a row with this rank.
        return existsRank("allmodelrank", rank, context);
    }

    // 判断是否存在 与自己机型相同的手机  得分 CpuFre排行榜
    public static Boolean existsSameModelRank(Integer rank, Context context) {
        // Same check against samemodelrank.
        return existsRank("samemodelrank", rank, context);
    }

    /**
     * The table name is joined into the query rather than bound, and only the two constant names
     * above are passed in. The rank is bound as text; a null Integer becomes "null", which matches
     * no integer rank.
     */
    private static Boolean existsRank(String table, Integer rank, Context context) {
        SQLiteDatabase db = null;
        try {
            helper = new ScoreRankDbHelper(context);
            db = helper.getWritableDatabase();
            Cursor c = db.query(table, new String[]{"rank"}, "rank=?", new String[]{String.valueOf(rank)}, null,
                    null, null);
            if(c != null){
                // The primary key allows at most one match, so the count is either 0 or 1.
                boolean exists = c.getCount() > 0;
                c.close();
                if (exists) {
                    return true;
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
        // Reached when no row matches and also after a caught SQLException, so an error reads as
        // "does not exist".
        return false;
    }
}
