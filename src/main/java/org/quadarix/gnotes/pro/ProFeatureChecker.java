package org.quadarix.gnotes.pro;

import android.content.*;
import org.quadarix.gnotes.UserUpgradeActivity;

public class ProFeatureChecker {
  public static ProFeatureChecker getInstance() {
    return new ProFeatureChecker();
  }

  public boolean check(Context context, ProFeatureType type) {
    if (ProAccountManager.getInstance().isPro()) {
      return true;
    }
    context.startActivity(new Intent(context, UserUpgradeActivity.class));
    return false;
  }
}
