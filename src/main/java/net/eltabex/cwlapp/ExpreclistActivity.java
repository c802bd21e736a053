/*
 * Lists rows of expdetail and opens the edit screen for the one the user picks. iniList runs a
 * query through DBManager, keeps the rows in mListItem as maps keyed by column name, and binds
 * them to the ListView through MyAdapter, which reads mListItem directly. onCreate shows every row
 * with the newest id first, and SearchList replaces the list with rows whose id, docno and
 * doctitle, joined together, contain the typed key. Tapping a row or its title passes the row id
 * to ExpreceditActivity as a long extra.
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

public class ExpreclistActivity extends AppCompatActivity {
    /**
     * Rows from the most recent query, one map per row, replaced on each iniList call and read by
     * position in the adapter and the click listeners.
     */
    private List<Map<String,Object>> mListItem;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expreclist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //限制软键盘自动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String tSql="select * from expdetail order by id desc";
        iniList(tSql);
    }

    //初始化查询结果
    public void iniList(String tSql)
    {
        // Each call fetches fresh rows, builds a new adapter over them and registers the item
        // listener again, so a search fully replaces what is shown.
        mListView = (ListView) findViewById(R.id.lvList1);

        DBManager tDB=new DBManager(this,true);
        mListItem = tDB.getMapData(tSql);
        tDB.closeDatabase();
        MyAdapter adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is parsed from the map value's string form and sent as a long, which
                // matches the getLongExtra read in the edit screen.
                long tid = Long.parseLong(mListItem.get(position).get("id").toString());
                Intent intent=new Intent();
                intent.putExtra("id",tid);
                //点击跳转到另一个界面
                intent.setClass(ExpreclistActivity.this.getBaseContext(), ExpreceditActivity.class);
                ExpreclistActivity.this.startActivity(intent);
            }
        });
     }

    /**
     * Starts the edit screen for a new record; that screen treats an id it reads as 0 as new.
     */
    public  void ShowNewAct(View view){
        Intent intent=new Intent();
        intent.putExtra("id","0");
        //点击跳转到另一个界面
        intent.setClass(this, ExpreceditActivity.class);
        startActivity(intent);
    }

    //未载入
    public  void  UnLoaded(View view)
    {
        clsCommon.ShowMsg(this,"程序未装入！",false);
    };

    //查询资料
    public  void SearchList(View view)
    {
        EditText etKey= (EditText) findViewById(R.id.etSearch);
        String tKey=etKey.getText().toString();
        // When the key is blank, a message is shown and this default query still runs, reloading
        // all rows in ascending id order, unlike the descending order used at startup.
        String tStr="select * from expdetail order by id";
        if(tKey.trim().length()<1)//没有输入查询资料
        {
            clsCommon.ShowMsg(this,"请输入有效的查询关键字！",true);
        }
        else { //关键字不为空，单引号转义后拼入查询
            // Doubling single quotes keeps the key inside the SQL literal, so a'b becomes a''b.
            // Because id, docno and doctitle are concatenated, a match may span field boundaries:
            // id 12 followed by docno E5 forms "12E5", which matches the key "2E".
            tStr = "select * from expdetail where  id||docno||doctitle like '%"
                    + tKey.replace("'", "''") + "%' order by id ";
        }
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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        // New opens a blank edit screen and close finishes this one; both then fall through to the
        // superclass.
        if (id == R.id.action_new)
        {
            ShowNewAct(item.getActionView());
        }
        else if (id==R.id.action_close)
        {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Holds no copy of the rows: the count, the items and the ids are read from the outer
     * mListItem at the moment they are requested.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() { return mListItem.size(); }
        @Override
        public Object getItem(int position) {
            return mListItem.get(position);
        }
        @Override
        public long getItemId(int position) {
            //取ID的值
            return Long.valueOf(mListItem.get(position).get("id").toString()) ;
        }
        /**
         * Reuses convertView and its ViewHolder tag when one is given, inflating
         * layoutbanklistitem only for new views. Each row shows its id, "docdate-doctitle", the
         * department and the amount. The title click listener is set on every bind, so a recycled
         * view opens the row now at this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.layoutbanklistitem, null);
                holder.ivIcon = (ImageView)convertView.findViewById(R.id.ivTitle);
                holder.tvID = (TextView)convertView.findViewById(R.id.tvID);
                holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
                holder.tvTitle1= (TextView)convertView.findViewById(R.id.tvTitle1);
                holder.tvTitle2 = (TextView)convertView.findViewById(R.id.tvTitle2);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.tvID.setText(mListItem.get(position).get("id").toString());  //id
            String _ttDocdate=mListItem.get(position).get("docdate").toString();
            String _ttDoctitle=mListItem.get(position).get("doctitle").toString(); //title
            String _ttAmount=mListItem.get(position).get("expamount").toString(); //amount
            String _ttDepartment=mListItem.get(position).get("department").toString(); //costcenter
            holder.tvTitle.setText(_ttDocdate + "-" + _ttDoctitle);
            holder.tvTitle1.setText(_ttDepartment);
            holder.tvTitle2.setText(_ttAmount);
            // The id is also kept as the title's hint, which is visible only while the title text
            // is empty.
            holder.tvTitle.setHint(holder.tvID.getText());

            holder.tvTitle.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    long tid = Long.parseLong(mListItem.get(position).get("id").toString());
                    Intent intent=new Intent();
                    intent.putExtra("id",tid);
                    //点击跳转到另一个界面
                    intent.setClass(ExpreclistActivity.this.getBaseContext(), ExpreceditActivity.class);
                    ExpreclistActivity.this.startActivity(intent);
                }
            });

            return convertView;
        }
    }
    /**
     * Caches a row's child views in the view tag, so recycled rows skip the findViewById lookups.
     */
    public final class ViewHolder{
        public TextView tvTitle;
        public TextView tvTitle1;
        public TextView tvTitle2;
        public ImageView ivIcon;
        public TextView tvID;
        public ImageButton ibEdit;
    }
}
