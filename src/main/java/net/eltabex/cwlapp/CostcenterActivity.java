/*
 * Edits the costcenter table and lists its rows on one screen. Three EditText fields hold the id,
 * code and dscr of the record being edited: NewData clears them with a fresh id from clsCaiwule,
 * ShowData fills them from the database, and SaveData writes them back as an update or an insert.
 * iniList loads the rows ordered by code into mListItem for MyAdapter, and the list, the row edit
 * buttons and the menu all lead back into these methods. After a save or a delete the list is
 * reloaded so it matches the table.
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

public class CostcenterActivity extends AppCompatActivity {

    private ListView mListView;
    private List<Map<String, Object>> mListItem;
    /**
     * Form fields bound in onCreate; the save, show, delete and reset methods all read or write
     * them, so they depend on onCreate having run.
     */
    public EditText etId=null;
    public EditText etCode=null;
    public EditText etDscr=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_costcenter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        etId=(EditText) findViewById(R.id.etId);
        etCode=(EditText) findViewById(R.id.etCode);
        etDscr=(EditText) findViewById(R.id.etDscr);


        Intent intent = getIntent ();
        // A missing extra gives 0, so the form starts as a new record; any other id loads that
        // row.
        long value = intent.getLongExtra("id", 0);
        if (value == 0){
            NewData();
        }else{
            ShowData(String.valueOf(value));
        }

        // The list is ordered by code, whichever record the form shows.
        iniList("select * from costcenter  order by code ");

    }


    public void iniList(String tSql) {
        mListView = (ListView) findViewById(R.id.lvList1);
        // The database is closed as soon as the rows are fetched; the adapter works only from
        // mListItem.
        DBManager tDB = new DBManager(this, true);
        mListItem = tDB.getMapData(tSql);
        tDB.closeDatabase();
        MyAdapter adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id here comes from MyAdapter.getItemId, which is the row's id column, so a
                // tap loads that record into the form.
                ShowData(String.valueOf(id));
            }
        });
    }

    /**
     * Public overload taking a View that forwards to the private form reset.
     */
    public void NewData(View v) {
        NewData();
    }

    private void NewData(){
        // The new id only fills the field; no row is written until SaveData runs.
        int tId=clsCaiwule.GetCostcenterNewID();
        etId.setText(String.valueOf(tId));
        etCode.setText("");
        etDscr.setText("");
    }

    public void SaveData(View v) {
        SaveData();
    }

    /**
     * Checks run in the order id, code, name and stop at the first empty one; only the name is
     * trimmed, so a code made of spaces passes.
     */
    private void SaveData() {

        String tStr=etId.getText().toString();
        if(tStr.equals("")) {
            clsCommon.ShowMsg(this, "请输入编号。保存失败！", true);
        }else{
            String tCode = etCode.getText().toString();
            if (tCode.equals("")) {
                clsCommon.ShowMsg(this, "请输入部门代码。保存失败！", true);
            } else {
                String tTitle2 = etDscr.getText().toString();
                if (tTitle2.trim().length() < 1) {
                    clsCommon.ShowMsg(this, "请输入部门名称。保存失败！", true);
                } else {
                    try {
                        DBManager tDB = new DBManager(this, true);
                        SQLiteDatabase ttdb = tDB.getDatabase();
                        ContentValues values = new ContentValues();
                        values.put("id", tStr);
                        values.put("code", tCode);
                        values.put("dscr", etDscr.getText().toString());
                        // Counting rows with this id decides between update and insert, so saving
                        // the same id twice changes one row instead of adding a second.
                        String sql = "select * from costcenter where id=?";
                        Cursor cur = ttdb.rawQuery(sql, new String[] { tStr });
                        int iCount = cur.getCount();
                        cur.close();
                        if (iCount > 0) {
                            ttdb.update("costcenter", values, "id=?", new String[] { tStr });
                        } else {
                            ttdb.insert("costcenter", "id", values);
                        }
                        tDB.closeDatabase();
                        clsCommon.ShowMsg(this, "保存成功!", true);
                    } catch (Exception Ex) {
                        clsCommon.ShowMsg(this, "Error:" + Ex.getMessage(), true);
                    }
                    // Runs after the try block, so the list reloads even when the save threw.
                    iniList("select * from costcenter order by code ");
                }
            }
        }
    }

    private void ShowData(String tID){
        // An empty id does nothing; an id with no row resets the form to a new record with a fresh
        // id instead of leaving stale fields.
        if (!tID.equals("")){
            DBManager tDB = new DBManager(this, true);
            SQLiteDatabase ttdb = tDB.getDatabase();
            String tSql="select * from costcenter where id=" + tID;
            Cursor cur =  ttdb.rawQuery(tSql, null);
            if (cur!= null) {
                if (cur.getCount()<=0){
                    NewData();
                }else {
                    cur.moveToFirst();
                    // The field gets tID as passed, not the value read from the database.
                    etId.setText(tID);
                    etCode.setText(cur.getString(cur.getColumnIndex("code")));

                    etDscr.setText(cur.getString(cur.getColumnIndex("dscr")));

                }
            }
            cur.close();
            tDB.closeDatabase();
        }
    }

    public void DelData(View v){
        String tStr=etId.getText().toString();
        String tStr2=etDscr.getText().toString();

        // The message shows the id and name as they stand in the form; the delete runs only on
        // Yes.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage( "删除代码，将不能恢复。\n 你确定删除代码【" + tStr + ":" + tStr2 + "】吗？").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                // The id field is read again at the moment Yes is pressed.
                DelData(etId.getText().toString());
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Deletes by id with a bound argument, reloads the list and resets the form so it no longer
     * shows the removed record; an empty id does nothing.
     */
    private void DelData(String tID) {
        if (!tID.equals("")){
            DBManager tDB = new DBManager(this, true);
            SQLiteDatabase ttdb = tDB.getDatabase();
            String tSql="delete from costcenter where id=?";
            ttdb.execSQL(tSql, new Object[] { tID });
            tDB.closeDatabase();
            clsCommon.ShowMsg(this, "删除成功!", true);
            iniList("select * from costcenter  order by code ");
            NewData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_costcenter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed with no action.
            return true;
        }else if (id== R.id.action_new){
            NewData();
        }else if (id== R.id.action_save){
            SaveData();
        }else if (id== R.id.action_del){
            // The menu passes its action view, which DelData(View) does not read; it works only
            // from the form fields.
            DelData(item.getActionView());
        }

        // New, save and delete run their action and then fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds a row's child views in the row's tag so a recycled row skips the lookups.
     */
    public final class ViewHolder{
        public ImageView ivIcon;
        public TextView tvID;
        public TextView tvTitle;
        public ImageButton ibEdit;
    }


    /**
     * 实现自定义MyAdapter
     *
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

        /**
         * 获得某行的ID
         */
        @Override
        public long getItemId(int position) {
            // Supplies the id column as the id parameter of onItemClick; the column must parse as
            // a long.
            return Long.valueOf(mListItem.get(position).get("id").toString());
        }

        /**
         * 获得每一行的Item（核心！！！就是这个方法）
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are inflated and looked up only for a new row; a recycled convertView brings
            // its ViewHolder in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitemlayout1, null);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivTitle);

                holder.tvID = (TextView) convertView.findViewById(R.id.tvID);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.ibEdit=(ImageButton)convertView.findViewById(R.id.ibEdit);
                convertView.setTag(holder);
            } else {
                // 从converView中获得ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }

            // _tid is a local captured by the button listener, so each bind ties the button to the
            // row now shown, even in a recycled view.
            String _tid = mListItem.get(position).get("id").toString();
            String _tCode = mListItem.get(position).get("code").toString();
            String _tdscr = mListItem.get(position).get("dscr").toString();
            // Code A1 with name Sales shows as " A1 - Sales", with a leading space.
            holder.tvTitle.setText(" " + _tCode + " - " + _tdscr);
            // Tapping the edit button loads the row into the form, just as tapping the row does.
            holder.ibEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowData(_tid);
                }
            });
            return convertView;
        }

    }
}
