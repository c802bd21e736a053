/*
 * Maintains a table of account codes on one screen: an edit form for one accountdata row (id,
 * code, description) above a list of every row ordered by code. onCreate fills the form from the
 * "id" intent extra or with a fresh id, then iniList loads the rows into mListItem, which
 * MyAdapter reads to draw the list. Tapping a row or its edit button calls ShowData to copy that
 * row into the form. Save, delete and new act on the form's id text, and save and delete reload
 * the list so it matches the table.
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

public class AcccodeActivity extends AppCompatActivity {
    public EditText etId = null;
    public EditText etCode = null;
    public EditText etDscr = null;
    private ListView mListView;
    /**
     * Rows from the last query run by iniList, each a map from column name to value; MyAdapter
     * reads it by position, so it must be filled before the adapter is attached.
     */
    private List<Map<String, Object>> mListItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acccode);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        etId = (EditText) findViewById(R.id.etId);
        etCode = (EditText) findViewById(R.id.etCode);
        etDscr = (EditText) findViewById(R.id.etDscr);
        Intent intent = getIntent();
        // A missing extra yields 0, which is taken as a request for a new code rather than as a
        // row id.
        long value = intent.getLongExtra("id", 0);
        if(value==0){
            NewData();
        }else{
            ShowData(String.valueOf(value));
        }

        iniList("select * from accountdata  order by accountcode ");

    }

    /**
     * Runs tSql, keeps the rows in mListItem and attaches a new adapter, so each call replaces the
     * whole list. The id handed to the click listener comes from MyAdapter.getItemId, so it is the
     * row's id column, not its position.
     */
    public void iniList(String tSql){
        mListView = (ListView) findViewById(R.id.lvList1);
        DBManager tDB = new DBManager(this,true);
        mListItem = tDB.getMapData(tSql);
        tDB.closeDatabase();
        MyAdapter adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShowData(String.valueOf(id));
            }
        });
    }

    public void NewData(View v)
    {
        NewData();
    }
    /**
     * Puts the id from clsCaiwule.GetAccountdataNewID in the id box and clears code and
     * description; nothing is written until SaveData runs.
     */
    private void NewData()
    {
        int tId = clsCaiwule.GetAccountdataNewID();
        etId.setText(String.valueOf(tId));
        etCode.setText("");
        etDscr.setText("");
    }

    public  void SaveData(View v){
        SaveData();
    }

    /**
     * Checks that id and code are non-empty and that the description has a non-blank character,
     * showing a message and returning at the first failure. Id and code are not trimmed, so a
     * value of only spaces passes.
     */
    private void SaveData(){
        String tStr = etId.getText().toString();
        if(tStr.isEmpty()){
            clsCommon.ShowMsg(this,"请输入编号。保存失败！",true);
            return;
        }
        String tCode = etCode.getText().toString();
        if(tCode.isEmpty()) {
            clsCommon.ShowMsg(this, "请输入科目代码。保存失败！", true);
            return;
        }
        String tTitle2 = etDscr.getText().toString();
        if(tTitle2.trim().length()<1){
            clsCommon.ShowMsg(this,"请输入科目名称。保存失败！",true);
            return;
        }


        try {
            DBManager tDB = new DBManager(this,true);
            SQLiteDatabase ttdb =tDB.getDatabase() ;

            ContentValues values = new ContentValues();
            values.put("id", tStr);
            values.put("accountcode",tCode);
            values.put("accountdscr",etDscr.getText().toString());
            // Insert or update depends on whether this id already exists: for id 12 with one
            // matching row the count is 1 and the row is updated; with none a new row is inserted.
            String sql = "select * from accountdata where id=?";
            Cursor cur = ttdb.rawQuery(sql, new String[]{tStr});
            int iCount = cur.getCount();
            cur.close();
            if (iCount > 0) {
                ttdb.update("accountdata", values, "id=?", new String[]{tStr});
            } else {
                ttdb.insert("accountdata", "id", values);
            }
            tDB.closeDatabase();
            clsCommon.ShowMsg(this, "保存成功!", true);
        } catch (Exception Ex) {
            clsCommon.ShowMsg(this, "Error:" + Ex.getMessage(), true);
        }
        // Sits after the try block, so the list is reloaded whether the write succeeded or threw.
        iniList("select * from accountdata order by accountcode ");
    }

    /**
     * When no row has this id, the form is reset through NewData, so the id box then holds a fresh
     * id instead of tID.
     */
    private void ShowData(String tID){
        if (tID != "") {
            DBManager tDB = new DBManager(this,true);
            SQLiteDatabase ttdb =tDB.getDatabase() ;
            String tSql = "select * from accountdata where id=" + tID;
            Cursor cur = ttdb.rawQuery(tSql, null);
            if(cur!=null) {
                if (cur.getCount() <= 0){
                    NewData();
                }
                else{
                    cur.moveToFirst();
                    etId.setText(tID);
                    etCode.setText(cur.getString(cur.getColumnIndex("accountcode")));
                    etDscr.setText(cur.getString(cur.getColumnIndex("accountdscr")));
                }
            }
            cur.close();
            tDB.closeDatabase();
        }
    }

    /**
     * The dialog can't be dismissed by tapping outside it, and its message shows the id and
     * description as they are when it opens. Yes reads the id box again at click time.
     */
    public void DelData(View v)
    {
        String tStr = etId.getText().toString();
        String tStr2 = etDscr.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("删除代码，将不能恢复。\n 你确定删除代码【" + tStr+":" + tStr2  + "】吗？")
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
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The list is reloaded and the form reset to a new id afterwards, so the deleted row shows in
     * neither.
     */
    private void DelData(String tID)
    {
        if (!tID.isEmpty()) {
            DBManager tDB = new DBManager(this,true);
            SQLiteDatabase ttdb =tDB.getDatabase() ;
            String tSql = "delete from accountdata where id=?";
            ttdb.execSQL(tSql, new Object[]{tID});
            tDB.closeDatabase();
            clsCommon.ShowMsg(this,"删除成功!",true);
            iniList("select * from accountdata  order by accountcode ");
            NewData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_acccode, menu);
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

        // Every handled item except settings still reaches the superclass, which processes the
        // Home/Up button.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Holds one list row's views so a recycled row skips the findViewById lookups.
     */
    public final class ViewHolder {
        public ImageView ivIcon;
        public TextView tvID;
        public TextView tvTitle;
        public ImageButton ibEdit;
    }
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
            // Parses the row's id column as a long, which becomes the id in the list's item click
            // callback.
            return Long.valueOf(mListItem.get(position).get("id").toString());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A null convertView means there is no row to recycle, so a layout is inflated and its
            // holder stored in the tag; otherwise the holder is read back from the tag.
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

            final String _tid = mListItem.get(position).get("id").toString();
            final String _tCode = mListItem.get(position).get("accountcode").toString();
            String _tdscr= mListItem.get(position).get("accountdscr").toString();
            // For code "1001" and description "Cash" the title reads " 1001 - Cash".
            holder.tvTitle.setText(" "+_tCode+" - "+_tdscr);

            // The listener captures this row's id, so a recycled button is rebound to the row it
            // now shows.
            holder.ibEdit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ShowData(_tid);
                }
            });

            return convertView;
        }
    }
}
