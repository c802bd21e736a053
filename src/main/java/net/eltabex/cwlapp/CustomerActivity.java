/*
 * Edits rows of the customer table in one screen: a form of three EditTexts above a ListView of
 * every customer sorted by code. The description field maps to the fullname column. onCreate puts
 * a fresh id from clsCaiwule into the form, or loads a row when the launching Intent carries a
 * nonzero "id" extra, and then fills the list. Tapping a row or its edit button calls ShowData for
 * that row. Save and delete each open their own DBManager, close it and then rebuild the list
 * through iniList.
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

public class CustomerActivity extends AppCompatActivity {
    /**
     * Form fields shared by every method; the text in etId decides which customer row SaveData
     * writes and which one DelData removes.
     */
    public EditText etId = null;
    public EditText etCode = null;
    public EditText etDscr = null;

    private ListView mListView;
    /**
     * Rows of the last iniList query as column-name maps; MyAdapter reads id, code and fullname
     * from each one, so the field must be set before the adapter is attached.
     */
    private List<Map<String, Object>> mListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        etId = (EditText) this.findViewById(R.id.etId);
        etCode = (EditText) this.findViewById(R.id.etCode);
        etDscr = (EditText) this.findViewById(R.id.etDscr);

        //获取传递来的参数
        Intent intent = this.getIntent();
        // An absent extra and an explicit 0 both give 0, so both open a blank form rather than a
        // row with id 0.
        long value = intent.getLongExtra("id", 0);
        if (value == 0) {
            NewData();
        } else {
            ShowData(String.valueOf(value));
        }
        iniList("select * from customer  order by code ");
    }

    /**
     * Replaces mListItem with the rows of tSql and attaches a fresh adapter, so each call rebuilds
     * the list from the database; the query must supply id, code and fullname columns.
     */
    public void iniList(String tSql) {
        mListView = (ListView) this.findViewById(R.id.lvList1);
        DBManager tDB = new DBManager(this, true);
        mListItem = tDB.getMapData(tSql);
        // Closing here is safe for the list because the rows are already copied into mListItem,
        // which is all the adapter reads.
        tDB.closeDatabase();

        MyAdapter adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);
        // 为ListView注册一个监听器，当用户点击了ListView中的任何一个子项时，就会回调onItemClick()方法
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // id comes from MyAdapter.getItemId, the customer's id column, so a row with id 12
                // shown third loads customer 12, not position 2.
                ShowData(String.valueOf(id));
            }
        });
    }

    /**
     * Layout click-handler overload; the View argument is not used.
     */
    public void NewData(View v) {
        NewData();
    }

    private void NewData() {
        // The new id goes into the form and code and name are emptied, so a following save inserts
        // a new row unless that id already exists.
        int tId = clsCaiwule.GetCustomerNewID();
        etId.setText(String.valueOf(tId));

        etCode.setText("");
        etDscr.setText("");
    }

    public void SaveData(View v) {
        SaveData();
    }

    /**
     * Validates id, code and name in that order and stops at the first blank one with a message;
     * only the name is trimmed, so a code of spaces still passes.
     */
    private void SaveData() {
        String tStr = etId.getText().toString();
        if ("".equals(tStr)) {
            clsCommon.ShowMsg(this, "请输入编号。保存失败！", true);
            return;
        }

        String tCode = etCode.getText().toString();
        if ("".equals(tCode)) {
            clsCommon.ShowMsg(this, "请输入客户代码。保存失败！", true);
            return;
        }

        String tTitle2 = etDscr.getText().toString();
        if (tTitle2.trim().length() < 1) {
            clsCommon.ShowMsg(this, "请输入客户名称。保存失败！", true);
            return;
        }

        try {
            DBManager tDB = new DBManager(this, true);
            SQLiteDatabase ttdb = tDB.getDatabase();
            ContentValues values = new ContentValues();
            values.put("id", tStr);
            values.put("code", tCode);
            // The description field is stored as fullname, the same column ShowData and getView
            // read back.
            values.put("fullname", etDscr.getText().toString());

            // Counts rows with this id to choose update or insert, so saving twice under one id
            // updates rather than duplicates.
            String sql = "select * from customer where id=?";
            Cursor cur = ttdb.rawQuery(sql, new String[]{tStr});
            int iCount = cur.getCount();
            cur.close();
            if (iCount > 0) {
                ttdb.update("customer", values, "id=?", new String[]{tStr});
            } else {
                ttdb.insert("customer", "id", values);
            }
            tDB.closeDatabase();
            clsCommon.ShowMsg(this, "保存成功!", true);
        } catch (Exception Ex) {
            clsCommon.ShowMsg(this, "Error:" + Ex.getMessage(), true);
        }

        //刷新列表
        iniList("select * from customer order by code ");
    }


    /**
     * Fills the form from one customer row; an empty id is ignored, and an unknown id falls
     * through to NewData and a fresh id.
     */
    private void ShowData(String tID) {
        if (!"".equals(tID)) {
            DBManager tDB = new DBManager(this, true);
            SQLiteDatabase ttdb = tDB.getDatabase();

            String tSql = "select * from customer where id=?";
            Cursor cur = ttdb.rawQuery(tSql, new String[]{tID});
            if (cur != null) {
                if (cur.getCount() <= 0) {
                    NewData();
                } else {
                    cur.moveToFirst();
                    // The form gets the requested id string itself, while code and name come from
                    // the cursor's first row.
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
     * Shows a confirmation dialog that back and outside touches cannot close; the text names the
     * id and name as they stood when it opened.
     */
    public void DelData(View v) {
        final String tStr = etId.getText().toString();
        String tStr2 = etDscr.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("删除代码，将不能恢复。\n 你确定删除代码【" + tStr + ":" + tStr2 + "】吗？")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Reads etId afresh on Yes, so an edit made while the dialog is open
                        // decides which row is deleted.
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
     * Deletes the customer with id tID, then refreshes the list and resets the form to a new id;
     * an empty id does nothing.
     */
    private void DelData(String tID) {
        if (!"".equals(tID)) {
            DBManager tDB = new DBManager(this, true);
            SQLiteDatabase ttdb = tDB.getDatabase();

            String tSql = "delete from customer where id=?";
            ttdb.execSQL(tSql, new Object[]{tID});
            tDB.closeDatabase();

            clsCommon.ShowMsg(this, "删除成功!", true);
            iniList("select * from customer  order by code ");
            NewData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_customer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed with no action.
            return true;
        }

        if (id == R.id.action_new) {
            NewData();
        } else if (id == R.id.action_save) {
            SaveData();
        } else if (id == R.id.action_del) {
            // getActionView only fills the View parameter, which DelData(View) ignores before
            // showing its dialog.
            DelData(item.getActionView());
        }
        // Handled items still reach the superclass, which takes care of the up arrow enabled in
        // onCreate.
        return super.onOptionsItemSelected(item);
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
            // Turns the id column into the item id that ListView passes to onItemClick; an id that
            // is not a number throws NumberFormatException.
            return Long.valueOf(mListItem.get(position).get("id").toString());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard recycling: the holder is built and tagged only when convertView is null;
            // otherwise the cached one is taken back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitemlayout1, null);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivTitle);
                holder.tvID = (TextView) convertView.findViewById(R.id.tvID);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.ibEdit = (ImageButton) convertView.findViewById(R.id.ibEdit);

                convertView.setTag(holder);//绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
            }
            // Captured as finals for the listener; because each bind sets a new listener, a
            // recycled view always opens the row it now shows.
            final String _tid = mListItem.get(position).get("id").toString();

            final String _tCode = mListItem.get(position).get("code").toString();
            final String _tdscr = mListItem.get(position).get("fullname").toString();
            // Code C01 and full name Alpha Trading show as " C01 - Alpha Trading".
            holder.tvTitle.setText(" " + _tCode + " - " + _tdscr);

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
     * Holds one row's child views; getView sets only tvTitle and ibEdit, although ivIcon and tvID
     * are also looked up.
     */
    public final class ViewHolder {
        public ImageView ivIcon;
        public TextView tvID;
        public TextView tvTitle;
        public ImageButton ibEdit;
    }
}
