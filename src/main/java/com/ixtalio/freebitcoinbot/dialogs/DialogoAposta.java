/*
 * Builds an alert dialog over the inflated layout_dialogo_aposta view and fills its two fields
 * from a single Preferences object. The same object and the same field references are captured by
 * the button listeners. Those listeners run only after ShowAposta has returned, when the user taps
 * a button.
 */
package com.ixtalio.freebitcoinbot.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixtalio.freebitcoinbot.R;
import com.ixtalio.freebitcoinbot.utils.Preferences;

public class DialogoAposta {

    /**
     * Edits the start bet and the multiplier kept in Preferences. Nothing is saved until OK is
     * pressed; Cancel drops every change made in the dialog.
     */
    public static void ShowAposta(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Custom Bet Values");
        View vlayout = activity.getLayoutInflater().inflate(R.layout.layout_dialogo_aposta, null);
        // One instance is shared by the code that fills the fields and the OK listener, so the
        // listener writes through the same object the values were read from.
        final Preferences preferences = new Preferences(activity);

        final EditText txtStartBet = vlayout.findViewById(R.id.txtStartBet);
        final EditText txtMultiply = vlayout.findViewById(R.id.txtMultiply);
        txtStartBet.setText(preferences.getStartBet());
        txtMultiply.setText(preferences.getMultiply());

        builder.setView(vlayout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves the raw field text as it stands when OK is tapped, with no parsing or
                // range check here.
                preferences.setStartBet(txtStartBet.getText().toString());
                preferences.setMultiply(txtMultiply.getText().toString());
            }
        });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel never reaches a setter, so any edits in the fields are simply
                        // discarded with the dialog.
                        dialog.cancel();
                    }
                });

        // Returns at once; the saving happens later, inside the OK callback.
        builder.show();
    }
}
