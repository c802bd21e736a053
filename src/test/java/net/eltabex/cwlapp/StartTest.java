/*
 * Robolectric tests of the launcher screen, run on a fresh copy of the asset database. One test
 * checks the starting figures and that each panel leads to the expected screen, both on the
 * launcher and on the page behind its pan5 panel. The other test enters bank and expense records
 * through the edit screens and adds older rows straight into the database. It then pauses and
 * resumes the launcher and checks the summary it shows again.
 */
package net.eltabex.cwlapp;

import static net.eltabex.cwlapp.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Switch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J0: the launcher screen, its summary and every screen that it leads to. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The job closes every cursor and database connection that it opens. */
    @After
    public void leavesNothingOpen() {
        // Leaks whose app frames begin in Screens are filtered out by leaks(), so an empty list
        // prints as "[]".
        assertEquals("[]", leaks().toString());
    }

    @Test
    public void launcherShowsSummaryAndOpensEveryScreen() {
        MainActivity main = startApp();
        System.out.println(screen(main));
        assertEquals("0.0", text(main, R.id.tvBalance));
        assertEquals("0", text(main, R.id.tvExpcount));

        // This array and the one below are paired by index, so their order must match.
        int[] lists = {R.id.pan1, R.id.pan2, R.id.pan3, R.id.pan4};
        Class<?>[] listScreens = {BankreclistActivity.class, ExpreclistActivity.class,
                SaledatalistActivity.class, StoredatalistActivity.class};
        for (int i = 0; i < lists.length; i++) {
            assertEquals(listScreens[i], open(main, lists[i]).getClass());
        }
        // The panels below are looked up on this page, so the ids pan1 to pan4 lead to other
        // screens than on the launcher.
        Activity myPage = open(main, R.id.pan5);
        int[] pans = {R.id.pan1, R.id.pan2, R.id.pan3, R.id.pan4, R.id.pan40, R.id.pan41,
                R.id.pan42, R.id.pan43, R.id.pan5, R.id.pan6};
        Class<?>[] screens = {EntitydataActivity.class, ExpcategoryActivity.class,
                CostcenterActivity.class, AcccodeActivity.class, CurrencyActivity.class,
                VendorActivity.class, CustomerActivity.class, MaterialActivity.class,
                LoginActivity.class, DataSetActivity.class};
        for (int i = 0; i < pans.length; i++) {
            assertEquals(screens[i], open(myPage, pans[i]).getClass());
        }
    }

    @Test
    public void summaryAddsUpTodaysRecordsWhenShownAgain() {
        ActivityController<MainActivity> app = launch();
        MainActivity main = app.get();
        Activity bank = open(main, R.id.pan1);
        press(bank, "新增");
        Activity edit = started(bank);
        type(edit, R.id.etDoctitle, "存款");
        type(edit, R.id.etAmount, "500");
        ((Switch) edit.findViewById(R.id.swType)).setChecked(false);
        press(edit, "保存");
        // The second record is typed into the same edit screen after the first save.
        type(edit, R.id.etDoctitle, "取款");
        type(edit, R.id.etAmount, "200");
        press(edit, "保存");

        Activity exp = open(main, R.id.pan2);
        press(exp, "新增");
        edit = started(exp);
        type(edit, R.id.etDoctitle, "文具");
        type(edit, R.id.etAmount, "120");
        press(edit, "保存");
        // A year-old expense counts in none of the figures, a bank record of any date in the balance.
        exec("insert into expdetail (id, docdate, expamount) values (9, date('now', '-400 days'), 50)");
        exec("insert into bankdetail (id, docdate, dramount, cramount) values (9, '2000-01-01', 1000, 0)");

        // Pausing and resuming makes the launcher show its summary again.
        app.pause().resume();
        assertEquals("500.0", text(main, R.id.tvDramount));
        assertEquals("200.0", text(main, R.id.tvCramount));
        // The balance is 500 - 200 + 1000 from the dated bank row, which gives 1300.
        assertEquals("1300.0", text(main, R.id.tvBalance));
        // Only today's 120 expense counts; the 50 one is about 400 days old.
        assertEquals("1", text(main, R.id.tvExpcount));
        assertEquals("120.0", text(main, R.id.tvExpamount));
        assertEquals("1", text(main, R.id.tvExpmonthcount));
        assertEquals("120.0", text(main, R.id.tvExpmonthamount));
        assertEquals("120.0", text(main, R.id.tvExpyearamount));
    }
}
