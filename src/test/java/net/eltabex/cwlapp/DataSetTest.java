/*
 * Drives the settings hub's data panel under Robolectric. It gets there by opening panel 5 from
 * the start screen and then panel 6, and inserts one cost centre row before each test. Backup is
 * checked through the path named in its toast, and restore by feeding the chooser a result.
 * Initialise and delete-all are checked by answering their dialogs, first No and then Yes.
 */
package net.eltabex.cwlapp;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static net.eltabex.cwlapp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** J10: backup, restore, initialise and delete all, from the settings hub's data panel. */
@RunWith(RobolectricTestRunner.class)
public class DataSetTest {
    /**
     * The tables that delete-all must empty. Currency is not in the list because the test checks
     * that it keeps its row.
     */
    private static final String[] DELETED = {"bankdetail", "expdetail", "expcategory", "vendor",
            "customer", "costcenter", "profitcenter", "businessarea"};
    private Activity dataSet;

    @Before
    public void openDataSettings() {
        dataSet = open(open(startApp(), R.id.pan5), R.id.pan6);
        exec("insert into costcenter (id, code, dscr) values (1, 'D1', '财务部')");
    }

    /** Backs up from panel 1 and returns the backup file that the message names. */
    private File backUp() {
        // The storage state is set to mounted before the click, and the failure test sets it to
        // removed instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dataSet.findViewById(R.id.pan1).performClick();
        String msg = toast();
        assertTrue(msg, msg.startsWith("数据库成功备份到："));
        // The toast ends with the backup's path, and that path becomes the returned File.
        return new File(msg.substring("数据库成功备份到：".length()));
    }

    @Test
    public void backupWritesTheDatabaseToExternalStorage() {
        File bak = backUp();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "mycwlbak"), bak.getParentFile());
        // The name must be "cwldat_", eight digits, an underscore, six digits and ".bak". Having
        // the same length as the live database file shows that the whole file was copied.
        assertTrue(bak.getName().matches("cwldat_\\d{8}_\\d{6}\\.bak"));
        assertEquals(new File(DBManager.DB_PATH, DBManager.DB_NAME).length(), bak.length());
    }

    @Test
    public void backupWithoutStorageFails() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        dataSet.findViewById(R.id.pan1).performClick();
        assertEquals("失败！", toast());
    }

    /** Chooses a file in the chooser that panel 2 opens. */
    private void restore(Uri chosen) {
        dataSet.findViewById(R.id.pan2).performClick();
        Intent chooser = shadowOf(dataSet).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Delivers the chooser's result straight back to the activity, as if the user had picked
        // this Uri.
        shadowOf(dataSet).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(chosen));
    }

    @Test
    public void restoreBringsBackTheBackup() {
        File bak = backUp();
        // Changes made after the backup: restore must undo them, so afterwards only D1 is left.
        exec("insert into costcenter (id, code, dscr) values (2, 'D2', '销售部')");
        exec("delete from costcenter where id=1");

        // A content Uri whose last segment is the backup's file name, from which the restore is
        // expected to locate the file.
        restore(Uri.parse("content://downloads/document/" + bak.getName()));
        assertEquals("数据库成功恢复！从文件：" + bak.getPath(), toast());
        assertEquals("D1", query("select group_concat(code) from costcenter"));
    }

    @Test
    public void restoreOfAnUnreadableChoiceFails() {
        restore(Uri.fromFile(new File("/sdcard/Download/none.bak")));
        assertEquals("失败！", toast());
        // A failed restore leaves the table as it was, with one row.
        assertEquals(1, count("costcenter"));
    }

    @Test
    public void initialiseReplacesTheDatabaseWithTheAssetAfterConfirm() {
        // Emptying currency first shows that a confirmed initialise brings back the asset's RMB
        // row, while No keeps the inserted cost centre.
        exec("delete from currency");
        dataSet.findViewById(R.id.pan3).performClick();
        answer(BUTTON_NEGATIVE);
        assertEquals(1, count("costcenter"));

        dataSet.findViewById(R.id.pan3).performClick();
        answer(BUTTON_POSITIVE);
        assertEquals("完成！", toast());
        assertEquals(0, count("costcenter"));
        assertEquals("RMB", query("select code from currency"));
    }

    @Test
    public void deleteAllEmptiesTheDataTablesAfterConfirm() {
        for (String table : DELETED) {
            // "insert or ignore" means a table that already has a row with id 1 does not break the
            // setup.
            exec("insert or ignore into " + table + " (id) values (1)");
        }
        dataSet.findViewById(R.id.pan4).performClick();
        answer(BUTTON_NEGATIVE);
        assertEquals(1, count("vendor"));

        dataSet.findViewById(R.id.pan4).performClick();
        answer(BUTTON_POSITIVE);
        assertEquals("完成！", toast());
        for (String table : DELETED) {
            assertEquals(table, 0, count(table));
        }
        assertEquals(1, count("currency"));
    }
}
