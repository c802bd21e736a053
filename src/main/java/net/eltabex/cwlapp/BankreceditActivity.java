/*
 * Edits one bank detail record in the bankdetail table: a document number, date, summary, currency
 * and one amount that the switch files as either credit or debit. The record id lives in mmID,
 * taken from the "id" intent extra or from clsCaiwule.GetBankdetailNewID, and both save and delete
 * use it rather than the id box. IniShow fills default values, ShowData loads a stored row, and
 * SaveData writes the form back and then resets to a new record. The currency picker sets the
 * currency code and its description label.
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
import android.widget.Switch;
import android.widget.TextView;

public class BankreceditActivity extends AppCompatActivity {
    public EditText etId = null;
    public EditText etDocno = null;
    public EditText etDocdate = null;
    public EditText etDoctitle = null;
    public EditText etCurrency = null;
    public EditText etAmount= null;
    public TextView tvGroupdscr = null;
    public Switch swType = null;

    /**
     * Id of the record being edited; 0 until onCreate assigns it, and replaced with a fresh id by
     * NewData.
     */
    private  long mmID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankrecedit);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        etId = (EditText) findViewById(R.id.etId);
        etDocno = (EditText) findViewById(R.id.etDocno);
        etDocdate = (EditText) findViewById(R.id.etDocdate);
        etDoctitle = (EditText) findViewById(R.id.etDoctitle);
        etCurrency = (EditText) findViewById(R.id.etCurrency);
        etAmount = (EditText) findViewById(R.id.etAmount);
        tvGroupdscr = (TextView) findViewById(R.id.tvGroupDscr);
        swType = (Switch) findViewById(R.id.swType);

        ImageButton ibSel1 = (ImageButton) findViewById(R.id.ibGroupSel);
        ibSel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCurrSel(v);
            }
        });

        Intent intent = getIntent();
        long value = intent.getLongExtra("id", 0);
        mmID = value;
        // A missing extra yields 0, read as a request for a new record.
        if (value == 0) {
            NewData();
        } else {
            ShowData(String.valueOf(value));
        }
    }

    public  void NewData(View v){
        NewData();
    }
    private void  NewData(){
        mmID = clsCaiwule.GetBankdetailNewID();
        IniShow();
    }
    /**
     * Sets the defaults for a new record: a document number from clsCommon.getNo("B"), today's
     * short date, currency "RMB", amount "0", blank summary and description, and the switch on so
     * the amount counts as credit. mmID is left unchanged.
     */
    private void  IniShow(){
        etId.setText(String.valueOf(mmID));
        etDocno.setText(clsCommon.getNo("B"));
        etDocdate.setText(clsCommon.getStringDateShort());
        etDoctitle.setText("");
        etCurrency.setText("RMB");
        etAmount.setText("0");
        tvGroupdscr.setText("");
        swType.setChecked(true);
    }
    public  void SaveData(View v){
        SaveData();
    }
    /**
     * Document number and summary must each contain a non-blank character; every failed check
     * shows a message and returns without writing.
     */
    private void  SaveData(){
        String tCode = etDocno.getText().toString();
        if(tCode.trim().length()<1){
            clsCommon.ShowMsg(this,"请输入单据号码。保存失败！",true);
            return;
        }
        String tTitle = etDoctitle.getText().toString();
        if(tTitle.trim().length()<1){
            clsCommon.ShowMsg(this,"请输入摘要。保存失败！",true);
            return;
        }
        // Empty or non-numeric text counts as 0. Only 0 is rejected, so negative amounts pass.
        double _dAmount = clsCommon.getDouble(etAmount.getText().toString());
        if(_dAmount==0){
            clsCommon.ShowMsg(this,"请输入金额。保存失败！",true);
            return;
        }

        try {
            DBManager tDB = new DBManager(this);
            tDB.openDatabase();
            SQLiteDatabase ttdb =tDB.getDatabase() ;

            ContentValues values = new ContentValues();
            values.put("id", mmID);
            values.put("docno",etDocno.getText().toString());
            values.put("docdate",etDocdate.getText().toString());
            values.put("doctitle",etDoctitle.getText().toString());
            values.put("currency",etCurrency.getText().toString());
            values.put("changedate",clsCommon.getStringDateShort());

            // Switch on stores the typed amount as cramount and "0" as dramount, and switch off
            // does the reverse, so only one column carries the amount. The text goes in as typed,
            // not as the parsed _dAmount.
            boolean _isCr = swType.isChecked();
            if(_isCr){
                values.put("dramount","0");
                values.put("cramount",etAmount.getText().toString());
            }else{
                values.put("cramount","0");
                values.put("dramount",etAmount.getText().toString());
            }

            // Insert or update depends on whether mmID already exists; createdate is added only on
            // insert, while changedate is set in both cases.
            String sql = "select id from bankdetail where id=" + mmID;
            Cursor cur = ttdb.rawQuery(sql, null);
            int iCount = cur.getCount();
            cur.close();
            if (iCount > 0) {
                ttdb.update("bankdetail", values, "id=" + mmID, null);
            } else {
                values.put("createdate",clsCommon.getStringDateShort());
                ttdb.insert("bankdetail", "id", values);
            }
            tDB.closeDatabase();
            clsCommon.ShowMsg(this, "保存成功!", true);
            // After a successful save the form moves to a fresh id, so a second save creates
            // another row instead of overwriting this one.
            NewData();
        } catch (Exception Ex) {
            clsCommon.ShowMsg(this, "Error:" + Ex.getMessage(), true);
        }
    }

    private void ShowData(String tID) {
        if (tID != "") {
            DBManager tDB = new DBManager(this);
            tDB.openDatabase();
            SQLiteDatabase ttdb = tDB.getDatabase();
            String tSql = "select * from bankdetail where id=" + tID;
            Cursor cur = ttdb.rawQuery(tSql, null);
            // When no row matches, only defaults are shown and mmID keeps the requested id, so a
            // later save inserts under that id.
            if (cur.getCount() <= 0)
                IniShow();
            else {
                cur.moveToFirst();
                // Shows mmID rather than tID; when called from onCreate both hold the same value.
                etId.setText(String.valueOf(mmID));
                etDocno.setText(cur.getString(cur.getColumnIndex("docno")));
                etDocdate.setText(cur.getString(cur.getColumnIndex("docdate")));
                etDoctitle.setText(cur.getString(cur.getColumnIndex("doctitle")));
                etCurrency.setText(cur.getString(cur.getColumnIndex("currency")));
                tvGroupdscr.setText(clsCaiwule.GetCurrencyTitle(etCurrency.getText().toString()));

                double tDrAmount = cur.getDouble(cur.getColumnIndex("dramount"));
                double tCrAmount = cur.getDouble(cur.getColumnIndex("cramount"));
                // The larger column becomes the amount: dramount 0 and cramount 150 give "150.0"
                // with the switch on. Equal values, including both 0, show dramount with the
                // switch off.
                if (tCrAmount > tDrAmount) {
                    etAmount.setText(String.valueOf(tCrAmount));
                    swType.setChecked(true);
                } else {
                    etAmount.setText(String.valueOf(tDrAmount));
                    swType.setChecked(false);
                }
            }
            cur.close();
            tDB.closeDatabase();
        }
    }
    /**
     * The message shows the document number and summary as they are when the dialog opens; Yes
     * deletes by mmID, not by the id box.
     */
    public void DelData(View v)
    {
        String tStr = etDocno.getText().toString();
        String tStr2 = etDoctitle.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("删除资料，将不能恢复。\n 你确定删除资料【" + tStr + "-" + tStr2 + "】吗？")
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
    private void DelData(String tID)
    {
        if (tID != "") {
            DBManager tDB = new DBManager(this);
            tDB.openDatabase();
            SQLiteDatabase ttdb = tDB.getDatabase();
            String tSql = "delete from bankdetail where id=" + tID;
            ttdb.execSQL(tSql);
            tDB.closeDatabase();
            clsCommon.ShowMsg(this,"删除成功!",true);
            // Moves to a new id after the delete, so the form no longer refers to the removed row.
            NewData();
        }
    }

    //选择币别
    public  void ShowCurrSel(View v){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.sel509906);
            builder.setTitle("选择币别");
          final String[] aaItems =  clsCaiwule.GetCurrencyList();
            builder.setItems(aaItems, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // 选项格式为 币别代码|币别名称
                    String[] tAVal = aaItems[which].toString().split("\\|");
                    // An entry without "|" splits into one part, so only the currency code is set
                    // and the label keeps its old text.
                    etCurrency.setText(tAVal[0]);
                    if(tAVal.length>1)
                    tvGroupdscr.setText(tAVal[1]);
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bankrecedit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();



        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }else if (id == R.id.action_close) {
            // Closes the screen without saving the form.
            finish();
        }
        else if (id == R.id.action_new) {
            NewData();
        }
        else if (id == R.id.action_save) {
            SaveData();
        }
        else if (id == R.id.action_del) {
            // The action view only fills the DelData(View) parameter; that method does not read
            // it.
            DelData(item.getActionView());
        }

        // Handled items other than settings still reach the superclass, which deals with the
        // Home/Up button.
        return super.onOptionsItemSelected(item);
    }
}
