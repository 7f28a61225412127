/*
 * Static helpers for the app's screens. They show a toast from any thread, build the script-choice
 * and site-entry dialogs, parse and format decimals that may use a comma, format dates, and read
 * one cookie value from the WebView CookieManager. Both dialog builders return a Dialog that has
 * not been shown, so the caller must call show on it.
 */
package com.ixtalio.freebitcoinbot.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilities {

    /**
     * The toast is posted to the UI thread, so background threads can call this helper. tempo is
     * passed as the Toast duration, for example Toast.LENGTH_SHORT.
     */
    public static void Mensagem(Activity context, final String msg, final int tempo) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, tempo).show();
            }
        });
    }


    /**
     * Callback that receives the site dialog's text when OK is pressed.
     */
    public interface InputTextDialog {
        void onClickListener(String url);
    }

    public static Dialog MostrarDialogoScripts(Activity activity, int scriptSel, DialogInterface.OnClickListener oSelScript, DialogInterface.OnClickListener oCancelar) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // scriptSel indexes this array, so 0 preselects Lost-double and 4 preselects Custom, while
        // -1 shows no selection.
        CharSequence[] items = {"Lost-double", "Lost-double high-stakes", "Lost4-set32", "Lost4-set128", "Custom"};
        // OK has no listener and only dismisses the dialog; the choice is reported to oSelScript
        // each time an item is tapped.
        builder.setTitle("Select Script")
                .setSingleChoiceItems(items, scriptSel, oSelScript)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel",oCancelar);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    public static Dialog MostrarDialogoSite(Activity activity,String site, InputTextDialog func) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(site);
        builder.setView(input);


        builder.setTitle("Select Site")

                // Set the action buttons
                .setPositiveButton("OK", (dialog, id) -> {
                    // The text is passed on exactly as entered, with no format check.
                    func.onClickListener(input.getText().toString());

                });
        return builder.create();
    }


    public static boolean TestarDuplo(String sString) {
        try {
            // Commas become dots, so "0,5" parses as 0.5, while "1.000,5" becomes "1.000.5" and
            // returns false.
            Double.parseDouble(sString.replace(",", "."));
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public static String FormatarBitcoin(Double bitcoin) {
        final DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        // The comma separator is swapped back to a dot below. With eight fixed places, 0.5 becomes
        // "0.50000000", and grouping never applies because the pattern has none.
        decimalSymbols.setDecimalSeparator(',');
        decimalSymbols.setGroupingSeparator('.');
        String format = "0.00000000";
        final DecimalFormat decimalFormat = new DecimalFormat(format, decimalSymbols);
        String retorno = decimalFormat.format(bitcoin);

        return retorno.replace(",", ".");

    }

    public static String ConverterDataHora(Date data) {
        // Formats in the default locale and time zone, to the minute with no seconds.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return df.format(data);

    }

    public static String GetCookie(String siteName, String cookieName) {
        String cookie = CookieManager.getInstance().getCookie(siteName);
        if (cookie == null) {
            return null;
        }

        // The header has the form "a=1; b=2". A part matches if it contains cookieName anywhere,
        // so a longer name or a value holding the text can win first. The result is null when no
        // part matches.
        String[] cookieParts = cookie.split(";");
        String ourCookie = null;
        for (String cookiePart : cookieParts) {
            if (cookiePart.contains(cookieName)) {
                String[] nameAndValue = cookiePart.split("=", 2);
                ourCookie = nameAndValue[1];
                break;
            }
        }
        return ourCookie;
    }

    public static double ConverterDuplo(String texto) {
        // Follows the same comma-to-dot rule as TestarDuplo. Non-numeric text throws
        // NumberFormatException, and TestarDuplo can check the text first.
        return Double.valueOf(texto.replace(",", "."));
    }
}
