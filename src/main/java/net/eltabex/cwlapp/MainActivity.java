package net.eltabex.cwlapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Start screen: today's summary, and a panel for each record list and for the settings hub.
 */
public class MainActivity extends AppCompatActivity {

    // Keys of clsCaiwule.getTodaySummaryInfo() and the views that show them, in the same order.
    private static final String[] SUMMARY_KEYS = {"dramount", "cramount", "balance", "expcount",
            "expamount", "expmonthcount", "expmonthamount", "expyearamount"};
    private static final int[] SUMMARY_VIEWS = {R.id.tvDramount, R.id.tvCramount, R.id.tvBalance,
            R.id.tvExpcount, R.id.tvExpamount, R.id.tvExpmonthcount, R.id.tvExpmonthamount,
            R.id.tvExpyearamount};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every lookup in clsCaiwule reads the context that this sets.
        new clsCaiwule(getApplicationContext());
        setContentView(R.layout.activity_main);

        ShowActOnClick(R.id.pan1, BankreclistActivity.class);
        ShowActOnClick(R.id.pan2, ExpreclistActivity.class);
        ShowActOnClick(R.id.pan3, SaledatalistActivity.class);
        ShowActOnClick(R.id.pan4, StoredatalistActivity.class);
        ShowActOnClick(R.id.pan5, MyPageActivity.class);
    }

    /**
     * The summary is read again each time the screen shows, so records added meanwhile count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<Map<String, Object>> list = clsCaiwule.getTodaySummaryInfo();
        if (list == null) {
            return;
        }
        for (int i = 0; i < SUMMARY_KEYS.length; i++) {
            ((TextView) findViewById(SUMMARY_VIEWS[i])).setText(String.valueOf(list.get(0).get(SUMMARY_KEYS[i])));
        }
    }

    private void ShowActOnClick(int tPanId, final Class<?> tAct) {
        LinearLayout llPan = (LinearLayout) findViewById(tPanId);
        llPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, tAct);
                startActivity(intent);
            }
        });
    }
}
