/*
 * A one-button dialog that shows the move-back message; its button opens the system details
 * settings screen for this app.
 */
package org.quadarix.widget;

import android.app.AlertDialog;
import android.content.*;
import android.net.Uri;
import android.provider.Settings;
import migu.dayup.gnotes.R;

public class MoveBackDialog extends AlertDialog implements DialogInterface.OnClickListener {
  public MoveBackDialog(Context context) {
    super(context);
    setMessage(context.getString(R.string.move_back_message));
    setButton(BUTTON_POSITIVE, context.getString(R.string.move_back_settings), this);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Uri.fromParts gives package: followed by this app's name, the form this settings action
    // takes. which is ignored because there is only one button.
    getContext().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", getContext().getPackageName(), null)));
  }
}
