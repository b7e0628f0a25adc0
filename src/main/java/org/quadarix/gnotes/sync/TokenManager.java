/*
 * Returns the current token by asking the account manager on every call, without keeping a copy.
 */
package org.quadarix.gnotes.sync;

import org.quadarix.gnotes.account.AccountManager;

public class TokenManager {
  private final AccountManager accountManager;

  public TokenManager(AccountManager accountManager) {
    this.accountManager = accountManager;
  }

  public String getToken() {
    return accountManager.getToken();
  }
}
