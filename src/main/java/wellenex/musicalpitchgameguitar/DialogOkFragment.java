/*
 * Builds a one-button alert dialog whose title, message and ad-free flag travel through the
 * fragment's argument Bundle, so instances must come from newInstance for onCreateDialog to find
 * them. The OK handler uses the flag to decide whether to close only the dialog or the hosting
 * activity as well.
 */
package wellenex.musicalpitchgameguitar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class DialogOkFragment extends DialogFragment {
    public static DialogOkFragment newInstance(String title, String message, boolean adfree) {
        DialogOkFragment frag = new DialogOkFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("adfree", adfree);
        frag.setArguments(args);
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        final boolean adfree = getArguments().getBoolean("adfree");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With the flag set, OK finishes the whole activity; the null check covers a
                // fragment no longer attached to an activity when the button is pressed.
                if (adfree && DialogOkFragment.this.getActivity() != null) {
                    DialogOkFragment.this.getActivity().finish();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        return alertDialogBuilder.create();
    }
}
