/*
 * Edits material records stored in the materialdata table. The form fields show one record, and a
 * list below shows every record sorted by code. onCreate loads either a blank form or the record
 * whose id came with the launching intent, then fills the list. Tapping a row or its edit button
 * reloads the form through ShowData. SaveData checks the form, then updates or inserts by id;
 * DelData removes by id after a confirmation dialog, and both rebuild the list through iniList,
 * which replaces mListItem and the adapter that reads it.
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

public class MaterialActivity extends AppCompatActivity {

    /**
     * Form fields bound in onCreate. Every read, save and delete goes through their text, so they
     * stay null until setContentView and the findViewById calls have run.
     */
    public EditText etId = null;
    public EditText etCode = null;
    public EditText etDscr = null;
    public EditText etUnit = null;
    public EditText etPurchaseprice = null;
    public EditText etCost = null;
    public EditText etSaleprice = null;

    private ListView mListView;
    /**
     * Rows from the last list query, each a map from column name to value. MyAdapter reads the
     * keys id, code and dscr, so any query passed to iniList must return those columns.
     */
    private List<Map<String, Object>> mListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        etId=(EditText) findViewById(R.id.etId);
        etCode = (EditText) findViewById(R.id.etCode);
        etDscr =(EditText) findViewById(R.id.etDscr);
        etUnit = (EditText) findViewById(R.id.etUnit);
        etPurchaseprice = (EditText) findViewById(R.id.etPurchaseprice);
        etCost = (EditText) findViewById(R.id.etCost);
        etSaleprice=(EditText) findViewById(R.id.etSaleprice);

        Intent intent=getIntent();
        // A missing id extra yields 0, which picks a blank form; any other value, such as 15,
        // loads that record through ShowData("15").
        long value = intent.getLongExtra("id", 0);
        if (value==0) {
            NewData();
        }else{
            ShowData(String.valueOf(value));
        }
        // Runs after either branch, so the list is built whether the form starts blank or filled.
        iniList("select * from materialdata  order by code ");
    }
    /**
     * Runs tSql, keeps the rows in mListItem and attaches a fresh adapter, which makes it the
     * refresh path after a save or delete too. The database is closed right after the query; from
     * then on the adapter reads only mListItem.
     */
    public void iniList(String tSql){
        mListView = (ListView) findViewById(R.id.lvList1);
        DBManager tDB=new DBManager(this, true);
        mListItem = tDB.getMapData(tSql);
        tDB.closeDatabase();
        MyAdapter adapter = new MyAdapter(this); // 创建适配器
        mListView.setAdapter(adapter); // 列表加载适配器
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id here is what MyAdapter.getItemId returns, the row's id column parsed to a
                // long, so it can be turned back into the string ShowData expects.
                ShowData(String.valueOf(id));
            }
        });
    }

    //////// 事件 ////////
    public void NewData(View v) {
        NewData();
    }
    private void NewData() {
        //获取新的id
        int tId = clsCaiwule.GetMaterialNewID();
        etId.setText(String.valueOf(tId));
        etCode.setText("");
        etDscr.setText("");
        etUnit.setText("");
        etPurchaseprice.setText("0");
        etCost.setText("0");
        etSaleprice.setText("0");
    }
    public void SaveData(View v) {
        SaveData();
    }
    /**
     * Saves only when id and code are non-empty and the description has at least one non-space
     * character. Each failed check shows its own message and returns without touching the database
     * or the list.
     */
    private void SaveData() {
        String tStr = etId.getText().toString();
        if (tStr.isEmpty()){
            clsCommon.ShowMsg(this, "请输入编号。保存失败！", true);
        }else{
            String tCode = etCode.getText().toString();
            if (tCode.isEmpty()){
                clsCommon.ShowMsg(this, "请输入物料代码。保存失败！", true);
            }else {
                String tTitle2 = etDscr.getText().toString();
                if (tTitle2.trim().length() < 1) {
                    clsCommon.ShowMsg(this, "请输入物料名称。保存失败！", true);
                } else {
                    //保存
                    try {
                        //打开数据库
                        DBManager tDB = new DBManager(this, true);
                        SQLiteDatabase ttdb = tDB.getDatabase();
                        ContentValues values = new ContentValues();
                        values.put("id", tStr);
                        values.put("code", tCode);
                        values.put("dscr", etDscr.getText().toString());
                        values.put("unit", etUnit.getText().toString());
                        values.put("purchaseprice", etPurchaseprice.getText().toString());
                        values.put("cost", etCost.getText().toString());
                        values.put("saleprice", etSaleprice.getText().toString());
                        // Counts rows with this id to choose the write: one or more rows means the
                        // existing record is updated, none means a new row is inserted, so saving
                        // the same id twice edits the record instead of adding another.
                        String sql = "select * from materialdata where id=?";
                        Cursor cur = ttdb.rawQuery(sql, new String[]{tStr});
                        int iCount = cur.getCount();
                        cur.close();
                        if (iCount > 0) {
                            ttdb.update("materialdata", values, "id=?", new String[]{tStr});
                        } else {
                            ttdb.insert("materialdata", "id", values);
                        }
                        tDB.closeDatabase();
                        clsCommon.ShowMsg(this, "保存成功!", true);
                    } catch (Exception Ex) {
                        clsCommon.ShowMsg(this, "Error:" + Ex.getMessage(), true);
                    }
                    // Reloads after either outcome so a new or renamed code appears in its sorted
                    // place.
                    iniList("select * from materialdata order by code ");
                }
            }
        }
    }
    /**
     * Fills the form from the record with id tID; when no row matches, the form is reset to a new
     * blank record instead.
     */
    private void ShowData(String tID)
    {
        if (tID !="")
        {
            //打开数据库
            DBManager tDB=new DBManager(this, true);
            SQLiteDatabase ttdb=tDB.getDatabase();
            String tSql="select * from materialdata where id="+tID;
            Cursor cur = ttdb.rawQuery(tSql, null);
            if (cur!=null)
            {
                if (cur.getCount()<=0) {
                    NewData();
                }else{
                    cur.moveToFirst();
                    etId.setText(tID);
                    etCode.setText(cur.getString(cur.getColumnIndex("code")));
                    etDscr.setText(cur.getString(cur.getColumnIndex("dscr")));
                    etUnit.setText(cur.getString(cur.getColumnIndex("unit")));

                    // Prices are read as doubles, so a stored 12 shows as 12.0 in the field.
                    etPurchaseprice.setText(String.valueOf(cur.getDouble(cur.getColumnIndex("purchaseprice"))));
                    etCost.setText(String.valueOf(cur.getDouble(cur.getColumnIndex("cost"))));
                    etSaleprice.setText(String.valueOf(cur.getDouble(cur.getColumnIndex("saleprice"))));
                }
            }
            cur.close();
            tDB.closeDatabase();
        }
    }
    /**
     * Asks before deleting; setCancelable(false) means only Yes or No closes the dialog.
     */
    public void DelData(View v) {
        String tStr = etId.getText().toString();
        String tStr2 = etDscr.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("删除代码，将不能恢复。\n"+" 你确定删除代码【" + tStr + ":" + tStr2 + "】吗？")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The id is read again when Yes is tapped, so the record deleted is
                        // whatever the id field holds at that moment.
                        DelData(etId.getText().toString());
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * An empty id does nothing. After deleting, the list is refreshed and a blank record is
     * started so the form no longer shows the removed entry.
     */
    private void DelData(String tID)
    {
        if (!tID.isEmpty())
        {
            //打开数据库
            DBManager tDB=new DBManager(this, true);
            SQLiteDatabase ttdb=tDB.getDatabase();
            String tSql="delete from materialdata where id=?";
            ttdb.execSQL(tSql, new Object[]{tID});
            tDB.closeDatabase();
            clsCommon.ShowMsg(this, "删除成功!",true);
            iniList("select * from materialdata  order by code ");
            NewData();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_material, menu);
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
        } else if (id == R.id.action_new) {
            // New, Save and Delete run the same actions as the form's buttons; afterwards control
            // still falls through to the superclass handler.
            NewData();
        } else if (id == R.id.action_save) {
            SaveData();
        } else if (id == R.id.action_del) {
            // DelData(View) does not read its argument; passing a View only selects the dialog
            // overload.
            DelData(item.getActionView());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns mListItem into rows of listitemlayout1, reusing row views through ViewHolder objects
     * kept in each view's tag. getCount and getItem read mListItem each time they are called.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public MyAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
        }
        public int getCount() {
            return mListItem.size();
        }
        public Object getItem(int position) {
            return mListItem.get(position);
        }
        public long getItemId(int position) {
            // Parses the row's id value, so "15" gives 15.
            return Long.valueOf(mListItem.get(position).get("id").toString());
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view is inflated and its children are looked up once; recycled rows reuse
            // the holder stored in their tag.
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitemlayout1, null);
                holder.ivIcon = (ImageView)convertView.findViewById(R.id.ivTitle); // 图标
                holder.tvID = (TextView)convertView.findViewById(R.id.tvID); // 编号
                holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle); // 标题
                holder.ibEdit = (ImageButton)convertView.findViewById(R.id.ibEdit); // 编辑
                convertView.setTag(holder); // 绑定ViewHolder对象
            }
            else{
                holder=(ViewHolder)convertView.getTag(); // 取出ViewHolder对象
            }
            final String _tid = mListItem.get(position).get("id").toString();
            final String _tCode = mListItem.get(position).get("code").toString();
            final String _tdscr = mListItem.get(position).get("dscr").toString();
            // Each row shows code and description, as " A01 - Steel" for code A01 and description
            // Steel.
            holder.tvTitle.setText(" "+_tCode+" - "+_tdscr);
            // A new listener is set on every bind so that a recycled row's edit button opens the
            // record now at that position, not the one it showed before.
            holder.ibEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowData(_tid);
                }
            });
            return convertView;
        }
    }
    /**
     * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    public final class ViewHolder{
        public ImageView ivIcon; // 项目图标
        public TextView tvID; // 项目ID
        public TextView tvTitle; // 项目内容
        public ImageButton ibEdit; // 编辑
    }
}
