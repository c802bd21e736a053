/*
 * Walks from the start screen to the settings hub and through the screens its panels open,
 * checking what each screen shows, the toasts it raises and the rows it writes. Most panels share
 * one code-and-name flow in codeScreen, which each test calls with its panel, table and two
 * refusal messages. The customer and material tests add steps on the screen that codeScreen leaves
 * open, and the user test checks register, password recovery and login. After every test the leak
 * list must be empty.
 */
package net.eltabex.cwlapp;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static net.eltabex.cwlapp.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1-J9: the screens behind the settings hub's panels. */
@RunWith(RobolectricTestRunner.class)
public class MasterDataTest {
    private MainActivity main;
    private Activity myPage;

    @Before
    public void startAtSettings() {
        main = startApp();
        myPage = open(main, R.id.pan5);
    }

    /** The job closes every cursor and database connection that it opens. */
    @After
    public void leavesNothingOpen() {
        // The leak list prints as "[]" only when no leak was recorded.
        assertEquals("[]", leaks().toString());
    }

    @Test
    public void companyRecordShowsAndSaves() {
        Activity a = open(myPage, R.id.pan1);
        // The company panel opens on code "syscom" with the asset's company name. Reopening after
        // a save shows the typed values, so the save went to that same row.
        assertEquals("syscom", text(a, R.id.etCode));
        assertEquals("本公司", text(a, R.id.etFullname));
        type(a, R.id.etFullname, "新公司");
        type(a, R.id.etTel, "123");
        press(a, "保存");
        assertEquals("保存成功!", toast());

        a = open(myPage, R.id.pan1);
        assertEquals("新公司", text(a, R.id.etFullname));
        assertEquals("123", text(a, R.id.etTel));
    }

    @Test
    public void expenseCategories() {
        codeScreen(R.id.pan2, "expcategory", "请输入类别代码。保存失败！", "请输入类别名称。保存失败！");
    }

    @Test
    public void costCentres() {
        codeScreen(R.id.pan3, "costcenter", "请输入部门代码。保存失败！", "请输入部门名称。保存失败！");
    }

    @Test
    public void accountCodes() {
        codeScreen(R.id.pan4, "accountdata", "请输入科目代码。保存失败！", "请输入科目名称。保存失败！");
    }

    @Test
    public void currencies() {
        // The asset database brings RMB as currency 1.
        exec("delete from currency");
        // codeScreen expects id 1 and an empty list, which holds only once the asset row is gone.
        codeScreen(R.id.pan40, "currency", "请输入货币代码。保存失败！", "请输入货币名称。保存失败！");
    }

    @Test
    public void vendors() {
        codeScreen(R.id.pan41, "vendor", "请输入供应商代码。保存失败！", "请输入供应商名称。保存失败！");
    }

    @Test
    public void customersAndTheSalesCustomerChooser() {
        Activity a = codeScreen(R.id.pan42, "customer", "请输入客户代码。保存失败！", "请输入客户名称。保存失败！");
        // codeScreen leaves the customer table empty, so K7 is the only customer the sale screen's
        // chooser can list.
        type(a, R.id.etCode, "K7");
        type(a, R.id.etDscr, "张三");
        press(a, "保存");

        Activity list = open(main, R.id.pan3);
        press(list, "新增");
        Activity sale = started(list);
        sale.findViewById(R.id.ibCustomerSel).performClick();
        // A choice reads as code and name joined by "|". Choosing it fills the code field and the
        // name label.
        assertArrayEquals(new CharSequence[]{"K7|张三"}, choices());
        choose(0);
        assertEquals("K7", text(sale, R.id.etCustomer));
        assertEquals("张三", text(sale, R.id.tvCustomerDscr));
    }

    @Test
    public void materialsKeepUnitAndPrices() {
        Activity a = codeScreen(R.id.pan43, "materialdata", "请输入物料代码。保存失败！", "请输入物料名称。保存失败！");
        // A new material form shows a sale price of "0".
        assertEquals("0", text(a, R.id.etSaleprice));
        type(a, R.id.etCode, "M1");
        type(a, R.id.etDscr, "螺丝");
        type(a, R.id.etUnit, "PC");
        type(a, R.id.etPurchaseprice, "1.5");
        type(a, R.id.etCost, "2");
        type(a, R.id.etSaleprice, "3.25");
        press(a, "保存");
        press(a, "新增");
        tap(a, 0);
        assertEquals("PC", text(a, R.id.etUnit));
        assertEquals("1.5", text(a, R.id.etPurchaseprice));
        // Prices come back in double text form, so a typed "2" reads back as "2.0", while "1.5"
        // and "3.25" read back as typed.
        assertEquals("2.0", text(a, R.id.etCost));
        assertEquals("3.25", text(a, R.id.etSaleprice));
    }

    /**
     * A code and name screen through its buttons, menu and list: a fresh form, both save checks,
     * insert, update under the same id, loading a row by a tap and by its edit button, and delete
     * with No and then Yes.
     * Leaves the screen open on an empty table.
     */
    private Activity codeScreen(int pan, String table, String codeMsg, String nameMsg) {
        Activity a = open(myPage, pan);
        // A fresh screen over an empty table offers id 1, a blank code and no rows.
        assertEquals("1", text(a, R.id.etId));
        assertEquals("", text(a, R.id.etCode));
        assertEquals(0, list(a).getCount());

        // With no code the code message shows. A name of two spaces then fails the name check, and
        // no row is written.
        press(a, "保存");
        assertEquals(codeMsg, toast());
        type(a, R.id.etCode, "A1");
        type(a, R.id.etDscr, "  ");
        menu(a, R.id.action_save);
        assertEquals(nameMsg, toast());
        assertEquals(0, count(table));

        type(a, R.id.etDscr, "甲");
        press(a, "保存");
        assertEquals("保存成功!", toast());
        assertEquals(" A1 - 甲", rowText(a, 0, R.id.tvTitle));
        // Saving again under the same id updates the row: still one row, now with the new name.
        type(a, R.id.etDscr, "乙");
        menu(a, R.id.action_save);
        assertEquals(1, count(table));
        assertEquals(" A1 - 乙", rowText(a, 0, R.id.tvTitle));

        // New offers id 2 because row 1 exists, and tapping row 0 loads row 1 back into the form.
        menu(a, R.id.action_new);
        assertEquals("2", text(a, R.id.etId));
        assertEquals("", text(a, R.id.etDscr));
        tap(a, 0);
        assertEquals("1", text(a, R.id.etId));
        assertEquals("A1", text(a, R.id.etCode));
        assertEquals("乙", text(a, R.id.etDscr));
        press(a, "新增");
        row(a, 0, R.id.ibEdit).performClick();
        assertEquals("A1", text(a, R.id.etCode));

        // No keeps the row. Yes deletes it, empties the list and resets the form to id 1.
        press(a, "删除");
        answer(BUTTON_NEGATIVE);
        assertEquals(1, count(table));
        menu(a, R.id.action_del);
        answer(BUTTON_POSITIVE);
        assertEquals("删除成功!", toast());
        assertEquals(0, count(table));
        assertEquals(0, list(a).getCount());
        assertEquals("1", text(a, R.id.etId));
        return a;
    }

    @Test
    public void usersRegisterRecoverAndLogIn() {
        Activity a = open(myPage, R.id.pan5);
        press(a, "注册");
        assertEquals("请输入电子邮箱。保存失败！", toast());
        type(a, R.id.etEmail, "li@example.com");
        press(a, "注册");
        assertEquals("请输入密码。保存失败！", toast());
        type(a, R.id.etPwd, "old");
        press(a, "注册");
        // The userid and regdate are set by hand between two registrations with the same email.
        // Afterwards there is still one row and it keeps these values, so registering again
        // changes the password but leaves them alone.
        exec("update userdata set userid = 'U1', regdate = '2000-01-01'");
        type(a, R.id.etPwd, "secret");
        press(a, "注册");
        assertEquals("保存成功!", toast());
        assertEquals(1, count("userdata"));
        assertEquals("U1|2000-01-01", query("select userid || '|' || regdate from userdata"));

        // Clear empties the email field. Recovery is then tried with an empty email, an unknown
        // one and a known one, and the last shows the saved password.
        press(a, "清除");
        assertEquals("", text(a, R.id.etEmail));
        press(a, "找回密码");
        assertEquals("请输入电子邮箱。保存失败！", toast());
        type(a, R.id.etEmail, "wang@example.com");
        press(a, "找回密码");
        assertEquals("邮箱不存在！", toast());
        type(a, R.id.etEmail, "li@example.com");
        press(a, "找回密码");
        assertEquals("请记住密码：secret", toast());

        // Login refuses an empty password, keeps the screen open after a wrong one, and closes it
        // on success.
        type(a, R.id.etPwd, "");
        press(a, "登录");
        assertEquals("请输入密码。", toast());
        type(a, R.id.etPwd, "old");
        press(a, "登录");
        assertEquals("邮箱或密码错误！", toast());
        assertFalse(a.isFinishing());
        type(a, R.id.etPwd, "secret");
        press(a, "登录");
        assertEquals("登录成功！", toast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginCancelClosesAndEmptyEmailIsRefused() {
        Activity a = open(myPage, R.id.pan5);
        press(a, "登录");
        assertEquals("请输入电子邮箱。", toast());
        // Cancel closes the screen even while the form is empty.
        press(a, "取消");
        assertTrue(a.isFinishing());
    }
}
