/*
 * Lists rows of saledata and opens the edit screen for one of them. iniList runs a query through
 * DBManager.getMapData into mListItem, a list of column-name maps, and binds a new MyAdapter that
 * reads from that same list. Tapping a row or its title sends the row's id as a long "id" extra to
 * SaledataeditActivity. SearchList rebuilds the list with a LIKE filter.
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

public class SaledatalistActivity extends AppCompatActivity {

    private ListView mListView;
    /**
     * Rows as column-name maps. Both the adapter and the click listeners index into it by
     * position, so it must be replaced only together with a new adapter, as iniList does.
     */
    private List<Map<String, Object>> mListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saledatalist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The first load shows the newest ids first, whereas SearchList orders ascending.
        iniList("select * from saledata order by id desc");
    }

    /**
     * Runs a SELECT and rebinds the list. Each call installs a fresh adapter and click listener
     * over the new mListItem, and the database is closed once the rows are copied into maps.
     */
    public void iniList(String tSql){
        this.mListView = (ListView)findViewById(R.id.lvList1);
        DBManager tDB = new DBManager(this, true);
        mListItem= tDB.getMapData(tSql);
        tDB.closeDatabase();

        MyAdapter adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Parses the id column of the tapped row; a row whose id is not numeric would
                // throw here.
                long tid = Long.parseLong(mListItem.get(position).get("id").toString());

                Intent intent = new Intent();

                intent.putExtra("id", tid);
                intent.setClass(getBaseContext(), SaledataeditActivity.class);
                startActivity(intent);
            }
        });
    }

    public void ShowNewAct(View view){
        Intent intent = new Intent();
        // Stores "0" as a String. The edit screen reads it with getLongExtra, which returns its
        // default 0 for a non-long value, so it opens in new-record mode.
        intent.putExtra("id","0");
        intent.setClass(this, SaledataeditActivity.class);
        startActivity(intent);
    }

    public void UnLoaded(View view){
        clsCommon.ShowMsg(this, "程序未装入！", false);
    }

    public void SearchList(View view){
        //取得查询条件EditText
        EditText etKey = (EditText)findViewById(R.id.etSearch);
        String tKey = etKey.getText().toString();
        // Fallback used when the key is blank: the message is shown and the full table is reloaded
        // in ascending id order.
        String tStr="select * from saledata order by id";
        if (tKey.trim().length()<1){
            clsCommon.ShowMsg(this, "请输入有效的查询关键字！", true);
        }else{
            // quotes are doubled so the key stays inside the SQL literal
            tStr="select * from saledata where  id||docno||dscr||materialno like '%" + tKey.replace("'", "''") + "%' order by id ";
        }
        iniList(tStr);
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip the findViewById calls.
     */
    public final class ViewHolder{
        public ImageView ivIcon;
        public TextView tvTitle;
        public TextView tvID;
        public TextView tvTitle1;
        public TextView tvTitle2;
        public ImageButton ibEdit;
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context){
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
            // Uses the stored id as the adapter item id instead of the position.
            return Long.valueOf(mListItem.get(position).get("id").toString());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when there is none to recycle; otherwise the holder is taken
            // back from the tag set below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.layoutsaledatalistitem, null);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivTitle);
                holder.tvID = (TextView) convertView.findViewById(R.id.tvID);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvTitle1 = (TextView) convertView.findViewById(R.id.tvTitle1);
                holder.tvTitle2 = (TextView) convertView.findViewById(R.id.tvTitle2);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            mListItem.get(position).get("id").toString();
            holder.tvID.setText(mListItem.get(position).get("id").toString());

            String _ttDocdate = mListItem.get(position).get("docdate").toString();
            String _ttDoccode = mListItem.get(position).get("docno").toString();
            String _ttAmount =mListItem.get(position).get("amount").toString();
            String _ttCustomer =mListItem.get(position).get("customer").toString();



            // The title joins date and document number with a dash, for example docdate "D" and
            // docno "S7" give "D-S7".
            holder.tvTitle.setText(_ttDocdate + "-" + _ttDoccode );
            holder.tvTitle1.setText(_ttAmount);
            holder.tvTitle2.setText(_ttCustomer);

            // Keeps the row id as the title's hint text.
            holder.tvTitle.setHint(holder.tvID.getText());

            // A new listener is set on every bind, capturing this call's position, so a recycled
            // title opens the row it currently shows.
            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long tid = Long.parseLong(mListItem.get(position).get("id").toString());

                    Intent intent = new Intent();

                    intent.putExtra("id", tid);
                    intent.setClass(getBaseContext(), SaledataeditActivity.class);
                    startActivity(intent);

                }
            });
            return convertView;
        }

    }

    /**
     * Uses the menu resource menu_bankreclist, which must define the action ids handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bankreclist, menu);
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

        if (id == R.id.action_new) {

            // The action view is passed along but ShowNewAct does not use it.
            ShowNewAct(item.getActionView());
        }
        else if (id == R.id.action_close) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
