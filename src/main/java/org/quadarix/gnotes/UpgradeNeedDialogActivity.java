/*
 * Shows the upgrade prompt from an activity with a dialog-style window. The theme is applied
 * before super.onCreate so it takes effect. The window is set up, then a dialog offers upgrade or
 * cancel. Its dismiss listener receives this activity, and cancel has no listener of its own.
 */
package org.quadarix.gnotes;

import android.os.Bundle;

import migu.dayup.gnotes.R;

import org.quadarix.activities.BaseAcitivity;
import org.quadarix.gnotes.util.ScreenUtils;
import org.quadarix.gnotes.util.ThemeUtils;
import org.quadarix.widget.GNotesDialog;

public class UpgradeNeedDialogActivity extends BaseAcitivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);

        super.onCreate(savedInstanceState);
        setupDialogWindow();
        ScreenUtils.setupWindow(getWindow(), 0);

        GNotesDialog dialog = new GNotesDialog(this);
        dialog.setTitle(R.string.g_upgrade);
        dialog.setMessage(R.string.dialog_upgrade_content);

        dialog.setPositiveButton(R.string.g_upgrade,
                new UpgradeConfirmListener(this));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setOnDismissListener(new UpgradeDialogDismissListener(this));

        dialog.show();
    }

}
