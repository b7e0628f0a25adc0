/*
 * An AlertDialog whose message and positive or negative button labels can be given as string
 * resource ids, resolved through the dialog's context.
 */
package org.quadarix.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GNotesDialog extends AlertDialog {
  public GNotesDialog(Context context) {
    super(context);
  }

  public void setMessage(int resId) {
    setMessage(getContext().getString(resId));
  }

  /**
   * As with AlertDialog.setButton, call these before show so the buttons are created.
   */
  public void setPositiveButton(int resId, DialogInterface.OnClickListener l) {
    setButton(BUTTON_POSITIVE, getContext().getString(resId), l);
  }

  public void setNegativeButton(int resId, DialogInterface.OnClickListener l) {
    setButton(BUTTON_NEGATIVE, getContext().getString(resId), l);
  }
}
