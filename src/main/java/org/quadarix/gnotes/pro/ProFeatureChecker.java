/*
 * Gates a pro feature. It refreshes purchase state from billing and returns true when the account
 * is pro. Otherwise it opens UserUpgradeActivity and returns false. getInstance builds a new
 * checker on each call.
 */
package org.quadarix.gnotes.pro;

import android.content.*;
import org.quadarix.gnotes.UserUpgradeActivity;
import org.quadarix.gnotes.pay.PayHelper;

public class ProFeatureChecker {
  public static ProFeatureChecker getInstance() {
    return new ProFeatureChecker();
  }

  public boolean check(Context context, ProFeatureType type) {
    PayHelper.refresh(context);
    if (ProAccountManager.getInstance().isPro()) {
      return true;
    }
    context.startActivity(new Intent(context, UserUpgradeActivity.class));
    return false;
  }
}
