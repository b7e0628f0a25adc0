/*
 * Holds an order's frequency text, count and integer price.
 */
package org.quadarix.gnotes.sync.model.payment;

public class OrderSpecification {
  public String frequency;
  public int count;
  public int price;
}
