/*
 * Edits one row of the expdetail table. onCreate binds the form and the two picker buttons, then
 * reads the long "id" extra. An id of 0 starts a blank record through NewData, which takes a fresh
 * id from clsCaiwule.GetExpdetailNewID and resets the fields via IniShow; any other id loads that
 * row through ShowData. mmID is the row key shared by load, save and delete, and both a successful
 * save and a delete end in NewData, so the form moves on to a fresh record. Currency and
 * cost-center codes come from list dialogs whose entries have the form "code|description".
 */
package net.eltabex.cwlapp;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class ExpreceditActivity extends AppCompatActivity {

    public EditText etId=null;
    public EditText etDocno=null;
    public EditText etDocdate=null;
    public EditText etDoctitle=null;
    public EditText etCurrency=null;
    public EditText etAmount=null;
    public TextView tvGroupdscr=null;
    public EditText etCostcenter=null;
    public TextView tvCostcenterdscr=null;
    public EditText etRequestby=null;
    /**
     * Key of the row being edited, set in onCreate from the intent or from GetExpdetailNewID, and
     * used as the id in the save, load and delete SQL.
     */
    private long mmID=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exprecedit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //限制软键盘自动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Fields are bound before NewData or ShowData run further down, because both of them write
        // into these views.
        etId = (EditText) findViewById(R.id.etId);
        etDocno = (EditText) findViewById(R.id.etDocno);
        etDocdate = (EditText)findViewById(R.id.etDocdate);
        etDoctitle = (EditText) findViewById(R.id.etDoctitle);
        etCurrency = (EditText) findViewById(R.id.etCurrency);
        etAmount = (EditText) findViewById(R.id.etAmount);
        tvGroupdscr = (TextView)findViewById(R.id.tvGroupDscr);
        etCostcenter = (EditText) findViewById(R.id.etCostcenter);
        tvCostcenterdscr = (TextView) findViewById(R.id.tvCostcenterdscr);
        etRequestby = (EditText)findViewById(R.id.etRequestby);

        //货币选择器
        ImageButton ibSel1 = (ImageButton) findViewById(R.id.ibGroupSel);
        ibSel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCurrSel(v);
            }
        });

        //部门选择器
        ImageButton ibCostcenterSel = (ImageButton) findViewById(R.id.ibCostcenter);
        ibCostcenterSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCostcenterSel(v);
            }
        });

        //id为0时新增，否则显示已有资料
        Intent intent=getIntent();
        // A missing extra yields the default 0, which the branch below treats as a request for a
        // new record.
        long value = intent.getLongExtra("id", 0);
        mmID=value;
        if (mmID==0)
            NewData();
        else
            ShowData(String.valueOf(value));
    }

    //新增
    public  void NewData(View v) {NewData();}
    private void NewData() {
        // A fresh id is assigned before anything is stored, so the existence check in SaveData
        // finds no row and takes the insert branch.
        mmID=clsCaiwule.GetExpdetailNewID();
        IniShow();
    }

    /**
     * Resets every field to new-record defaults: the current mmID, a document number from
     * clsCommon.getNo("E"), today's date, currency RMB and amount 0, with the summary, requester,
     * cost center and both descriptions cleared.
     */
    private void IniShow() {
        etId.setText(String.valueOf(mmID));
        etDocno.setText(clsCommon.getNo("E"));
        etDocdate.setText(clsCommon.getStringDateShort());
        etDoctitle.setText("");
        // The currency description stays empty here, because tvGroupdscr is filled only by the
        // picker or by ShowData.
        etCurrency.setText("RMB");
        etAmount.setText("0");
        tvGroupdscr.setText("");
        etRequestby.setText("");
        etCostcenter.setText("");
        tvCostcenterdscr.setText("");
    }

    //保存
    public  void SaveData(View v) {SaveData();}

    /**
     * Validates document number, then summary, then amount, stopping at the first failure with its
     * message; only when all three pass is the row written. The amount check uses
     * clsCommon.getDouble, so any text for which that returns 0, such as "0" or "0.00", is
     * rejected.
     */
    private void SaveData() {

        //判断
        String tCode = etDocno.getText().toString();
        if(tCode.trim().length()<1 )
        {
            clsCommon.ShowMsg(this,"请输入单据号码。保存失败！",true);
        }else {
            String tTitle = etDoctitle.getText().toString();
            if (tTitle.trim().length() < 1) {
                clsCommon.ShowMsg(this, "请输入摘要。保存失败！", true);
            } else {
                double tAmount = clsCommon.getDouble(etAmount.getText().toString());
                if (tAmount == 0) {
                    clsCommon.ShowMsg(this, "请输入金额。保存失败！", true);
                } else {
                    try {
                        DBManager tDB = new DBManager(this);
                        tDB.openDatabase();
                        SQLiteDatabase ttdb = tDB.getDatabase();
                        ContentValues values = new ContentValues();
                        values.put("id", mmID);
                        values.put("docno", etDocno.getText().toString());
                        values.put("docdate", etDocdate.getText().toString());
                        values.put("doctitle", etDoctitle.getText().toString());
                        values.put("currency", etCurrency.getText().toString());
                        values.put("department", etCostcenter.getText().toString());
                        values.put("requestby", etRequestby.getText().toString());
                        // The amount column receives the typed text rather than the parsed double.
                        values.put("expamount", etAmount.getText().toString());
                        values.put("changedate", clsCommon.getStringDateShort());
                        // Counting rows with this id decides between update and insert, and the
                        // cursor is closed before the write.
                        String sql = "select id from expdetail" + " where id=" + mmID;
                        Cursor cur = ttdb.rawQuery(sql, null);
                        int iCount = cur.getCount();
                        cur.close();
                        if (iCount > 0) {
                            ttdb.update("expdetail", values, "id=" + mmID, null);
                        } else {
                            // createdate is added only on insert, so an update keeps the original
                            // creation date while changedate is refreshed on every save.
                            values.put("createdate", clsCommon.getStringDateShort());
                            ttdb.insert("expdetail", "id", values);
                        }
                        tDB.closeDatabase();
                        clsCommon.ShowMsg(this, "保存成功!", true);
                        // After the row is stored, the form resets to a new id, so a second press
                        // of save creates another row instead of overwriting this one.
                        NewData();
                    } catch (Exception Ex) {
                        clsCommon.ShowMsg(this, "错误:" + Ex.getMessage(), true);
                    }
                }
            }
        }
    }

    /**
     * Loads the row with id tID into the form, or falls back to IniShow with the current mmID when
     * no row matches. The currency and cost-center descriptions are not stored in the row; they
     * are looked up from the stored codes via clsCaiwule.
     */
    private void ShowData(String tID)
    {
        if(tID!="") {//如果检索参数不为空
            DBManager tDB = new DBManager(this);
            tDB.openDatabase();
            SQLiteDatabase ttdb = tDB.getDatabase();
            String tSql = "select * from expdetail where id=" + tID;
            Cursor cur = ttdb.rawQuery(tSql, null);
            if (cur.getCount() <= 0) {
                IniShow();
            }
            else
            {
            cur.moveToFirst();
            // mmID was set in onCreate from the same value that is passed in as tID.
            etId.setText(String.valueOf(mmID));
            etDocno.setText(cur.getString(cur.getColumnIndex("docno")));

            etDocdate.setText(cur.getString(cur.getColumnIndex("docdate")));
            etDoctitle.setText(cur.getString(cur.getColumnIndex("doctitle")));
            etCurrency.setText(cur.getString(cur.getColumnIndex("currency")));
            tvGroupdscr.setText(clsCaiwule.GetCurrencyTitle(etCurrency.getText().toString()));
            etCostcenter.setText(cur.getString(cur.getColumnIndex("department")));
            tvCostcenterdscr.setText(clsCaiwule.GetCostcenterTitle(etCostcenter.getText().toString()));
            etRequestby.setText(cur.getString(cur.getColumnIndex("requestby")));
            etAmount.setText(cur.getString(cur.getColumnIndex("expamount")));
            }
            cur.close();
            tDB.closeDatabase();
        }
    }

    /**
     * Shows a confirmation that quotes the document number and summary. setCancelable(false)
     * forces an explicit Yes or No, and only Yes deletes the row keyed by mmID. The View argument
     * is not read.
     */
    public  void DelData(View v) {
        String tStr = etDocno.getText().toString();
        String tStr2 = etDoctitle.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("删除资料，将不能恢复。\n 你确定删除资料【"+tStr +"-" + tStr2 +"】吗？")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        DelData(String.valueOf(mmID));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Deletes by id, then reports success and resets to a new record. execSQL returns nothing, so
     * the message appears even when no row had that id.
     */
    private void DelData(String tID)
    {
        if(tID!="") {//如果检索参数不为空
            DBManager tDB = new DBManager(this);
            tDB.openDatabase();
            SQLiteDatabase ttdb = tDB.getDatabase();
            String tSql = "delete from expdetail where id=" + tID;
            ttdb.execSQL(tSql);
                tDB.closeDatabase();
                clsCommon.ShowMsg(this, "删除成功!", true);
                NewData();
        }
    }

    //选择币别弹出窗
    public void ShowCurrSel(View v)
    {
        // Errors while building the dialog are caught and ignored, which leaves the current
        // selection unchanged.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.sel509906);
            builder.setTitle("选择币别");
            // Each item is split on "|": the part before it becomes the currency code, and the
            // part after it, if present, becomes the description. For example "ABC|Name" gives
            // code ABC and description Name, while "ABC" alone sets only the code.
            String[] aaItems = clsCaiwule.GetCurrencyList();

            //设置一个下拉的列表选择项
            builder.setItems(aaItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String tAVal[] = aaItems[which].toString().split("\\|");
                    etCurrency.setText(tAVal[0]);
                    if (tAVal.length > 1) {
                        tvGroupdscr.setText(tAVal[1]);
                    }
                }
            });
            builder.show();
        }
        catch (Exception e)
        {

        }
    }

    //选择部门弹出窗
    public void ShowCostcenterSel(View v)
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.sel509906);
            builder.setTitle("选择部门");
            // Same "code|description" handling as the currency picker, writing into etCostcenter
            // and tvCostcenterdscr.
            final String[] aaItems = clsCaiwule.GetCostcenterList();

           //设置一个下拉的列表选择项
           builder.setItems(aaItems, new DialogInterface.OnClickListener() {
            @Override
                    public void onClick(DialogInterface dialog, int which) {
               String tAVal[] = aaItems[which].toString().split("\\|");
               etCostcenter.setText(tAVal[0]);
               if (tAVal.length > 1) {
                   tvCostcenterdscr.setText(tAVal[1]);
               }
           }
         });
         builder.show();
        }
        catch (Exception e)
        {

        }
    }


    /**
     * Uses the menu_bankrecedit resource; its items are dispatched in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bankrecedit, menu);
        return true;
    }

    /**
     * Close, new, save and delete map to finish, NewData, SaveData and the delete confirmation.
     * Settings returns true with no action, and every other path falls through to the superclass,
     * which handles Up.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == R.id.action_close)
        {
            finish();
        }
        else if (id == R.id.action_new)
        {
            NewData();
        }
        else if (id == R.id.action_save)
        {
            SaveData();
        }
        else if (id == R.id.action_del)
        {
            // getActionView only fills the View parameter, which DelData(View) ignores.
            DelData(item.getActionView());
        }

        return super.onOptionsItemSelected(item);
    }
}
