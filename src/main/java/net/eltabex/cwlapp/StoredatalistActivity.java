/*
 * Lists stock-movement records from storemovedata and opens StoredataeditActivity for the one
 * chosen. iniList runs a query through DBManager, keeps the rows in mListItem and binds a new
 * MyAdapter whose rows read from that same list. onCreate and SearchList both load through it.
 * Tapping a list row or its title sends that row's id as a long "id" extra, while the new-record
 * action sends "0".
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

public class StoredatalistActivity extends AppCompatActivity {

    private ListView mListView;
    /**
     * Rows of the last query as column-name to value maps. They are replaced on each iniList call
     * and read by position in both the adapter and the click listeners.
     */
    private List<Map<String, Object>> mListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storedatalist);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Newest first by id; SearchList sorts ascending instead.
        this.iniList("select * from storemovedata order by id desc");
    }

    public void iniList(String tSql) {

        mListView = (ListView) findViewById(R.id.lvList1);
        DBManager tDB = new DBManager(this, true);
        // Replacing mListItem and the adapter together keeps positions in the adapter and in the
        // click listener pointing at the same rows.
        mListItem = tDB.getMapData(tSql);
        tDB.closeDatabase();
        MyAdapter adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);

        //add click
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from the row map, not from the id parameter, though getItemId
                // parses the same value.
                long tid = Long.parseLong(mListItem.get(position).get("id").toString());
                Intent intent = new Intent();
                intent.putExtra("id", tid);
                intent.setClass(getBaseContext(), StoredataeditActivity.class);
                startActivity(intent);
            }
        });
    }


    //新建资料
    public void ShowNewAct(View view) {
        Intent intent = new Intent();
        // The id is put as a String. StoredataeditActivity reads it with getLongExtra, which
        // returns the default 0 for a non-long value, so the edit screen starts a new record.
        intent.putExtra("id", "0");
        intent.setClass(this, StoredataeditActivity.class);
        startActivity(intent);
    }

    public void UnLoaded(View view) {
        clsCommon.ShowMsg(this,"程序未装入！", false);
    }


    /**
     * Matches the key anywhere in the concatenation of id, docno, dscr and materialno, so a hit
     * can span two fields. For example, id 12 followed by docno M3 gives 12M3, which the key 2M
     * matches. In SQLite, a NULL in any of the four makes the whole concatenation NULL, so such
     * rows never match.
     */
    public void SearchList(View view) {
        EditText etKey = (EditText) findViewById(R.id.etSearch);
        String tKey = etKey.getText().toString();
        String tStr = "select * from storemovedata order by id";
        // An empty key still reloads after the message and shows all records in ascending id
        // order.
        if (tKey.trim().length() < 1) {
            clsCommon.ShowMsg(this, "请输入有效的查询关键字！", true);
        } else {
            // escape quotes so the key stays inside the literal
            tStr ="select * from storemovedata where  id||docno||dscr||materialno like '%" + tKey.replace("'", "''") + "%' order by id ";
        }
        this.iniList(tStr);
    }

    public final class ViewHolder {

        public ImageView ivIcon;
        public TextView tvID;
        public TextView tvTitle;
        public TextView tvTitle1;
        public TextView tvTitle2;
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
            // Parses the row's id column. Each row map must hold a non-null id, and getView and
            // the click listeners assume the same.
            return Long.valueOf(mListItem.get(position).get("id").toString());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A recycled view keeps its ViewHolder in the tag, so the lookups by id happen only
            // when a row layout is first inflated.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.layoutstoredatalistitem, null);

                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivTitle);
                holder.tvID = (TextView) convertView.findViewById(R.id.tvID);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvTitle1 = (TextView) convertView.findViewById(R.id.tvTitle1);
                holder.tvTitle2 = (TextView) convertView.findViewById(R.id.tvTitle2);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row map must also hold non-null docdate, docno, amount and materialno values,
            // since toString is called on each of them.
            holder.tvID.setText(mListItem.get(position).get("id").toString());
            String _ttDocdate = mListItem.get(position).get("docdate").toString();
            String _ttDoccode = mListItem.get(position).get("docno").toString();
            String _ttAmount = mListItem.get(position).get("amount").toString();
            String _ttMaterialno = mListItem.get(position).get("materialno").toString();

            // The title shows the date and the document number joined as date-docno, and the other
            // two lines show the amount and the material number.
            holder.tvTitle.setText(_ttDocdate + "-" + _ttDoccode);
            holder.tvTitle1.setText(_ttAmount);
            holder.tvTitle2.setText(_ttMaterialno);
            holder.tvTitle.setHint(holder.tvID.getText());

            //按下事件，查看明细
            holder.tvTitle.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    long tid = Long.parseLong(mListItem.get(position).get("id").toString());
                    Intent intent = new Intent();
                    intent.putExtra("id", tid);
                    intent.setClass(getBaseContext(), StoredataeditActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)   {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bankreclist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)     {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }else if (id == R.id.action_new) {
            // Same path as the new-record button, because ShowNewAct ignores its view argument.
            ShowNewAct(item.getActionView());    //新建资料
        }else if (id == R.id.action_close) {
            finish();  //关闭
        }
        return super.onOptionsItemSelected(item);
    }

}
