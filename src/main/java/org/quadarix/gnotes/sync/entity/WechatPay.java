/*
 * Holds a payment order id, prepay id and paid flag.
 */
package org.quadarix.gnotes.sync.entity;

public class WechatPay {
  public String orderId;
  public String prepayId;
  public boolean paid;
}
