/*
 * Shows a dialog for the stop-after-gain and stop-after-loss settings. It loads the two saved
 * values and their enable flags from Preferences into two text fields and two checkboxes. Each
 * text field stays enabled only while its checkbox is ticked. All four values are written back
 * only when OK is pressed, and Cancel discards the edits.
 */
package com.ixtalio.freebitcoinbot.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixtalio.freebitcoinbot.R;
import com.ixtalio.freebitcoinbot.utils.Preferences;

public class DialogoStop {

    public static void ShowStop(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Custom Bet Stop");
        // The layout is inflated with a null parent because the dialog supplies its container
        // through setView.
        View vlayout = activity.getLayoutInflater().inflate(R.layout.layout_dialogo_stop, null);
        final Preferences preferences = new Preferences(activity);

        final EditText txtStopAfterGain = vlayout.findViewById(R.id.txtStopAfterGain);
        final EditText txtStopAfterLoss = vlayout.findViewById(R.id.txtStopAfterLoss);
        final CheckBox chkStopGain = vlayout.findViewById(R.id.chkStopGain);
        final CheckBox chkStopLoss = vlayout.findViewById(R.id.chkStopLoss);

        txtStopAfterGain.setText(preferences.getStopAfterGain());
        txtStopAfterLoss.setText(preferences.getStopAfterLoss());
        chkStopGain.setChecked(preferences.isEnableStopAfterGain());
        chkStopLoss.setChecked(preferences.isEnableStopAfterLoss());
        // The enabled states are set by hand here, because the listeners are not attached yet and
        // so the setChecked calls above do not fire them.
        txtStopAfterGain.setEnabled(preferences.isEnableStopAfterGain());
        txtStopAfterLoss.setEnabled(preferences.isEnableStopAfterLoss());
        chkStopGain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                txtStopAfterGain.setEnabled(isChecked);
            }
        });
        chkStopLoss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                txtStopAfterLoss.setEnabled(isChecked);
            }
        });

        // These calls set the same states again after the listeners exist. setChecked with an
        // unchanged value does not invoke the listener, so the enabled states set above stay as
        // they are.
        chkStopGain.setChecked(preferences.isEnableStopAfterGain());
        chkStopLoss.setChecked(preferences.isEnableStopAfterLoss());

        builder.setView(vlayout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is stored as typed, without a numeric check. A disabled field
                        // still has its text saved, so turning a stop off keeps its last
                        // threshold.
                        preferences.setStopAfterGain(txtStopAfterGain.getText().toString());
                        preferences.setStopAfterLoss(txtStopAfterLoss.getText().toString());
                        preferences.setEnableStopAfterGain(chkStopGain.isChecked());
                        preferences.setEnableStopAfterLoss(chkStopLoss.isChecked());
                    }
                });
        // Setting Negative "Cancel" Button
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling closes the dialog and leaves the preferences untouched.
                        dialog.cancel();
                    }
                });

        builder.show();
    }
}
