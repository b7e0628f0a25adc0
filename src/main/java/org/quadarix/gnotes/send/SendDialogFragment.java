/*
 * Dialog that shows the note text from the activity's note_editor view. Its positive button starts
 * an ACTION_SEND intent carrying that text as plain text.
 */
package org.quadarix.gnotes.send;

import android.app.*;
import android.content.*;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;
import migu.dayup.gnotes.R;

public class SendDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
  public static SendDialogFragment newInstance() {
    return new SendDialogFragment();
  }

  String text() {
    // Reads the view anew on each call, once for the message and again when sending. The hosting
    // activity must contain note_editor as a TextView.
    return ((TextView) getActivity().findViewById(R.id.note_editor)).getText().toString();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity()).setMessage(text())
        .setPositiveButton(R.string.note_send, this).create();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text()));
  }
}
