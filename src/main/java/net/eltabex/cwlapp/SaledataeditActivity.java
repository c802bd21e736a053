/*
 * Edits one row of the SQLite table saledata, shared through mmID, the id of the record on screen.
 * The list screen passes an "id" extra; 0 or a missing extra starts a new record, and any other
 * value loads that row. Four picker dialogs fill the code fields and their description labels.
 * Saving checks the document number, quantity and amount, then updates or inserts by mmID. Save
 * and delete both finish by calling NewData, so the form always moves on to a fresh record instead
 * of staying on the one just written.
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

public class SaledataeditActivity extends AppCompatActivity {

    public EditText etId = null;
    public EditText etDocno = null;
    public EditText etDocdate = null;
    public EditText etDoctitle = null;
    public EditText etMaterialno = null;
    public EditText etUnit = null;
    public EditText etQuantity = null;
    public EditText etCurrency = null;
    public EditText etAmount = null;
    public EditText etCustomer = null;

    public TextView tvMaterialdscr = null;
    public TextView tvUnitdscr = null;
    public TextView tvCurrencydscr = null;
    public TextView tvCustomerDscr = null;
    /**
     * Id of the record the form is bound to. Every save, load and delete uses it, and only NewData
     * and onCreate assign it.
     */
    private long mmID = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saledataedit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Keeps the soft keyboard closed when the screen opens, even though the first view is an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        etId = (EditText) findViewById(R.id.etId);
        etDocno = (EditText) findViewById(R.id.etDocno);
        etDocdate = (EditText) findViewById(R.id.etDocdate);
        etDoctitle = (EditText) findViewById(R.id.etDoctitle);
        etMaterialno = (EditText) findViewById(R.id.etMaterialno);
        etCurrency = (EditText) findViewById(R.id.etCurrency);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etUnit = (EditText) findViewById(R.id.etUnit);
        etQuantity = (EditText) findViewById(R.id.etQuantity);
        etCustomer = (EditText) findViewById(R.id.etCustomer);

        tvUnitdscr = (TextView) findViewById(R.id.tvUnitDscr);
        tvMaterialdscr = (TextView) findViewById(R.id.tvMaterialDscr);
        tvCurrencydscr = (TextView) findViewById(R.id.tvCurrencyDscr);
        tvCustomerDscr = (TextView) findViewById(R.id.tvCustomerDscr);


        ImageButton ibCurrencySel = (ImageButton)findViewById(R.id.ibCurrencySel);
        ibCurrencySel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCurrSel(v);
            }
        });

        ImageButton ibMaterialSel = (ImageButton)findViewById(R.id.ibMaterialSel);
        ibMaterialSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMaterialSel(v);
            }
        });

        ImageButton ibUnitSel = (ImageButton)findViewById(R.id.ibUnitSel);
        ibUnitSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowUnitSel(v);
            }
        });

        ImageButton ibCustomerSel = (ImageButton)findViewById(R.id.ibCustomerSel);
        ibCustomerSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCustomerSel(v);
            }
        });

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, or when it was stored as another type. Both
        // cases fall into the new-record branch below.
        long value = intent.getLongExtra("id", 0);
        mmID = value;

        if (mmID == 0) {
            NewData();
        }
        else {
            ShowData(String.valueOf(mmID));
        }
    }

    /**
     * Takes a View so it fits the click-handler signature; the view itself is ignored.
     */
    public void NewData(View v){
        NewData();
    }

    private void NewData(){
        // Takes the id from clsCaiwule before anything is saved, so the form can show it. SaveData
        // later finds no row under it and inserts one.
        mmID = clsCaiwule.GetSaledataNewID();

        IniShow();
    }

    /**
     * Resets every field for a new record: a fresh document number from clsCommon.getNo("S"),
     * today's short date, currency RMB and unit PC. The codes get defaults but their description
     * labels are cleared, so they stay blank until a picker is used.
     */
    private void IniShow(){
        etId.setText(String.valueOf(mmID));
        etDocno.setText(clsCommon.getNo("S"));
        etDocdate.setText(clsCommon.getStringDateShort());
        etDoctitle.setText("");
        etMaterialno.setText("");
        etCurrency.setText("RMB");
        // Quantity and amount start at "0", which SaveData rejects, so the user must enter both
        // before a save succeeds.
        etAmount.setText("0");
        etUnit.setText("PC");
        etQuantity.setText("0");
        etCustomer.setText("");
        tvMaterialdscr.setText("");
        tvUnitdscr.setText("");
        tvCurrencydscr.setText("");
        tvCustomerDscr.setText("");
    }


    public void SaveData(View v){
        SaveData();
    }
    /**
     * Checks run in order and stop at the first failure. A blank or whitespace-only document
     * number fails first, then a quantity that parses to 0.0, then an amount that does. For
     * example, docno "S5", quantity "3", amount "0" passes the first two checks and stops at the
     * amount message.
     */
    private void SaveData(){

        String tCode = etDocno.getText().toString();
        if (tCode.trim().length() < 1) {
            clsCommon.ShowMsg(this, "请输入单据号码。保存失败！", true);
        }
        else if (clsCommon.getDouble(etQuantity.getText().toString())==0.0) {
            clsCommon.ShowMsg(this, "请输入数量。保存失败！", true);
        }
        else if (clsCommon.getDouble(etAmount.getText().toString())==0.0) {
            clsCommon.ShowMsg(this, "请输入金额。保存失败！", true);
        }
        else {
            try {
                DBManager tDB = new DBManager(this);
                tDB.openDatabase();
                SQLiteDatabase ttdb = tDB.getDatabase();
                ContentValues values = new ContentValues();

                // The id is written explicitly, so the stored row keeps the id shown in etId
                // rather than one the database assigns.
                values.put("id", mmID);
                values.put("docno", etDocno.getText().toString());
                values.put("docdate", etDocdate.getText().toString());
                values.put("dscr", etDoctitle.getText().toString());
                values.put("materialno", etMaterialno.getText().toString());
                values.put("unit", etUnit.getText().toString());
                // Quantity and amount go in as the raw text from the fields, not the parsed
                // doubles used in the checks above.
                values.put("quantity", etQuantity.getText().toString());
                values.put("currency", etCurrency.getText().toString());
                values.put("amount", etAmount.getText().toString());
                values.put("customer", etCustomer.getText().toString());
                values.put("changedate", clsCommon.getStringDateShort());

                // Counts whether a row with this id exists yet. The count picks update or insert,
                // because the same form handles both new and loaded records.
                String sql = "select id from saledata where id=" + mmID;
                Cursor cur = ttdb.rawQuery(sql, null);
                int iCount = cur.getCount();
                cur.close();
                if (iCount > 0) {
                    ttdb.update("saledata", values, "id=" + mmID, null);
                } else {
                    // createdate is added only on the insert path, so updates leave the original
                    // creation date untouched while changedate is refreshed.
                    values.put("createdate", clsCommon.getStringDateShort());
                    ttdb.insert("saledata", "id", values);
                }
                tDB.closeDatabase();
                clsCommon.ShowMsg(this, "保存成功!", true);
                // Moves the form to a new record after a successful save. Without this, a second
                // save would overwrite the row just stored.
                NewData();
            }
            catch (Exception Ex) {
                // Any exception from opening, querying or writing ends here as a message, and the
                // form keeps its entered values.
                clsCommon.ShowMsg(this, "Error:" + Ex.getMessage(), true);
            }
        }
    }

    private void ShowData(String tID){
        if (tID != "") {
            DBManager tDB =new DBManager(this);
            tDB.openDatabase();
            SQLiteDatabase ttdb = tDB.getDatabase();
            String tSql ="select * from saledata where id=" + tID ;
            Cursor cur = ttdb.rawQuery(tSql, null);

            // When no row matches, the form is reset but mmID keeps the requested id. For example,
            // opening id 57 with no stored row shows 57, and a save then inserts a row with id 57.
            if (cur.getCount() <= 0) {
                IniShow();
            }
            else {
                cur.moveToFirst();
                // Shows mmID, not the cursor's id column. The two match because the query filtered
                // on that id.
                etId.setText(String.valueOf(mmID));
                etDocno.setText(cur.getString(cur.getColumnIndex("docno")));
                etDocdate.setText(cur.getString(cur.getColumnIndex("docdate")));
                etDoctitle.setText(cur.getString(cur.getColumnIndex("dscr")));
                etQuantity.setText(cur.getString(cur.getColumnIndex("quantity")));
                etAmount.setText(cur.getString(cur.getColumnIndex("amount")));
                // The currency code is read here but only written to the form after the material
                // fields.
                String _ttStr = cur.getString(cur.getColumnIndex("currency"));

                String _ttStr1 = cur.getString(cur.getColumnIndex("materialno"));
                etMaterialno.setText(_ttStr1);
                // Codes are stored in the row; their display texts are looked up again through
                // clsCaiwule each time a record is loaded.
                tvMaterialdscr.setText(clsCaiwule.GetMaterialTitle(_ttStr1));

                etCurrency.setText(_ttStr);
                tvCurrencydscr.setText(clsCaiwule.GetCurrencyTitle(_ttStr));


                _ttStr1 = cur.getString(cur.getColumnIndex("unit"));
                etUnit.setText(_ttStr1);
                tvUnitdscr.setText(clsCaiwule.GetUnitTitle(_ttStr1));

                _ttStr1 = cur.getString(cur.getColumnIndex("customer"));
                etCustomer.setText(_ttStr1);
                tvCustomerDscr.setText(clsCaiwule.GetCustomerTitle(_ttStr1));
            }
            cur.close();
            tDB.closeDatabase();
        }
    }

    public void DelData(View v){
        String tStr = etDocno.getText().toString();
        String tStr2= etDoctitle.getText().toString();

        // Asks for confirmation, quoting document number and title. setCancelable(false) means
        // back or an outside tap cannot dismiss it, so one of the two buttons must be chosen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("删除资料，将不能恢复。\n 你确定删除资料【"+tStr+"-" +tStr2 + "】吗？")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Deletes by mmID, the id bound to the form, not by the document number
                        // shown in the message.
                        DelData(String.valueOf(mmID));
                    }})
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }});
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * After the delete the form moves to a new record. The success message appears whether or not
     * a row matched the id.
     */
    private void DelData(String tID){
        if (tID != "") {
            DBManager tDB =new DBManager(this);
            tDB.openDatabase();
            SQLiteDatabase ttdb = tDB.getDatabase();
            String tSql ="delete from saledata where id=" + tID ;
            ttdb.execSQL(tSql);
            tDB.closeDatabase();
            clsCommon.ShowMsg(this, "删除成功!", true);
            NewData();
        }
    }

    /**
     * Each list entry is "code|description". The pipe is escaped because split takes a regular
     * expression, and an unescaped | would split between every character. Picking "USD|Dollar"
     * sets etCurrency to "USD" and the label to "Dollar". An entry without a pipe sets only the
     * code and leaves the old label text. Exceptions are swallowed, so a failing list lookup just
     * shows no dialog.
     */
    public void ShowCurrSel(View v){
        //弹出选择币别画面
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.sel509906);
            builder.setTitle("选择币别");
            final String aaItems[] = clsCaiwule.GetCurrencyList();
            builder.setItems(aaItems, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String tAVal[]= aaItems[which].toString().split("\\|");
                    etCurrency.setText(tAVal[0]);
                    if (tAVal.length>1){
                        tvCurrencydscr.setText(tAVal[1]);
                    }

                }
            });
            builder.show();
        }
        catch (Exception ex){
        }
    }

    /**
     * Same "code|description" split as the currency picker, filling etUnit and its label.
     */
    public void ShowUnitSel(View v){
        //弹出选择计量单位画面
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.sel509906);
            builder.setTitle("选择计量单位");
            final String aaItems[] = clsCaiwule.GetUnitList();
            builder.setItems(aaItems, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String tAVal[]= aaItems[which].toString().split("\\|");
                    etUnit.setText(tAVal[0]);
                    if (tAVal.length>1){
                        tvUnitdscr.setText(tAVal[1]);
                    }

                }
            });
            builder.show();
        }
        catch (Exception ex){
        }

    }

    /**
     * Same "code|description" split as the currency picker, filling etMaterialno and its label.
     */
    public void ShowMaterialSel(View v){
        //弹出选择物料画面
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.sel509906);
            builder.setTitle("选择物料代码");
            final String aaItems[] = clsCaiwule.GetMaterialList();
            builder.setItems(aaItems, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String tAVal[]= aaItems[which].toString().split("\\|");
                    etMaterialno.setText(tAVal[0]);
                    if (tAVal.length>1){
                        tvMaterialdscr.setText(tAVal[1]);
                    }

                }
            });
            builder.show();
        }
        catch (Exception ex){
        }
    }

    /**
     * Same "code|description" split as the currency picker, filling etCustomer and its label.
     */
    public void ShowCustomerSel(View v){
        //弹出选择客户画面
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.sel509906);
            builder.setTitle("选择客户代码");
            final String aaItems[] = clsCaiwule.GetCustomerList();
            builder.setItems(aaItems, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String tAVal[]= aaItems[which].toString().split("\\|");
                    etCustomer.setText(tAVal[0]);
                    if (tAVal.length>1){
                        tvCustomerDscr.setText(tAVal[1]);
                    }

                }
            });
            builder.show();
        }
        catch (Exception ex){
        }
    }

    /**
     * Uses the menu resource menu_bankrecedit, which must define the action ids handled below.
     */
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
        }

        // Menu actions reuse the button handlers, so the toolbar and the on-screen buttons behave
        // the same.
        if (id == R.id.action_close) {
            finish();
        } else if (id == R.id.action_new){
            NewData();
        } else if (id == R.id.action_save){
            SaveData();
        } else if (id == R.id.action_del){

            // The View argument is ignored by DelData, so the action view may be null here. Only
            // the confirmation dialog is shown at this point.
            DelData(item.getActionView());
        }

        return super.onOptionsItemSelected(item);
    }
}
