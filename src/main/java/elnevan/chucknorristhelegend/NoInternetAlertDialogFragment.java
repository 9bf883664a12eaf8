/*
 * Builds the dialog the activity shows, instead of sending a request, when no connected network is
 * found. Its single button opens the device settings and then closes the dialog.
 */
package elnevan.chucknorristhelegend;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class NoInternetAlertDialogFragment extends DialogFragment{
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage("Looks like Chuck Norris turned off your mobile data!")
                .setTitle("Bummer!")
                .setPositiveButton("Turn it on", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //open the device settings and cancel the dialog
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        // Opens the top-level settings screen rather than a mobile data page, so
                        // the user must find the network option there.
                        NoInternetAlertDialogFragment.this.startActivity(intent);
                        // Cancelling rather than dismissing also runs any cancel listener on the
                        // dialog.
                        dialog.cancel();
                    }
                });
        return builder.create();
    }
}
