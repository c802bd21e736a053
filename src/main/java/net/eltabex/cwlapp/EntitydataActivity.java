/*
 * Loads one entitydata row, picked by the code that the launching intent carries, into four text
 * fields, and writes the fields back when SaveData is called. Each method opens its own DBManager
 * connection and closes it before it returns, so nothing stays open between a load and a save. The
 * code field starts from the intent, and SaveData keys both its update and its fallback insert on
 * whatever that field holds at save time.
 */
package net.eltabex.cwlapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Shows and saves the entitydata record whose code comes in the "code" extra (the company
 * record, "syscom").
 */
public class EntitydataActivity extends AppCompatActivity {
    public EditText etCode = null;
    public EditText etFullname = null;
    public EditText etAddress = null;
    public EditText etTel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entitydata);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        etCode = (EditText) findViewById(R.id.etCode);
        etFullname = (EditText) findViewById(R.id.etFullname);
        etAddress = (EditText) findViewById(R.id.etAddress);
        etTel = (EditText) findViewById(R.id.etTel);

        String tCode = getIntent().getStringExtra("code");
        etCode.setText(tCode);
        DBManager tDB = new DBManager(this, true);
        Cursor cur = tDB.getDatabase().rawQuery("select * from entitydata where code=?", new String[]{tCode});
        // When no row has this code, the other three fields keep their layout defaults, and the
        // first save inserts the row.
        if (cur.moveToFirst()) {
            etFullname.setText(cur.getString(cur.getColumnIndex("fullname")));
            etAddress.setText(cur.getString(cur.getColumnIndex("address")));
            etTel.setText(cur.getString(cur.getColumnIndex("tel")));
        }
        cur.close();
        tDB.closeDatabase();
    }

    /**
     * Updates the record with this code, or inserts it when there is none yet.
     */
    public void SaveData(View v) {
        String tCode = etCode.getText().toString();
        DBManager tDB = new DBManager(this, true);
        SQLiteDatabase ttdb = tDB.getDatabase();
        ContentValues values = new ContentValues();
        values.put("code", tCode);
        values.put("fullname", etFullname.getText().toString());
        values.put("address", etAddress.getText().toString());
        values.put("tel", etTel.getText().toString());
        // update returns how many rows it changed, and 0 means no row carries this code, so the
        // same values, code included, go in as a new row. For example, the first save for "syscom"
        // updates 0 rows and inserts, and a second save updates 1 row and skips the insert.
        if (ttdb.update("entitydata", values, "code=?", new String[]{tCode}) == 0) {
            ttdb.insert("entitydata", "code", values);
        }
        tDB.closeDatabase();
        clsCommon.ShowMsg(this, "保存成功!", true);
    }
}
