/*
 * Builds the alert dialog the activity shows when the joke request fails or the server answers
 * with an unsuccessful status.
 */
package elnevan.chucknorristhelegend;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class ErrorRetrievingJokesAlertDialogFragment extends DialogFragment{
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button has a null listener, so tapping it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage("Looks like Chuck Norris just stopped the whole Internet!")
                .setTitle("Bummer!")
                .setPositiveButton("Try Again Later", null);
        return builder.create();
    }
}
