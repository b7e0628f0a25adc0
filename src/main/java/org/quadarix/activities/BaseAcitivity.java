/*
 * Gives activities a helper that turns their window into a borderless, see-through dialog.
 */
package org.quadarix.activities;

import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class BaseAcitivity extends FragmentActivity {

    /**
     * Must be called before setContentView, since requestFeature throws once content is set; the
     * transparent background leaves only the layout's own shapes visible.
     */
    protected void setupDialogWindow() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
