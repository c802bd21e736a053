/*
 * Shows a menu page of panels, each opening another screen when tapped. onCreate wires each panel
 * to one launcher method, which builds an explicit intent for its target activity and starts it;
 * only the entity-data launcher adds an extra. The options menu inflates menu_my_page and consumes
 * the settings item without acting on it.
 */
package net.eltabex.cwlapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class MyPageActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_page);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Keeps the soft keyboard hidden while the page is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Panel ids map to targets: pan1 EntitydataActivity, pan2 ExpcategoryActivity, pan3
        // CostcenterActivity, pan4 AcccodeActivity, pan40 CurrencyActivity, pan41 VendorActivity,
        // pan42 CustomerActivity, pan43 MaterialActivity, pan5 LoginActivity and pan6
        // DataSetActivity. Each listener only calls its launcher, so moving a panel to another
        // screen means changing just that call.
        LinearLayout   llPan1 =(LinearLayout) findViewById(R.id.pan1);
        llPan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowEntitydataAct();
            }
        });

        LinearLayout   llPan2 =(LinearLayout) findViewById(R.id.pan2);
        llPan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowExpcategoryListAct();
            }
        });
        LinearLayout   llPan3 =(LinearLayout) findViewById(R.id.pan3);
        llPan3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowCostcenterListAct();
            }
        });
        LinearLayout   llPan4 =(LinearLayout) findViewById(R.id.pan4);
        llPan4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAcccodeListAct();
            }
        });
        LinearLayout   llPan40 =(LinearLayout) findViewById(R.id.pan40);
        llPan40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowCurrListAct();
            }
        });
        LinearLayout   llPan41 =(LinearLayout) findViewById(R.id.pan41);
        llPan41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowVendorListAct();
            }
        });
        LinearLayout   llPan42 =(LinearLayout) findViewById(R.id.pan42);
        llPan42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowCustomerListAct();
            }
        });
        LinearLayout   llPan43 =(LinearLayout) findViewById(R.id.pan43);
        llPan43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowMaterialListAct();
            }
        });
        LinearLayout   llPan5 =(LinearLayout) findViewById(R.id.pan5);
        llPan5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLoginAct();
            }
        });
        LinearLayout   llPan6 =(LinearLayout) findViewById(R.id.pan6);
        llPan6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDataSetAct();
            }
        });
    }
    /**
     * The only launcher that adds an extra: the string code set to syscom.
     */
    public void ShowEntitydataAct(){
        Intent intent=new Intent();
        intent.putExtra("code","syscom");
        intent.setClass(this, EntitydataActivity.class);
        startActivity(intent);
    }
    /**
     * This and the launchers after it differ only in target class and pass no extras.
     */
    public void ShowCurrListAct(){
        Intent intent=new Intent();
        intent.setClass(this, CurrencyActivity.class);
        startActivity(intent);
    }
    public void ShowAcccodeListAct(){
        Intent intent=new Intent();
        intent.setClass(this, AcccodeActivity.class);
        startActivity(intent);
    }
    public void ShowVendorListAct(){
        Intent intent=new Intent();
        intent.setClass(this, VendorActivity.class);
        startActivity(intent);
    }
    public void ShowCustomerListAct(){
        Intent intent=new Intent();
        intent.setClass(this, CustomerActivity.class);
        startActivity(intent);
    }
    public void ShowCostcenterListAct(){
        Intent intent=new Intent();
        intent.setClass(this, CostcenterActivity.class);
        startActivity(intent);
    }
    public void ShowExpcategoryListAct(){
        Intent intent=new Intent();
        intent.setClass(this, ExpcategoryActivity.class);
        startActivity(intent);
    }
    public void ShowMaterialListAct(){
        Intent intent=new Intent();
        // With no id extra, MaterialActivity reads 0 and opens on a new blank record.
        intent.setClass(this, MaterialActivity.class);
        startActivity(intent);
    }
    public void ShowLoginAct(){
        Intent intent=new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }
    public void ShowDataSetAct(){
        Intent intent=new Intent();
        intent.setClass(this, DataSetActivity.class);
        startActivity(intent);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_page, menu);
        // Returning true makes the inflated menu visible.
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
            // Settings is consumed here with no action; every other item, including Home/Up, goes
            // to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
