/*
 * Static helpers over the app's SQLite database, reached through DBManager, that turn codes into
 * display titles, build "code|title" arrays for pickers, work out the next id for several tables
 * and gather a dashboard summary of bank and expense figures. Each method opens its own DBManager
 * on the shared static context, runs one or more rawQuery calls, reads the result, then closes the
 * cursor and the database before returning. The constructor has to run before any static method is
 * called, because every method reads the context it stores. Title lookups return the code
 * unchanged when no row matches, and list methods return a one-element array holding "" when the
 * table is empty.
 */
package net.eltabex.cwlapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class clsCaiwule {
    /**
     * Held statically, so every instance and every static method shares one context, and the most
     * recently constructed instance decides which one it is.
     */
    private static Context context;

    /**
     * Writes into the static field rather than an instance field, so creating a second clsCaiwule
     * changes the context for all later calls everywhere.
     */
    public clsCaiwule(Context context) {
        clsCaiwule.context = context;
    }

    // 0 币种
    public static String GetCurrencyTitle(String tCode) {
        // A fresh DBManager is opened per call and closed at the end, so nothing is held open
        // between lookups.
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select * from currency where code=?";
        // The title defaults to the code itself, so an unknown code such as "XYZ" comes back as
        // "XYZ" instead of null or an empty string.
        String ssTitle=tCode;
        // String.valueOf on a null String returns the text "null", so a null code is looked up as
        // the literal code "null" instead of failing here.
        Cursor cur=ttdb.rawQuery(sql,new String[]{String.valueOf(tCode)});
        // Only the first matching row is read, so if several rows share a code the title comes
        // from whichever row SQLite returns first.
        if (cur != null && cur.moveToFirst()) {
            ssTitle=cur.getString(cur.getColumnIndex("dscr"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        return ssTitle;
    }
    // 1 部门/项目
    public static String GetCostcenterTitle(String tCode) {
        // Same lookup as GetCurrencyTitle against the costcenter table: the dscr of the first row
        // whose code matches, or the code itself when nothing matches.
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select * from costcenter where code=?";
        String ssTitle=tCode;
        Cursor cur=ttdb.rawQuery(sql,new String[]{String.valueOf(tCode)});
        if (cur != null && cur.moveToFirst()) {
            ssTitle=cur.getString(cur.getColumnIndex("dscr"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        return ssTitle;
    }



    //2 单位
    public static String GetUnitTitle(String tCode) {
        // Same lookup pattern against the unit table, falling back to the given code when no row
        // matches.
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select * from unit where code=?";
        String ssTitle=tCode;
        Cursor cur=ttdb.rawQuery(sql,new String[]{String.valueOf(tCode)});
        if (cur != null && cur.moveToFirst()) {
            ssTitle=cur.getString(cur.getColumnIndex("dscr"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        return ssTitle;
    }
    //3物料品名
    public static String GetMaterialTitle(String tCode) {
        // Same lookup pattern against the materialdata table, falling back to the given code when
        // no row matches.
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select * from materialdata where code=?";
        String ssTitle=tCode;
        Cursor cur=ttdb.rawQuery(sql,new String[]{String.valueOf(tCode)});
        if (cur != null && cur.moveToFirst()) {
            ssTitle=cur.getString(cur.getColumnIndex("dscr"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        return ssTitle;
    }
    //4客户/供应商
    public static String GetCustomerTitle(String tCode) {
        // Same lookup pattern against the customer table, but the returned text comes from a
        // different column (see below).
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select * from customer where code=?";
        String ssTitle=tCode;
        Cursor cur=ttdb.rawQuery(sql,new String[]{String.valueOf(tCode)});
        if (cur != null && cur.moveToFirst()) {
            // Customer rows keep their display name in "fullname", not "dscr" as the other tables do.
            ssTitle=cur.getString(cur.getColumnIndex("fullname"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        return ssTitle;
    }




    // 币种列表
    public static String[] GetCurrencyList() {
        // Starts as a one-element array holding "", which is what the caller gets when the
        // currency table has no rows.
        String[] aaTitle={""};
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        // Ordering by code fixes the array order, so index 0 is always the lowest code in SQLite's
        // text or numeric ordering of that column.
        String sql="select * from currency order by code";
        Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            // The array is sized from the row count, so the loop below fills exactly one slot per
            // row and never runs past the end.
            aaTitle=new String[cur.getCount()];
            Integer tIndex=0;
            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                String tId=cur.getString(cur.getColumnIndex("code"));
                String tDscr=cur.getString(cur.getColumnIndex("dscr"));
                // Each entry joins code and description with "|", e.g. code "USD" and dscr
                // "Dollar" give "USD|Dollar"; a NULL dscr becomes the text "null" through string
                // concatenation.
                aaTitle[tIndex]=tId + "|" + tDscr;
                tIndex=tIndex + 1;
                cur.moveToNext();
            }
        }

        ////关闭记录集
        cur.close();
        tDB.closeDatabase();
        return aaTitle;
    }


    // 单位列表
    public static String[] GetUnitList() {
        // Same list building as GetCurrencyList over the unit table: one "code|dscr" entry per row
        // in code order, or {""} when the table is empty.
        String[] aaTitle={""};
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select * from unit order by code";
        Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            aaTitle=new String[cur.getCount()];
            Integer tIndex=0;
            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                String tId=cur.getString(cur.getColumnIndex("code"));
                String tDscr=cur.getString(cur.getColumnIndex("dscr"));
                aaTitle[tIndex]=tId + "|" + tDscr;
                tIndex=tIndex + 1;
                cur.moveToNext();
            }
        }
        ////关闭记录集
        cur.close();
        tDB.closeDatabase();
        return aaTitle;
    }

    // 品名列表
    public static String[] GetMaterialList() {
        // Same list building over materialdata, giving "code|dscr" entries in code order, or {""}
        // when the table is empty.
        String[] aaTitle={""};
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select * from materialdata order by code";
        Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            aaTitle=new String[cur.getCount()];
            Integer tIndex=0;
            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                String tId=cur.getString(cur.getColumnIndex("code"));
                String tDscr=cur.getString(cur.getColumnIndex("dscr"));
                aaTitle[tIndex]=tId + "|" + tDscr;
                tIndex=tIndex + 1;
                cur.moveToNext();
            }
        }
        ////关闭记录集
        cur.close();
        tDB.closeDatabase();
        return aaTitle;
    }


    // 客户列表
    public static String[] GetCustomerList() {
        // Same list building over customer, but with fullname after the "|" (see below).
        String[] aaTitle={""};
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select * from customer order by code";
        Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            aaTitle=new String[cur.getCount()];
            Integer tIndex=0;
            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                String tId=cur.getString(cur.getColumnIndex("code"));
                // As in GetCustomerTitle, the text after "|" comes from the customer's "fullname"
                // column.
                String tDscr=cur.getString(cur.getColumnIndex("fullname"));
                aaTitle[tIndex]=tId + "|" + tDscr;
                tIndex=tIndex + 1;
                cur.moveToNext();
            }
        }
        ////关闭记录集
        cur.close();
        tDB.closeDatabase();
        return aaTitle;
    }


    // 部门／项目列表

    public static String[] GetCostcenterList() {
        // Same list building over costcenter, giving "code|dscr" entries in code order, or {""}
        // when the table is empty.
        String[] aaTitle={""};
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select * from costcenter order by code";
        Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            aaTitle=new String[cur.getCount()];
            Integer tIndex=0;
            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                String tId=cur.getString(cur.getColumnIndex("code"));
                String tDscr=cur.getString(cur.getColumnIndex("dscr"));
                aaTitle[tIndex]=tId + "|" + tDscr;
                tIndex=tIndex + 1;
                cur.moveToNext();
            }
        }
        ////关闭记录集
        cur.close();
        tDB.closeDatabase();
        return aaTitle;
    }
    // 取新增数据ID
    public static Integer GetCurrNewID() {
        // The next id is the largest id present plus one: ordering by id descending puts the
        // maximum on the first row, e.g. ids 3, 7 and 41 give 42.
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select id " +
                " from currency order by id desc";
        // Starts at 0 so an empty table yields 1 as the first id.
        Integer tNo=0;
        Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            tNo=cur.getInt(cur.getColumnIndex("id"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        // The value comes from the rows present at call time and nothing is written here, so the
        // caller must insert with it before the table changes.
        return tNo + 1;
    }

    /**
     * Same next-id calculation for accountdata: highest existing id plus one, or 1 when the table
     * is empty.
     */
    public static Integer GetAccountdataNewID() {
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select id " +
                " from accountdata order by id desc";
        Integer tNo=0;
        Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            tNo=cur.getInt(cur.getColumnIndex("id"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        return tNo + 1;
    }

    /**
     * Same next-id calculation for the Vendor table; SQLite matches table names without regard to
     * case.
     */
    public static Integer GetVendorNewID() {
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select id " +
                " from Vendor order by id desc";
        Integer tNo=0;
        Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            tNo=cur.getInt(cur.getColumnIndex("id"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        return tNo + 1;
    }

    /**
     * Same next-id calculation for customer, returning 1 when the table has no rows.
     */
    public static Integer GetCustomerNewID() {
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select id " +
                " from customer order by id desc";
        Integer tNo=0;
        Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            tNo=cur.getInt(cur.getColumnIndex("id"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        return tNo + 1;
    }
    /**
     * Same next-id calculation for costcenter, whose name is written capitalised here; SQLite
     * resolves it regardless of case.
     */
    public static Integer GetCostcenterNewID() {
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
    String sql="select id " +
            " from Costcenter order by id desc";
    Integer tNo=0;
    Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            tNo=cur.getInt(cur.getColumnIndex("id"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        return tNo + 1;
    }

    /**
     * Same next-id calculation for expcategory: maximum id plus one, or 1 if empty.
     */
    public static Integer GetExpcategoryNewID() {
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select id " +
                " from expcategory order by id desc";
        Integer tNo=0;
        Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            tNo=cur.getInt(cur.getColumnIndex("id"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        return tNo + 1;
    }

    /**
     * Same next-id calculation for bankdetail: maximum id plus one, or 1 if empty.
     */
    public static Integer GetBankdetailNewID() {
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select id " +
                " from bankdetail order by id desc";
        Integer tNo=0;
        Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            tNo=cur.getInt(cur.getColumnIndex("id"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        return tNo + 1;
    }

    /**
     * Same next-id calculation for expdetail: maximum id plus one, or 1 if empty.
     */
    public static Integer GetExpdetailNewID() {
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select id " +
                " from expdetail order by id desc";
        Integer tNo=0;
        Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            tNo=cur.getInt(cur.getColumnIndex("id"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        return tNo + 1;
    }

    /**
     * Same next-id calculation for materialdata: maximum id plus one, or 1 if empty.
     */
    public static Integer GetMaterialNewID() {
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select id " +
                " from materialdata order by id desc";
        Integer tNo=0;
        Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            tNo=cur.getInt(cur.getColumnIndex("id"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        return tNo + 1;
    }

    /**
     * Same next-id calculation for saledata: maximum id plus one, or 1 if empty.
     */
    public static Integer GetSaledataNewID() {
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select id " +
                " from saledata order by id desc";
        Integer tNo=0;
        Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            tNo=cur.getInt(cur.getColumnIndex("id"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        return tNo + 1;
    }

    /**
     * Same next-id calculation for the storemovedata table: maximum id plus one, or 1 if empty.
     */
    public static Integer GetStoredataNewID() {
        DBManager tDB=new DBManager(context, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        String sql="select id " +
                " from storemovedata order by id desc";
        Integer tNo=0;
        Cursor cur=ttdb.rawQuery(sql,null);
        if (cur != null && cur.moveToFirst()) {
            tNo=cur.getInt(cur.getColumnIndex("id"));
        }
        cur.close();  //关闭记录集
        tDB.closeDatabase();
        return tNo + 1;
    }




    /**
     * Returns a list holding one map with the keys dramount, cramount, balance, expcount,
     * expamount, expmonthcount, expmonthamount and expyearamount, or null if any step throws.
     */
    public static List<Map<String,Object>> getTodaySummaryInfo() {
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        Map<String,Object> map = new HashMap<String,Object>();
        try {
            // The database is opened inside the try, so a failure to open it is also caught and
            // turns into a null result.
            DBManager tDB=new DBManager(context, true);
            SQLiteDatabase ttdb = tDB.getDatabase();
            // 今日银行余额等参考信息
            // 银行存入/支出情报 SELECT sum(dramount) as dramt FROM bankdetail WHERE date(docdate,'Localtime')=Date('now','Localtime')
            String tSql = "SELECT sum(dramount) as dramt FROM bankdetail WHERE date(docdate,'Localtime')=Date('now','Localtime')";
            Cursor cur=ttdb.rawQuery(tSql,null);
            double _tamt1 = 0.0;
            if (cur != null && cur.moveToFirst()) {
                _tamt1 = cur.getDouble(cur.getColumnIndex("dramt"));
            }
            map.put("dramount", _tamt1);
            tSql = "SELECT sum(cramount) as cramt FROM bankdetail WHERE date(docdate,'Localtime')=Date('now','Localtime')";
            // The previous cursor is closed before the variable is reused for the next query, so
            // only one cursor is open at a time.
            cur.close();
            cur=ttdb.rawQuery(tSql,null);
            double _tamt2 = 0.0;
            if (cur != null && cur.moveToFirst()) {
                _tamt2 = cur.getDouble(cur.getColumnIndex("cramt"));
            }
            map.put("cramount", _tamt2);
            //银行余额
            tSql = "SELECT sum(dramount) as dramt,sum(cramount) as cramt,sum(dramount)-sum(cramount) as balamt FROM bankdetail ";
            cur.close();
            cur=ttdb.rawQuery(tSql,null);
            double _tamt3 = 0.0;
            if (cur != null && cur.moveToFirst()) {
                _tamt3 = cur.getDouble(cur.getColumnIndex("balamt"));
            }
            map.put("balance", _tamt3);
            // 今日支出凭证 SELECT count(*) as cnt FROM expdetail WHERE date(docdate,'Localtime')=Date('now','Localtime')
            tSql = "SELECT count(*) as cnt FROM expdetail WHERE date(docdate,'Localtime')=Date('now','Localtime')";
            cur.close();
            cur=ttdb.rawQuery(tSql,null);
            int _tCnt = 0;
            if (cur != null && cur.moveToFirst()) {
                _tCnt = cur.getInt(cur.getColumnIndex("cnt"));
            }
            map.put("expcount", _tCnt);
            // SELECT sum(expamount) as amt1 FROM expdetail WHERE date(docdate,'Localtime')=Date('now','Localtime')
            tSql = "SELECT sum(expamount) as amt1 FROM expdetail WHERE date(docdate,'Localtime')=Date('now','Localtime')";
            cur.close();
            cur=ttdb.rawQuery(tSql,null);
            // The expense sums are stored as boxed Double while the bank sums above use primitive
            // double; both end up boxed as Double in the map.
            Double _tExpamt = 0.0;
            if (cur != null && cur.moveToFirst()) {
                _tExpamt = cur.getDouble(cur.getColumnIndex("amt1"));
            }
            map.put("expamount", _tExpamt);

            // 本月支出凭证 SELECT count(*) as cnt FROM expdetail WHERE date(docdate,'Localtime')>=date('now', 'localtime', 'start of month')
            tSql = "SELECT count(*) as cnt FROM expdetail WHERE date(docdate,'Localtime')>=date('now', 'localtime', 'start of month') ";
            cur.close();
            cur=ttdb.rawQuery(tSql,null);
            int _tCnt2 = 0;
            if (cur != null && cur.moveToFirst()) {
                _tCnt2 = cur.getInt(cur.getColumnIndex("cnt"));
            }
            map.put("expmonthcount", _tCnt2);
            // 本月支出金额 SELECT sum(expamount) as amt1 FROM expdetail WHERE date(docdate,'Localtime')>=date('now', 'localtime', 'start of month')
            tSql = "SELECT sum(expamount) as amt1 FROM expdetail WHERE date(docdate,'Localtime')>=date('now', 'localtime', 'start of month')";
            cur.close();
            cur=ttdb.rawQuery(tSql,null);
            Double _tExpamt2 = 0.0;
            if (cur != null && cur.moveToFirst()) {
                _tExpamt2 = cur.getDouble(cur.getColumnIndex("amt1"));
            }
            map.put("expmonthamount", _tExpamt2);

            // 今年支出金额 SELECT sum(expamount) as amt1 FROM expdetail WHERE date(docdate,'Localtime')>=date('now', 'localtime', 'start of year')
            tSql = "SELECT sum(expamount) as amt1 FROM expdetail WHERE date(docdate,'Localtime')>=date('now', 'localtime', 'start of year')";
            cur.close();
            cur=ttdb.rawQuery(tSql,null);
            Double _tExpamt3 = 0.0;
            if (cur != null && cur.moveToFirst()) {
                _tExpamt3 = cur.getDouble(cur.getColumnIndex("amt1"));
            }
            map.put("expyearamount", _tExpamt3);

            //关闭记录集
            cur.close();
            tDB.closeDatabase();
            // The map is added only after all eight queries have succeeded, so a caller never
            // receives a partly filled summary.
            list.add(map);

        } catch (Exception e) {
            e.printStackTrace();
            // A failure sets the result to null instead of an empty list, so callers have to check
            // for null before reading the map.
            list = null;
        }
        return list;
    }


}
