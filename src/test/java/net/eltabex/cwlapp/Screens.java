package net.eltabex.cwlapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Drives the app's screens the way a user does: panels, buttons, menu items, dialogs, lists. */
final class Screens {
    private Screens() {
    }

    /** Starts the launcher screen on a fresh copy of the asset database. */
    static ActivityController<MainActivity> launch() {
        File dir = new File(DBManager.DB_PATH);
        dir.mkdirs();
        new File(dir, DBManager.DB_NAME).delete();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static MainActivity startApp() {
        return launch().get();
    }

    /** Clicks a view (a panel) and sets up the screen that the click starts. */
    static <T extends Activity> T open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return started(from);
    }

    /** Sets up the screen that the activity started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts that a screen shows, a line for each row of views. */
    static String screen(Activity a) {
        StringBuilder out = new StringBuilder();
        show(a.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void show(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                show(((ViewGroup) v).getChildAt(i), out);
            }
            if (v instanceof LinearLayout && ((LinearLayout) v).getOrientation() == LinearLayout.HORIZONTAL) {
                out.append('\n');
            }
        }
    }

    /** Presses the button that shows this text. */
    static void press(Activity a, String label) {
        Button b = find(a.getWindow().getDecorView(), label);
        if (b == null) {
            throw new AssertionError("no button " + label);
        }
        b.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Button find(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    static void menu(Activity a, int itemId) {
        a.onOptionsItemSelected(new RoboMenuItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Answers the open confirm dialog with one of its buttons (AlertDialog.BUTTON_...). */
    static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The entries of the open chooser dialog. */
    static CharSequence[] choices() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
    }

    static void choose(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        ShadowLooper.idleMainLooper();
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lvList1);
    }

    /** A list row's view with this id, as the list's adapter makes it. */
    static View row(Activity a, int position, int viewId) {
        ListView lv = list(a);
        return lv.getAdapter().getView(position, null, lv).findViewById(viewId);
    }

    static String rowText(Activity a, int position, int viewId) {
        return ((TextView) row(a, position, viewId)).getText().toString();
    }

    /** Taps a list row. */
    static void tap(Activity a, int position) {
        ListView lv = list(a);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position,
                lv.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    private static SQLiteDatabase database() {
        return SQLiteDatabase.openDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /** The first column of the first row of a query on the app's database, or null. */
    static String query(String sql, String... args) {
        SQLiteDatabase db = database();
        try (Cursor cur = db.rawQuery(sql, args)) {
            return cur.moveToFirst() ? cur.getString(0) : null;
        } finally {
            db.close();
        }
    }

    static int count(String table) {
        return Integer.parseInt(query("select count(*) from " + table));
    }

    static void exec(String sql, Object... args) {
        SQLiteDatabase db = database();
        db.execSQL(sql, args);
        db.close();
    }

    /**
     * The cursors and database connections that the app opened and has not closed, each as the
     * app's files and lines that opened it.
     */
    static List<String> leaks() {
        List<String> out = new ArrayList<>();
        for (Throwable t : ShadowCloseGuard.getErrors()) {
            StringBuilder at = new StringBuilder();
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith("net.eltabex.cwlapp.")) {
                    at.append(e.getFileName()).append(':').append(e.getLineNumber()).append(' ');
                }
            }
            // What the host opens while it starts a screen has no frame of the app's own.
            if (at.length() > 0 && !at.toString().startsWith("Screens")) {
                out.add(at.toString());
            }
        }
        return out;
    }
}
