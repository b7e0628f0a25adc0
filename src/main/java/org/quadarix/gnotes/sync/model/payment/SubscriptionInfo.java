/*
 * Holds whether a subscription is paid, its expiry time and its renewal flag.
 */
package org.quadarix.gnotes.sync.model.payment;

public class SubscriptionInfo {
  public boolean paid;
  public long expiryTime;
  public boolean autoRenewing;
}
