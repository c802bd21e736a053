package net.eltabex.cwlapp;

import android.content.Context;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers shared by every screen: messages, document numbers and today's date.
 */
public class clsCommon {

    /**
     * Shows a message as a toast, so any context will do. bLong keeps it on screen longer.
     */
    public static void ShowMsg(Context context, String tMsg, boolean bLong) {
        Toast.makeText(context, tMsg, bLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * A document number: the prefix followed by the current time, e.g. "B20261217083015".
     */
    public static String getNo(String tPrefix) {
        return tPrefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * Today as yyyy-MM-dd, the form in which dates are stored.
     */
    public static String getStringDateShort() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * The number in a field's text, or 0 when the text is empty or no number, so that a save
     * refuses it with the same message as 0.
     */
    public static double getDouble(String tStr) {
        try {
            return Double.valueOf(tStr);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
