/*
 * Lists rows of the bankdetail table and opens BankreceditActivity for one of them or for a new
 * entry. iniList runs a query through DBManager, keeps the rows in mListItem and binds a fresh
 * MyAdapter, which reads that shared list for counts, ids and row text. onCreate loads every row
 * newest first, and SearchList reloads with a filtered query. A tap on a list item and a tap on a
 * row's title both pass the row's id column as a long extra.
 */
package net.eltabex.cwlapp;

import android.content.Context;
import android.content.Intent;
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

public class BankreclistActivity extends AppCompatActivity {

    private ListView mListView;
    /**
     * Rows from the last query, one map per row keyed by column name; iniList replaces it, and the
     * adapter and click handlers read it by position.
     */
    private List<Map<String, Object>> mListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankreclist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Keeps the soft keyboard hidden when the screen opens, even though the layout holds the
        // search EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Descending id order puts the newest records first.
        iniList("select * from bankdetail order by id desc");
    }


    public void iniList(String tSql) {
        mListView = (ListView) findViewById(R.id.lvList1);
        // The database is closed right after getMapData returns; from then on the adapter works
        // only from mListItem.
        DBManager tDB = new DBManager(this, true);
        mListItem = tDB.getMapData(tSql);
        tDB.closeDatabase();
        // A new adapter on each call makes the ListView redraw from the replaced list.
        MyAdapter adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id column is turned into a string and parsed, so row id 7 travels as the
                // long extra 7.
                long tid = Long.parseLong(mListItem.get(position).get("id").toString());
                Intent intent = new Intent();
                intent.putExtra("id", tid);
                intent.setClass(getBaseContext(), BankreceditActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the edit screen with id "0", passed as a string extra, for a new record; v is not
     * read, so the options menu can pass its action view.
     */
    public void ShowNewAct(View v) {
        Intent intent = new Intent();
        intent.putExtra("id", "0");
        intent.setClass(this, BankreceditActivity.class);
        startActivity(intent);
    }

    public void UnLoaded(View v) {
        clsCommon.ShowMsg(this, "程序未装入！", false);
    }

    public void SearchList(View v){
        EditText etKey=(EditText)findViewById(R.id.etSearch);
        String tKey=etKey.getText().toString();
        String tStr="select * from bankdetail order by id" ;
        // A blank or all-space key only shows a prompt, and the list then reloads with every row
        // in ascending id order, unlike the descending order from onCreate.
        if (tKey.trim().length()<1){
            clsCommon.ShowMsg(this, "请输入有效的查询关键字！", true);
        }else{
            // Escape quotes so the key stays inside the string literal
            tStr="select * from bankdetail where  id||docno||doctitle like '%"+tKey.replace("'", "''")+"%' order by id ";
        }
        // With a key, a row matches when id, docno and doctitle joined into one string contain the
        // key, so "12" finds id 12, id 112 or any docno or title holding 12.
        iniList(tStr);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bankreclist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed here with no action.
            return true;
        }else if (id== R.id.action_new){
            ShowNewAct(item.getActionView());
        }else if (id== R.id.action_close){
            finish();
        }

        // New and close run their action and then still fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds a row's child views in the row's tag so a recycled row skips the findViewById lookups.
     */
    public final class ViewHolder{
        public ImageView ivIcon;
        public TextView tvID;
        public TextView tvTitle;
        public TextView tvTitle1;
        public TextView tvTitle2;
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
            // Each row's id column must parse as a long, or this throws NumberFormatException.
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
                convertView = mInflater.inflate(R.layout.layoutbanklistitem, null);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivTitle);

                holder.tvID = (TextView) convertView.findViewById(R.id.tvID);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvTitle1 = (TextView) convertView.findViewById(R.id.tvTitle1);
                holder.tvTitle2 = (TextView) convertView.findViewById(R.id.tvTitle2);
                convertView.setTag(holder);
            } else {
                // 从converView中获得ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }
            // Each of these columns must be non-null in the row, since toString is called on each.
            holder.tvID.setText(mListItem.get(position).get("id").toString());
            String _ttDocdate=mListItem.get(position).get("docdate").toString();
            String _ttDoctitle=mListItem.get(position).get("doctitle").toString();
            String _ttDramount=mListItem.get(position).get("dramount").toString();
            String _ttCramount=mListItem.get(position).get("cramount").toString();
            // A docdate D and a doctitle T show as "D-T", with debit and credit amounts in the two
            // other text views.
            holder.tvTitle.setText( _ttDocdate + "-"+_ttDoctitle);
            holder.tvTitle1.setText(_ttDramount);
            holder.tvTitle2.setText(_ttCramount);
            // The title's hint copies the id, so the id shows only when the title text is empty.
            holder.tvTitle.setHint(holder.tvID.getText());
            // Set again on every bind so a recycled row opens the record at its current position,
            // not the one it was first built for.
            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long tid=Long.parseLong(mListItem.get(position).get("id").toString());
                    Intent intent = new Intent();
                    intent.putExtra("id", tid);
                    intent.setClass(BankreclistActivity.this.getBaseContext(), BankreceditActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }
}
