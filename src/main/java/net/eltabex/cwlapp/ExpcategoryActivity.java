/*
 * Keeps a form of id, code and description above a list of every expcategory row, ordered by code.
 * Opening, saving and deleting each end by reloading the list through iniList, which reads all
 * rows into mListItem for MyAdapter. Tapping a row or its edit button passes that row's id to
 * ShowData, which fills the form. A new form takes its id from clsCaiwule.GetExpcategoryNewID().
 * SaveData updates the row with the form's id if one exists and inserts otherwise, so an edited id
 * creates another row instead of renaming one. Deletes ask for confirmation in a dialog first.
 */
package net.eltabex.cwlapp;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Edits one expcategory record at the top of the screen and lists all records below, as
 * CostcenterActivity does for cost centres.
 */
public class ExpcategoryActivity extends AppCompatActivity {

    private ListView mListView;
    /**
     * Rows from the last iniList call. MyAdapter reads this field on every call, so it must be
     * replaced before a new adapter is set on the list.
     */
    private List<Map<String, Object>> mListItem;
    public EditText etId=null;
    public EditText etCode=null;
    public EditText etDscr=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expcategory);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        etId=(EditText) findViewById(R.id.etId);
        etCode=(EditText) findViewById(R.id.etCode);
        etDscr=(EditText) findViewById(R.id.etDscr);

        NewData();
        iniList("select * from expcategory order by code ");
    }

    /**
     * Reads all rows of the query into mListItem, closes the connection, and only then gives the
     * list a new adapter, which reads just the returned list.
     */
    public void iniList(String tSql) {
        mListView = (ListView) findViewById(R.id.lvList1);
        DBManager tDB = new DBManager(this, true);
        mListItem = tDB.getMapData(tSql);
        tDB.closeDatabase();
        mListView.setAdapter(new MyAdapter(this));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This id is MyAdapter.getItemId for the row, that is, its "id" column, not its
                // position in the list.
                ShowData(String.valueOf(id));
            }
        });
    }

    /**
     * The View parameter lets a view's click reach this method, while the menu calls the private
     * form directly.
     */
    public void NewData(View v) {
        NewData();
    }

    private void NewData(){
        etId.setText(String.valueOf(clsCaiwule.GetExpcategoryNewID()));
        etCode.setText("");
        etDscr.setText("");
    }

    public void SaveData(View v) {
        SaveData();
    }

    /**
     * Checks run in order: id, then code, then description. The first one that fails shows its
     * message and nothing is saved. The description must contain a non-space character, while the
     * code only has to be non-empty, so code "A1" with description "  " gets the name message.
     */
    private void SaveData() {
        String tStr=etId.getText().toString();
        String tCode = etCode.getText().toString();
        if(tStr.equals("")) {
            clsCommon.ShowMsg(this, "请输入编号。保存失败！", true);
        }else if (tCode.equals("")) {
            clsCommon.ShowMsg(this, "请输入类别代码。保存失败！", true);
        }else if (etDscr.getText().toString().trim().length() < 1) {
            clsCommon.ShowMsg(this, "请输入类别名称。保存失败！", true);
        } else {
            try {
                DBManager tDB = new DBManager(this, true);
                SQLiteDatabase ttdb = tDB.getDatabase();
                ContentValues values = new ContentValues();
                values.put("id", tStr);
                values.put("code", tCode);
                values.put("dscr", etDscr.getText().toString());
                // Only the count matters here: any row with this id makes the save an update of
                // that row, and none makes it an insert.
                Cursor cur = ttdb.rawQuery("select * from expcategory where id=?", new String[] { tStr });
                if (cur.getCount() > 0) {
                    ttdb.update("expcategory", values, "id=?", new String[] { tStr });
                } else {
                    ttdb.insert("expcategory", "id", values);
                }
                cur.close();
                tDB.closeDatabase();
                clsCommon.ShowMsg(this, "保存成功!", true);
            } catch (Exception Ex) {
                clsCommon.ShowMsg(this, "Error:" + Ex.getMessage(), true);
            }
            // The list is reloaded after both a success and a caught error, so it shows what the
            // table holds now.
            iniList("select * from expcategory order by code ");
        }
    }

    /**
     * An id with no row resets the form to a new record.
     */
    private void ShowData(String tID){
        DBManager tDB = new DBManager(this, true);
        Cursor cur = tDB.getDatabase().rawQuery("select * from expcategory where id=?", new String[] { tID });
        if (cur.moveToFirst()) {
            etId.setText(tID);
            etCode.setText(cur.getString(cur.getColumnIndex("code")));
            etDscr.setText(cur.getString(cur.getColumnIndex("dscr")));
        } else {
            NewData();
        }
        cur.close();
        tDB.closeDatabase();
    }

    /**
     * The dialog text takes the id and description from the form at the moment of the press, but
     * Yes deletes by the id field as it reads when Yes is tapped.
     */
    public void DelData(View v){
        String tStr=etId.getText().toString();
        String tStr2=etDscr.getText().toString();
        new AlertDialog.Builder(this)
                .setMessage("删除代码，将不能恢复。\n 你确定删除代码【" + tStr + ":" + tStr2 + "】吗？")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        DelData(etId.getText().toString());
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .create().show();
    }

    private void DelData(String tID) {
        // An empty id deletes nothing and shows no message. Otherwise the row is removed, the list
        // reloads and the form resets to a new id.
        if (!tID.equals("")){
            DBManager tDB = new DBManager(this, true);
            tDB.getDatabase().execSQL("delete from expcategory where id=?", new Object[] { tID });
            tDB.closeDatabase();
            clsCommon.ShowMsg(this, "删除成功!", true);
            iniList("select * from expcategory order by code ");
            NewData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_expcategory, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed by returning true, while the other items act and then fall
        // through to super.
        if (id == R.id.action_settings) {
            return true;
        }else if (id== R.id.action_new){
            NewData();
        }else if (id== R.id.action_save){
            SaveData();
        }else if (id== R.id.action_del){
            // DelData(View) ignores its argument, so passing the item's action view opens the same
            // confirmation dialog that the button opens.
            DelData(item.getActionView());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each row shows " code - dscr"; tapping the row or its edit button loads that record.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mListItem.size();
        }

        @Override
        public Object getItem(int position) {
            return mListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Parses the row's "id" text as a long, for example "3" gives 3. This is the id that
            // the item-click listener receives.
            return Long.valueOf(mListItem.get(position).get("id").toString());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views get recycled, so the edit listener is set again on every bind. That way a
            // reused row's button loads the row it shows now.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitemlayout1, null);
            }
            final Map<String, Object> tRow = mListItem.get(position);
            ((TextView) convertView.findViewById(R.id.tvTitle)).setText(" " + tRow.get("code") + " - " + tRow.get("dscr"));
            convertView.findViewById(R.id.ibEdit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowData(tRow.get("id").toString());
                }
            });
            return convertView;
        }
    }
}
