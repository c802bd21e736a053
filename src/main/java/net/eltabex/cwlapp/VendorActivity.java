/*
 * Edits rows of the vendor table on one screen: a form with id, code and full-name fields above a
 * list of every vendor ordered by code. The launching intent's long "id" extra picks the start
 * state: zero prepares a blank form with a fresh id, and any other value loads that row. Save and
 * delete run from buttons or the action bar, write through DBManager, then call iniList. iniList
 * re-queries the table, replaces mListItem and attaches a new MyAdapter that reads from it.
 * Tapping a row or its edit button sends that row's id to ShowData, which fills the form.
 */
package net.eltabex.cwlapp;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class VendorActivity extends AppCompatActivity {


    private ListView mListView;
    /**
     * Rows shown in the list; the adapter reads each map by the keys id, code and fullname, and
     * iniList replaces the whole list on every reload.
     */
    private List<Map<String, Object>> mListItem;

    /**
     * The form fields stay null until onCreate binds them, so the data methods must not run before
     * then.
     */
    public EditText etId = null;
    public EditText etCode = null;
    public EditText etDscr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        etId = (EditText) findViewById(R.id.etId);
        etCode = (EditText) findViewById(R.id.etCode);
        etDscr = (EditText) findViewById(R.id.etDscr);

        Intent intent = getIntent();

        // A missing extra also yields 0, so an intent without an id opens a blank new record.
        long value = intent.getLongExtra("id", 0);

        if (value==0)
        {
            NewData();
        }
        else
        {
            ShowData(String.valueOf(value));
        }

        iniList("select * from vendor  order by code ");
    }

    /**
     * Builds a new adapter and click listener on each call rather than updating the old one;
     * callers pass the full SQL text.
     */
    public void iniList(String tSql) {

        mListView = (ListView) findViewById(R.id.lvList1);
        DBManager tDB = new DBManager(this, true);
        mListItem = tDB.getMapData(tSql);
        tDB.closeDatabase();

        MyAdapter adapter = new MyAdapter(VendorActivity.this);
        mListView.setAdapter(adapter);

        // The id given here comes from MyAdapter.getItemId, so it is the row's vendor id parsed as
        // a long, not the list position.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShowData(String.valueOf(id));
            }
        });
    }

    public void NewData(View v) {
        NewData();
    }

    /**
     * Fills the id field with the value from clsCaiwule.GetVendorNewID and clears the code and
     * name, so a later save inserts unless that id already exists.
     */
    private void NewData()
    {
        int tId = clsCaiwule.GetVendorNewID();
        etId.setText(String.valueOf(tId));
        etCode.setText("");
        etDscr.setText("");
    }


    public void SaveData(View v) {
        SaveData();
    }

    /**
     * Checks run in order: id, then code, then name, and stop at the first failure. Only the name
     * is trimmed, so a code of a single space passes.
     */
    private void SaveData()
    {
        String tStr = etId.getText().toString();
        if (tStr.isEmpty())
        {
            clsCommon.ShowMsg(this, "请输入编号。保存失败！", true);

        }
        else {
            String tCode= etCode.getText().toString();
            if (tCode.isEmpty()) {
                clsCommon.ShowMsg(this, "请输入供应商代码。保存失败！", true);
            }
            else {
                String tTitle2=etDscr.getText().toString();
                if (tTitle2.trim().length()<1){
                    clsCommon.ShowMsg(this, "请输入供应商名称。保存失败！", true);
                }
                else {

                     try {
                        DBManager tDB = new DBManager(this, true);
                        SQLiteDatabase ttdb = tDB.getDatabase();

                        ContentValues values = new ContentValues();
                        values.put("id", tStr);
                        values.put("code", tCode);

                        values.put("fullname", etDscr.getText().toString());


                        // Works as an upsert keyed by id. For example, if id 5 already has a row
                        // it is updated in place; otherwise a new row with id 5 is inserted.
                        String sql = "select * from vendor where id=?";
                        Cursor cur = ttdb.rawQuery(sql, new String[]{tStr});

                         int iCount = cur.getCount();
                         cur.close();

                        if (iCount > 0) {
                            ttdb.update("vendor", values, "id=?", new String[]{tStr});
                        } else {
                            ttdb.insert("vendor", "id", values);
                        }

                        tDB.closeDatabase();
                        clsCommon.ShowMsg(this, "保存成功!", true);
                    } catch (Exception Ex) {
                        clsCommon.ShowMsg(this, "Error:" + Ex.getMessage(), true);
                    }

                    // Runs after the try block, so the list reloads whether the save succeeded or
                    // showed an error.
                    iniList("select * from vendor order by code ");
                }
            }
        }

    }

    /**
     * An empty id does nothing. An id with no matching row resets the form to a new record instead
     * of leaving stale values.
     */
    private void ShowData(String tID)
    {
        if (!tID.isEmpty()) {
            DBManager tDB = new DBManager(this, true);
            SQLiteDatabase ttdb = tDB.getDatabase();
            String tSql = "select * from vendor where id=?";
            Cursor cur = ttdb.rawQuery(tSql, new String[]{tID});
            if (cur != null) {
                if (cur.getCount() <= 0) {
                    NewData();
                } else {
                    cur.moveToFirst();

                    // The id field takes the argument string, while code and name come from the
                    // first matching row.
                    etId.setText(tID);
                    etCode.setText(cur.getString(cur.getColumnIndex("code")));

                    etDscr.setText(cur.getString(cur.getColumnIndex("fullname")));
                }
            }

            cur.close();
            tDB.closeDatabase();
        }
    }

    /**
     * Works from the text fields, not from the passed view, so the menu path can call it with the
     * item's action view.
     */
    public void DelData(View v) {

        // These values appear only in the confirmation text; the Yes handler reads the id field
        // again when it is pressed.
        final String tStr = etId.getText().toString();
        final String tStr2 = etDscr.getText().toString();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancelable is off, so the user must press Yes or No to close the dialog.
        builder.setMessage("删除代码，将不能恢复。\n"+" 你确定删除代码【"+tStr+":"+tStr2+"】吗？")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                        DelData(etId.getText().toString());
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
     * After the delete the list reloads and the form resets to a new id, so the removed row is no
     * longer shown for editing.
     */
    private void DelData(String tID)
    {
        if (!tID.isEmpty()) {
            DBManager tDB = new DBManager(this, true);
            SQLiteDatabase ttdb = tDB.getDatabase();
            String tSql = "delete from vendor where id=?";
            ttdb.execSQL(tSql, new Object[]{tID});

            tDB.closeDatabase();
            clsCommon.ShowMsg(this, "删除成功!", true);
            iniList("select * from vendor  order by code ");
            NewData();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_vendor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id ==  R.id.action_new) {
            NewData();
        }
        else if (id == R.id.action_save) {
            SaveData();
        }
        else if (id== R.id.action_del)
        {
            DelData(item.getActionView());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the activity's mListItem field at each call, so it shows whatever list iniList last
     * stored.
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
            // Parses the row's id text into a long; a non-numeric id would throw
            // NumberFormatException here.
            return  Long.valueOf( mListItem.get(position).get("id").toString() );
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses a recycled row view and its cached holder, inflating and looking up children
            // only for a new view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitemlayout1, null);

                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivTitle);
                holder.tvID = (TextView) convertView.findViewById(R.id.tvID);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.ibEdit = (ImageButton) convertView.findViewById(R.id.ibEdit);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String _tid= mListItem.get(position).get("id").toString();
            final String _tCode= mListItem.get(position).get("code").toString();
            final String _tdscr= mListItem.get(position).get("fullname").toString();

            // Only the title is filled. For example, code A01 with name Steel shows " A01 -
            // Steel".
            holder.tvTitle.setText(" "+_tCode + " - " + _tdscr);

            // Sets a fresh listener on each bind so a recycled view loads the row it currently
            // shows, not the earlier one.
            holder.ibEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowData(_tid);
                }
            });


            return convertView;
        }

    }

    /**
     * Cache of one row's child views, stored as the row view's tag so getView avoids repeated
     * findViewById calls.
     */
    public final class ViewHolder {
        public ImageView ivIcon;
        public TextView tvID;
        public TextView tvTitle;
        public ImageButton ibEdit;
    }


}
