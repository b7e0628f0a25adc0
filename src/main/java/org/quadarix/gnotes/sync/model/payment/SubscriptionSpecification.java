/*
 * Holds a subscription product id, period text and integer price.
 */
package org.quadarix.gnotes.sync.model.payment;

public class SubscriptionSpecification {
  public String productId;
  public String period;
  public int price;
}
