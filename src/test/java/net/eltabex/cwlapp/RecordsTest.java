/*
 * Exercises the four record lists on the start screen, each with its edit screen, under
 * Robolectric, after inserting one cost centre, one customer and one material. The helpers give
 * every test the same shape: newRecord opens a blank record, save checks that the form moves on,
 * reopen returns to the list and searches it, and delete confirms and counts the rows left. The
 * bank, expense, sale and store tests also check the save refusals and the choosers, and every
 * list's spare button and menu entry are checked too. After each test no cursor or connection may
 * be left open.
 */
package net.eltabex.cwlapp;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static net.eltabex.cwlapp.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11-J15: the record lists opened from the start screen, and their edit screens. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private MainActivity main;

    @Before
    public void start() {
        main = startApp();
        exec("insert into costcenter (id, code, dscr) values (1, 'D1', '财务部')");
        exec("insert into customer (id, code, fullname) values (1, 'K1', '张三')");
        exec("insert into materialdata (id, code, dscr, unit) values (1, 'M1', '螺丝', 'PC')");
    }

    /** The job closes every cursor and database connection that it opens. */
    @After
    public void leavesNothingOpen() {
        assertEquals("[]", leaks().toString());
    }

    /** Opens a list screen from the start screen and its edit screen on a new record. */
    private Activity newRecord(int pan, String prefix) {
        Activity list = open(main, pan);
        press(list, "新增");
        Activity edit = started(list);
        assertEquals("1", text(edit, R.id.etId));
        assertTrue(text(edit, R.id.etDocno).startsWith(prefix));
        assertEquals(clsCommon.getStringDateShort(), text(edit, R.id.etDocdate));
        return edit;
    }

    /** Saves, then checks that the form moved on to a new record with the next free id. */
    private void save(Activity edit, String nextId) {
        // After a good save the form resets: the id becomes the next one after the highest saved
        // id, and the title is blank. For example, once rows 1 and 2 exist, it expects "3" even
        // after an update.
        press(edit, "保存");
        assertEquals("保存成功!", toast());
        assertEquals(nextId, text(edit, R.id.etId));
        assertEquals("", text(edit, R.id.etDoctitle));
    }

    /**
     * Reopens the list from the start screen: the saved row shows, a search finds it, a blank key
     * lists all after its message; then opens the row in its edit screen.
     */
    private Activity reopen(int pan, int rows, String key, int titleView, String title) {
        // rows is the unfiltered count. A search on key must leave exactly one row, and a blank
        // key is refused with its message and leaves all rows. The last search narrows the list
        // again, so the tap on row 0 opens the searched record.
        Activity list = open(main, pan);
        assertEquals(rows, list(list).getCount());
        assertEquals(title, rowText(list, 0, titleView));
        type(list, R.id.etSearch, key);
        press(list, "查询");
        assertEquals(1, list(list).getCount());
        // A single space counts as a blank key.
        type(list, R.id.etSearch, " ");
        press(list, "查询");
        assertEquals("请输入有效的查询关键字！", toast());
        assertEquals(rows, list(list).getCount());
        type(list, R.id.etSearch, key);
        press(list, "查询");
        tap(list, 0);
        return started(list);
    }

    private void delete(Activity edit, String table, int left) {
        press(edit, "删除");
        answer(BUTTON_POSITIVE);
        assertEquals("删除成功!", toast());
        assertEquals(left, count(table));
    }

    @Test
    public void bankRecords() {
        Activity edit = newRecord(R.id.pan1, "B");
        // The group chooser lists currencies as code|name, and only the asset's RMB exists.
        edit.findViewById(R.id.ibGroupSel).performClick();
        assertArrayEquals(new CharSequence[]{"RMB|人民币"}, choices());
        choose(0);
        assertEquals("人民币", text(edit, R.id.tvGroupDscr));
        type(edit, R.id.etDoctitle, "货款");
        type(edit, R.id.etAmount, "250");
        save(edit, "2");
        type(edit, R.id.etDoctitle, "存入");
        type(edit, R.id.etAmount, "80");
        ((Switch) edit.findViewById(R.id.swType)).setChecked(false);
        menu(edit, R.id.action_save);
        assertEquals("0.0|250.0", query("select dramount || '|' || cramount from bankdetail where id=1"));
        assertEquals("80.0|0.0", query("select dramount || '|' || cramount from bankdetail where id=2"));

        // Row 0 is expected to be the later record, with its date and the title "存入", even though
        // the search for "货款" opens record 1.
        edit = reopen(R.id.pan1, 2, "货款", R.id.tvTitle, clsCommon.getStringDateShort() + "-存入");
        assertEquals("1", text(edit, R.id.etId));
        assertEquals("250.0", text(edit, R.id.etAmount));
        assertTrue(((Switch) edit.findViewById(R.id.swType)).isChecked());
        assertEquals("人民币", text(edit, R.id.tvGroupDscr));
        type(edit, R.id.etAmount, "300");
        save(edit, "3");
        assertEquals("300", query("select cramount from bankdetail where id=1"));

        // Searching "存入" finds record 2, whose second title view shows its amount "80.0", and the
        // switch reads off as it was saved.
        edit = reopen(R.id.pan1, 2, "存入", R.id.tvTitle1, "80.0");
        assertEquals("80.0", text(edit, R.id.etAmount));
        assertTrue(!((Switch) edit.findViewById(R.id.swType)).isChecked());
        delete(edit, "bankdetail", 1);
    }

    @Test
    public void bankSaveChecks() {
        Activity edit = newRecord(R.id.pan1, "B");
        // A document number of one space counts as missing. Checks then run in order: number,
        // title, amount. An empty amount gets the same message as an amount never typed, and
        // nothing is written.
        type(edit, R.id.etDocno, " ");
        press(edit, "保存");
        assertEquals("请输入单据号码。保存失败！", toast());
        type(edit, R.id.etDocno, "B1");
        press(edit, "保存");
        assertEquals("请输入摘要。保存失败！", toast());
        type(edit, R.id.etDoctitle, "货款");
        press(edit, "保存");
        assertEquals("请输入金额。保存失败！", toast());
        type(edit, R.id.etAmount, "");
        press(edit, "保存");
        assertEquals("请输入金额。保存失败！", toast());
        assertEquals(0, count("bankdetail"));
    }

    @Test
    public void expenseRecords() {
        Activity edit = newRecord(R.id.pan2, "E");
        press(edit, "保存");
        assertEquals("请输入摘要。保存失败！", toast());
        type(edit, R.id.etDoctitle, "文具");
        press(edit, "保存");
        assertEquals("请输入金额。保存失败！", toast());
        // Text that is not a number, such as "12元", is refused with the same message as an empty
        // amount.
        type(edit, R.id.etAmount, "12元");
        press(edit, "保存");
        assertEquals("请输入金额。保存失败！", toast());
        // The cost centre chooser lists only the D1 row inserted before the test.
        edit.findViewById(R.id.ibCostcenter).performClick();
        assertArrayEquals(new CharSequence[]{"D1|财务部"}, choices());
        choose(0);
        assertEquals("D1", text(edit, R.id.etCostcenter));
        type(edit, R.id.etRequestby, "李四");
        type(edit, R.id.etAmount, "120");
        save(edit, "2");

        edit = reopen(R.id.pan2, 1, "文具", R.id.tvTitle1, "D1");
        assertEquals("1", text(edit, R.id.etId));
        assertEquals("D1", text(edit, R.id.etCostcenter));
        assertEquals("财务部", text(edit, R.id.tvCostcenterdscr));
        assertEquals("人民币", text(edit, R.id.tvGroupDscr));
        assertEquals("李四", text(edit, R.id.etRequestby));
        // Updating id 1 still leaves one expdetail row, and the form then moves on to id 2.
        type(edit, R.id.etAmount, "99");
        menu(edit, R.id.action_save);
        assertEquals(1, count("expdetail"));
        assertEquals("99", query("select expamount from expdetail where id=1"));
        assertEquals("2", text(edit, R.id.etId));
        // The key "E" finds the record through its document number, which starts with E.
        edit = reopen(R.id.pan2, 1, "E", R.id.tvTitle2, "99.0");
        delete(edit, "expdetail", 0);
    }

    @Test
    public void sales() {
        Activity edit = newRecord(R.id.pan3, "S");
        // The sale form fills its unit from the inserted material, "PC".
        assertEquals("PC", text(edit, R.id.etUnit));
        press(edit, "保存");
        // Quantity is checked before amount, and clearing the quantity after typing it brings its
        // message back.
        assertEquals("请输入数量。保存失败！", toast());
        type(edit, R.id.etQuantity, "3");
        press(edit, "保存");
        assertEquals("请输入金额。保存失败！", toast());
        type(edit, R.id.etQuantity, "");
        press(edit, "保存");
        assertEquals("请输入数量。保存失败！", toast());
        type(edit, R.id.etQuantity, "3");
        type(edit, R.id.etAmount, "");
        press(edit, "保存");
        assertEquals("请输入金额。保存失败！", toast());
        edit.findViewById(R.id.ibMaterialSel).performClick();
        choose(0);
        edit.findViewById(R.id.ibUnitSel).performClick();
        // The second unit choice is KG, and choosing it replaces the material's PC unit.
        assertEquals("KG|千克", choices()[1].toString());
        choose(1);
        edit.findViewById(R.id.ibCustomerSel).performClick();
        choose(0);
        edit.findViewById(R.id.ibCurrencySel).performClick();
        choose(0);
        assertEquals("螺丝", text(edit, R.id.tvMaterialDscr));
        assertEquals("千克", text(edit, R.id.tvUnitDscr));
        assertEquals("人民币", text(edit, R.id.tvCurrencyDscr));
        type(edit, R.id.etDoctitle, "零售");
        type(edit, R.id.etAmount, "45");
        save(edit, "2");

        // The key "M1" is the material code, and the second title view shows the customer code.
        edit = reopen(R.id.pan3, 1, "M1", R.id.tvTitle2, "K1");
        assertEquals("1", text(edit, R.id.etId));
        assertEquals("螺丝", text(edit, R.id.tvMaterialDscr));
        assertEquals("千克", text(edit, R.id.tvUnitDscr));
        assertEquals("张三", text(edit, R.id.tvCustomerDscr));
        assertEquals("人民币", text(edit, R.id.tvCurrencyDscr));
        type(edit, R.id.etQuantity, "4");
        // Saving a quantity change on id 1 keeps one row, so the next id is still 2.
        save(edit, "2");
        assertEquals("4", query("select quantity from saledata where id=1"));
        edit = reopen(R.id.pan3, 1, "零售", R.id.tvTitle1, "45.0");
        delete(edit, "saledata", 0);
    }

    @Test
    public void storeMovements() {
        // Store movements check only the quantity. Picking the first unit gives "BOX", and its
        // name shows after reopening.
        Activity edit = newRecord(R.id.pan4, "M");
        press(edit, "保存");
        assertEquals("请输入数量。保存失败！", toast());
        type(edit, R.id.etQuantity, "");
        press(edit, "保存");
        assertEquals("请输入数量。保存失败！", toast());
        edit.findViewById(R.id.ibMaterialSel).performClick();
        choose(0);
        edit.findViewById(R.id.ibUnitSel).performClick();
        choose(0);
        edit.findViewById(R.id.ibCurrencySel).performClick();
        choose(0);
        assertEquals("M1", text(edit, R.id.etMaterialno));
        assertEquals("BOX", text(edit, R.id.etUnit));
        type(edit, R.id.etDoctitle, "入库");
        type(edit, R.id.etQuantity, "10");
        type(edit, R.id.etStoreman, "王五");
        save(edit, "2");

        edit = reopen(R.id.pan4, 1, "入库", R.id.tvTitle2, "M1");
        assertEquals("1", text(edit, R.id.etId));
        assertEquals("螺丝", text(edit, R.id.tvMaterialDscr));
        assertEquals("箱", text(edit, R.id.tvUnitDscr));
        assertEquals("王五", text(edit, R.id.etStoreman));
        type(edit, R.id.etQuantity, "12");
        save(edit, "2");
        assertEquals(1, count("storemovedata"));
        edit = reopen(R.id.pan4, 1, "M1", R.id.tvTitle2, "M1");
        delete(edit, "storemovedata", 0);
    }

    /**
     * On every list, the spare button shows the not-loaded notice, and the menu's new item starts
     * the edit screen.
     */
    @Test
    public void everyListShowsItsNotLoadedNotice() {
        for (int pan : new int[]{R.id.pan1, R.id.pan2, R.id.pan3, R.id.pan4}) {
            Activity list = open(main, pan);
            press(list, "其他");
            assertEquals("程序未装入！", toast());
            menu(list, R.id.action_new);
            assertTrue(started(list) != null);
        }
    }
}
