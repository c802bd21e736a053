/*
 * Edits one stock-movement record in the storemovedata table. onCreate binds the fields and reads
 * the "id" extra: 0 starts a blank record with a fresh id from clsCaiwule, and any other value
 * loads that row through ShowData. The field mmID holds the record's id and is shared by save and
 * delete. Both of these reset the form to a new record once they succeed. Currency, unit and
 * material codes are picked from list dialogs that fill both the code field and its description
 * label.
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

public class StoredataeditActivity extends AppCompatActivity {

    public EditText etId = null;
    public EditText etDocno = null;
    public EditText etDocdate = null;
    public EditText etDoctitle = null;
    public EditText etMaterialno = null;
    public EditText etUnit = null;
    public EditText etQuantity = null;
    public EditText etCurrency = null;
    public EditText etAmount = null;

    public EditText etStoreman = null;

    public TextView tvMaterialdscr = null;
    public TextView tvUnitdscr = null;
    public TextView tvCurrencydscr = null;

    /**
     * Id of the record on screen. It is written to the id column on save and is the key for update
     * and delete. It is replaced by a new id after each successful save or delete.
     */
    private long mmID = 0;



    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storedataedit);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The keyboard stays hidden when the window gains focus, so it only appears once a field
        // is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        etId =(EditText)findViewById(R.id.etId);
        etDocno =(EditText)findViewById(R.id.etDocno);
        etDocdate =(EditText)findViewById(R.id.etDocdate);
        etDoctitle =(EditText)findViewById(R.id.etDoctitle);
        etMaterialno =(EditText)findViewById(R.id.etMaterialno);
        etCurrency =(EditText)findViewById(R.id.etCurrency);
        etAmount =(EditText)findViewById(R.id.etAmount);
        etUnit =(EditText)findViewById(R.id.etUnit);
        etQuantity =(EditText)findViewById(R.id.etQuantity);

        etStoreman =(EditText)findViewById(R.id.etStoreman);


        tvUnitdscr = (TextView) findViewById(R.id.tvUnitDscr);
        tvMaterialdscr = (TextView) findViewById(R.id.tvMaterialDscr);
        tvCurrencydscr =(TextView)findViewById(R.id.tvCurrencyDscr);

        ImageButton ibCurrencySel = (ImageButton) findViewById(R.id.ibCurrencySel);
        ibCurrencySel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ShowCurrSel(v);
            }
        });
        ImageButton ibMaterialSel = (ImageButton) findViewById(R.id.ibMaterialSel);
        ibMaterialSel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ShowMaterialSel(v);
            }
        });
        ImageButton ibUnitSel = (ImageButton) findViewById(R.id.ibUnitSel);
        ibUnitSel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ShowUnitSel(v);
            }
        });

        Intent intent = getIntent();
        // A missing extra gives 0, the same as an explicit 0, so both open a new record. For a
        // nonzero id, mmID is set before ShowData runs, so the form shows this id even when no row
        // matches it.
        long value = intent.getLongExtra("id", 0);
        this.mmID = value;
        if(value==0) {
            NewData();
        }else{
            ShowData(String.valueOf(value));
        }
    }


    //新建资料
    public void NewData(View v) {
        // Ignores v and does the same reset as the private overload, which the menu, save and
        // delete also use.
        NewData();
    }

    private void  NewData(){
        // Overwrites mmID with a new id, and IniShow then clears the form, so unsaved edits are
        // dropped.
        mmID = clsCaiwule.GetStoredataNewID();
        IniShow();
    }

    /**
     * Resets every field to new-record defaults but keeps mmID. ShowData also relies on this when
     * the id has no row, and saving then inserts a row with that id. The quantity default of 0
     * must be changed before SaveData accepts the record.
     */
    private void IniShow(){
        etId.setText(String.valueOf(mmID));
        etDocno.setText(clsCommon.getNo("M"));
        etDocdate.setText(clsCommon.getStringDateShort());
        etDoctitle.setText("");

        etMaterialno.setText("");
        etCurrency.setText("RMB");
        etAmount.setText("0");
        etUnit.setText("PC");
        etQuantity.setText("0");

        etStoreman.setText("");

        tvMaterialdscr.setText("");
        tvUnitdscr.setText("");
        tvCurrencydscr.setText("");
    }

    //保存数据
    public  void SaveData(View v){
        SaveData();
    }
    private void SaveData()  {

        // Only the document number and the quantity are checked; every other field is saved as
        // typed, including empty ones.
        String tCode= etDocno.getText().toString();
        if(tCode.trim().length() < 1){
            clsCommon.ShowMsg(this,"请输入单据号码。保存失败！", true);
            return;
        }
        double tval = clsCommon.getDouble(etQuantity.getText().toString());
        // A quantity of 0, including the default and an empty or non-numeric one, blocks the save.
        if(tval==0){
            clsCommon.ShowMsg(this,"请输入数量。保存失败！", true);
            return;
        }

        try {
            DBManager tDB=new DBManager(this);
            tDB.openDatabase();// 打开数据库.

            SQLiteDatabase ttdb = tDB.getDatabase();

            ContentValues values = new ContentValues();
            // Quantity and amount are stored as their raw text, not as the parsed number from the
            // check above.
            values.put("id",this.mmID);
            values.put("docno",etDocno.getText().toString());
            values.put("docdate",etDocdate.getText().toString());
            values.put("dscr", etDoctitle.getText().toString()); //单据主题
            values.put("materialno",etMaterialno.getText().toString());
            values.put("unit",etUnit.getText().toString());
            values.put("quantity",etQuantity.getText().toString());
            values.put("currency",etCurrency.getText().toString());
            values.put("amount",etAmount.getText().toString());
            values.put("storeman", etStoreman.getText().toString());

            values.put("changedate", clsCommon.getStringDateShort());


            // Update-or-insert: the row count for this id decides the path. createdate is added
            // only on insert, so an update keeps the original creation date, while changedate is
            // rewritten on every save.
            String sql = "select id from storemovedata where id=" + this.mmID;
            Cursor cur = ttdb.rawQuery(sql, null);
            int iCount = cur.getCount();
            cur.close();
            if (iCount > 0) {
                ttdb.update("storemovedata", values,"id=" + this.mmID, null);
            } else {
                values.put("createdate", clsCommon.getStringDateShort());
                // The nullColumnHack argument only matters for an empty ContentValues, which
                // cannot occur here because id is always put.
                ttdb.insert("storemovedata", "id", values);
            }

            tDB.closeDatabase(); //关闭数据库资料

            // The message and the reset to a new record follow only when every database step above
            // has completed.
            clsCommon.ShowMsg(this,"保存成功!",true);

            //新建一个
            NewData();

        } catch (Exception Ex) {
            // Any exception from opening, querying or writing lands here with the form and mmID
            // unchanged, so the same record can be saved again.
            clsCommon.ShowMsg(this, "Error:" + Ex.getMessage(), true);
        }
    }

    //显示资料
    private void ShowData(String tID) {
        if (tID != "") {
            DBManager tDB = new DBManager(this);
            tDB.openDatabase();// 打开数据库.
            SQLiteDatabase ttdb = tDB.getDatabase();
            String tSql = "select * from storemovedata where id=" + tID;
            Cursor cur = ttdb.rawQuery(tSql, null);
            // No matching row: the form gets new-record defaults under the requested id.
            if (cur.getCount() <= 0) {
                IniShow();
            } else {
                cur.moveToFirst();

                // Filled from mmID rather than the id column; ShowData never changes mmID, so
                // later saves and deletes use the id from the intent.
                etId.setText(String.valueOf(this.mmID));
                etDocno.setText(cur.getString(cur.getColumnIndex("docno")));

                etDocdate.setText(cur.getString(cur.getColumnIndex("docdate")));

                etDoctitle.setText(cur.getString(cur.getColumnIndex("dscr")));

                etQuantity.setText(cur.getString(cur.getColumnIndex("quantity")));
                etAmount.setText(cur.getString(cur.getColumnIndex("amount")));

                String _ttStr = cur.getString(cur.getColumnIndex("currency"));
                String _ttStr1 = cur.getString(cur.getColumnIndex("materialno"));
                etMaterialno.setText(_ttStr1);
                // Each code is shown next to the title looked up through clsCaiwule, matching what
                // the selection dialogs would put in the label.
                tvMaterialdscr.setText(clsCaiwule.GetMaterialTitle(_ttStr1));
                etCurrency.setText(_ttStr);
                tvCurrencydscr.setText(clsCaiwule.GetCurrencyTitle(_ttStr));

                _ttStr1 = cur.getString(cur.getColumnIndex("unit"));
                etUnit.setText(_ttStr1);
                tvUnitdscr.setText(clsCaiwule.GetUnitTitle(_ttStr1));

                _ttStr1 = cur.getString(cur.getColumnIndex("storeman"));
                etStoreman.setText(_ttStr1);
            }
            cur.close();
            tDB.closeDatabase();
        }
    }

    //删除资料
    public  void DelData(View v){

        //确认数提示对话框
        String tStr=etDocno.getText().toString();
        String tStr2=etDoctitle.getText().toString();
        // The message quotes the document number and title currently in the fields, which may
        // differ from the stored row if they were edited but not saved. Because the dialog is not
        // cancelable, only Yes or No closes it.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("删除资料，将不能恢复。\n 你确定删除资料【"+tStr+"-"+tStr2+"】吗？")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public  void onClick(DialogInterface dialog,int id){

                        dialog.dismiss(); //关闭

                        // mmID is read when Yes is pressed, not when the dialog is built.
                        // The delete runs even if no row has this id, and the success message and
                        // reset to a new record follow either way.
                        DelData(String.valueOf(mmID));
                    }

                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public  void onClick(DialogInterface dialog,int id){

                        // No only closes the dialog; the record and the form are left untouched.
                        dialog.cancel();
                    }
                });
        AlertDialog alert=builder.create();
        alert.show();
    }

    private void DelData(String tID) {
        if (tID != "") {
            DBManager tDB = new DBManager(this);
            tDB.openDatabase();// 打开数据库.

            SQLiteDatabase ttdb = tDB.getDatabase();

            // A single delete statement keyed by id; NewData then gives the form a fresh id.
            String tSql = "delete from storemovedata where id=" + tID;
            ttdb.execSQL(tSql);

            tDB.closeDatabase();
            clsCommon.ShowMsg(this,"删除成功!",true);
            //新建一个
            NewData();
        }
    }

    //选择币别 对话框
    public void ShowCurrSel(View v) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.sel509906);
            builder.setTitle("选择币别");

            // Each entry is expected as code|description, and the pipe is escaped because split
            // takes a regular expression. For an entry X|Y, the code field gets X and the label
            // gets Y. An entry without a pipe sets only the code and leaves the previous label
            // text in place.
            String[] aaItems = clsCaiwule.GetCurrencyList();
            builder.setItems(aaItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the same array the dialog was built from, so it is always
                        // in range.
                        String tAVal[] = aaItems[which].toString().split("\\|");
                        etCurrency.setText(tAVal[0]);
                        if (tAVal.length > 1) {
                            tvCurrencydscr.setText(tAVal[1]);
                        }
                    }
                });
                builder.show();
        } catch (Exception ex) {
        }
    }
    public void ShowUnitSel(View v) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.sel509906);
            builder.setTitle("选择计量单位");

            // Same code|description handling as the currency dialog, applied to the unit field and
            // its label.
            String[] aaItems = clsCaiwule.GetUnitList();
            builder.setItems(aaItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String tAVal[] = aaItems[which].toString().split("\\|");
                    etUnit.setText(tAVal[0]);
                    if (tAVal.length > 1) {
                        tvUnitdscr.setText(tAVal[1]);
                    }
                }
            });
            builder.show();
        } catch (Exception ex) {
        }
    }
    public void ShowMaterialSel(View v) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.sel509906);
            builder.setTitle("选择物料代码");

            // Same code|description handling again, filling the material number and its
            // description.
            String[] aaItems = clsCaiwule.GetMaterialList();
            builder.setItems(aaItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String tAVal[] = aaItems[which].toString().split("\\|");
                    etMaterialno.setText(tAVal[0]);
                    if (tAVal.length > 1) {
                        tvMaterialdscr.setText(tAVal[1]);
                    }
                }
            });
            builder.show();
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)   {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bankrecedit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)     {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        // The menu actions call the same private methods as the buttons.
        if (id == R.id.action_close) {
            finish();  //关闭
        } else if (id == R.id.action_new) {
            NewData();   // 新资料
        } else if (id == R.id.action_save) {
            SaveData();  //保存
        } else if (id == R.id.action_del) {
            // DelData(View) never reads its argument, so whatever getActionView returns, including
            // null, has no effect, and the confirmation dialog still appears.
            DelData(item.getActionView());  //删除
        }
        return super.onOptionsItemSelected(item);
    }


}
