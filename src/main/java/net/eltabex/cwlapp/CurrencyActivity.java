/*
 * Edits rows of the customer table in one screen: a form of three EditTexts above a ListView of
 * every customer sorted by code. The description field maps to the fullname column. onCreate puts
 * a fresh id from clsCaiwule into the form, or loads a row when the launching Intent carries a
 * nonzero "id" extra, and then loads the list. Tapping a row or its edit button loads that row
 * through ShowData. Save and delete each open their own DBManager, close it when done and rebuild
 * the list through iniList.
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

public class CurrencyActivity extends AppCompatActivity {
    /**
     * Form fields; SaveData and DelData read whatever the user left in them, so the text in etId
     * decides which row is written or removed.
     */
    public EditText etId = null;
    public EditText etCode = null;
    public EditText etDscr = null;

    private ListView mListView;
    /**
     * Rows from the last iniList query, each a map from column name to value; getCount, getItemId
     * and getView all read this field, so it must be filled before an adapter is attached.
     */
    private List<Map<String, Object>> mListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        etId = (EditText) this.findViewById(R.id.etId);
        etCode = (EditText) this.findViewById(R.id.etCode);
        etDscr = (EditText) this.findViewById(R.id.etDscr);

        //获取传递来的参数
        Intent intent = this.getIntent();
        // A missing extra and an explicit 0 both give 0 and both lead to a blank form, so a row
        // with id 0 cannot be opened this way.
        long value = intent.getLongExtra("id", 0);
        if (value == 0) {
            NewData();
        } else {
            ShowData(String.valueOf(value));
        }
        iniList("select * from currency  order by code ");
    }

    /**
     * Runs tSql, keeps its rows in mListItem and attaches a new adapter, so each call rebuilds the
     * whole list; the query must return id, code and dscr columns because the adapter reads them
     * by name.
     */
    public void iniList(String tSql) {
        mListView = (ListView) this.findViewById(R.id.lvList1);
        DBManager tDB = new DBManager(this, true);
        mListItem = tDB.getMapData(tSql);
        // The database is closed before the adapter is built, which works because the adapter
        // reads only the list in mListItem and holds no cursor.
        tDB.closeDatabase();

        MyAdapter adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);
        // 为ListView注册一个监听器，当用户点击了ListView中的任何一个子项时，就会回调onItemClick()方法
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // id is what MyAdapter.getItemId returned, the row's id column, not the position;
                // a row with id 7 shown first arrives here as 7, not 0.
                ShowData(String.valueOf(id));
            }
        });
    }

    /**
     * View-taking overload so the method can serve as a click handler; the view itself is ignored.
     */
    public void NewData(View v) {
        NewData();
    }

    private void NewData() {
        // Only the id field gets a value; code and description are cleared, so the next save
        // inserts a new row under this id.
        int tId = clsCaiwule.GetCurrNewID();
        etId.setText(String.valueOf(tId));

        etCode.setText("");
        etDscr.setText("");
    }

    public void SaveData(View v) {
        SaveData();
    }

    /**
     * Checks id, code and description in that order and stops at the first blank one with a
     * message; only the description is trimmed, so a code of spaces passes while a description of
     * spaces fails.
     */
    private void SaveData() {
        String tStr = etId.getText().toString();
        if ("".equals(tStr)) {
            clsCommon.ShowMsg(this, "请输入编号。保存失败！", true);
            return;
        }

        String tCode = etCode.getText().toString();
        if ("".equals(tCode)) {
            clsCommon.ShowMsg(this, "请输入货币代码。保存失败！", true);
            return;
        }

        String tTitle2 = etDscr.getText().toString();
        if (tTitle2.trim().length() < 1) {
            clsCommon.ShowMsg(this, "请输入货币名称。保存失败！", true);
            return;
        }

        try {
            DBManager tDB = new DBManager(this, true);
            SQLiteDatabase ttdb = tDB.getDatabase();
            ContentValues values = new ContentValues();
            values.put("id", tStr);
            values.put("code", tCode);
            values.put("dscr", etDscr.getText().toString());

            // Upsert by id: if a row with this id exists it is updated, otherwise a new one is
            // inserted, so saving the same form twice leaves one row.
            String sql = "select * from currency where id=?";
            Cursor cur = ttdb.rawQuery(sql, new String[]{tStr});
            int iCount = cur.getCount();
            cur.close();
            if (iCount > 0) {
                ttdb.update("currency", values, "id=?", new String[]{tStr});
            } else {
                ttdb.insert("currency", "id", values);
            }
            tDB.closeDatabase();
            clsCommon.ShowMsg(this, "保存成功!", true);
        } catch (Exception Ex) {
            clsCommon.ShowMsg(this, "Error:" + Ex.getMessage(), true);
        }

        //刷新列表
        iniList("select * from currency order by code ");
    }


    /**
     * Loads one row into the form; an empty id does nothing, and an id with no matching row falls
     * back to NewData, leaving a blank form with a fresh id.
     */
    private void ShowData(String tID) {
        if (!"".equals(tID)) {
            DBManager tDB = new DBManager(this, true);
            SQLiteDatabase ttdb = tDB.getDatabase();

            String tSql = "select * from currency where id=?";
            Cursor cur = ttdb.rawQuery(tSql, new String[]{tID});
            if (cur != null) {
                if (cur.getCount() <= 0) {
                    NewData();
                } else {
                    cur.moveToFirst();
                    // The id field gets the requested string as passed, not a value read back from
                    // the cursor.
                    etId.setText(tID);

                    etCode.setText(cur.getString(cur.getColumnIndex("code")));
                    etDscr.setText(cur.getString(cur.getColumnIndex("dscr")));
                }
            }
            cur.close();
            tDB.closeDatabase();
        }
    }

    /**
     * Asks before deleting; setCancelable(false) stops back or an outside touch from closing the
     * dialog, so one of the two buttons must be pressed.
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
                        // Reads etId again when Yes is pressed rather than using tStr, which was
                        // captured when the dialog opened.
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
     * Deletes the row whose id is tID, then reloads the list and resets the form; an empty id does
     * nothing and shows no message.
     */
    private void DelData(String tID) {
        if (!"".equals(tID)) {
            DBManager tDB = new DBManager(this, true);
            SQLiteDatabase ttdb = tDB.getDatabase();

            String tSql = "delete from currency where id=?";
            ttdb.execSQL(tSql, new Object[]{tID});
            tDB.closeDatabase();

            clsCommon.ShowMsg(this, "删除成功!", true);
            iniList("select * from currency  order by code ");
            NewData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_currency, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here and does nothing else.
            return true;
        }

        if (id == R.id.action_new) {
            NewData();
        } else if (id == R.id.action_save) {
            SaveData();
        } else if (id == R.id.action_del) {
            // The action view only fills the View parameter; DelData(View) ignores it and opens
            // the confirmation dialog.
            DelData(item.getActionView());
        }
        // New, save and delete also fall through to the superclass, which is where the up button
        // enabled in onCreate is handled.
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
            // Parses the row's id column as a long; ListView hands this to onItemClick, which is
            // how a tap finds its database row, and a non-numeric id throws NumberFormatException.
            return Long.valueOf(mListItem.get(position).get("id").toString());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled: a new one is inflated once and its children cached in a
            // ViewHolder tag, while a reused one gets that holder back.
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
            // These finals let the edit button's listener keep this row's id; a new listener
            // replaces the old one on each bind, so a reused view never opens the previous row.
            final String _tid = mListItem.get(position).get("id").toString();

            final String _tCode = mListItem.get(position).get("code").toString();
            final String _tdscr = mListItem.get(position).get("dscr").toString();
            // Code EUR with description Euro shows as " EUR - Euro".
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
     * Caches the child views of one list row; ivIcon and tvID are looked up, but getView only
     * fills tvTitle and ibEdit.
     */
    public final class ViewHolder {
        public ImageView ivIcon;
        public TextView tvID;
        public TextView tvTitle;
        public ImageButton ibEdit;
    }

}
