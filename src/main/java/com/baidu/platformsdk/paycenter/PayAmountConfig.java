/*
 * Holds one card channel's display name, its amount list and its allowed card-number and password
 * lengths. The getters return the stored lists themselves, so changes made through them affect
 * this object.
 */
package com.baidu.platformsdk.paycenter;

import java.util.ArrayList;
import java.util.List;

public class PayAmountConfig {

  private String name;
  private List<Long> amounts = new ArrayList<Long>();
  /**
   * Both length lists start empty rather than null; a setter can still store null.
   */
  private List<Integer> cardLengths = new ArrayList<Integer>(1);
  private List<Integer> passwordLengths = new ArrayList<Integer>(1);

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<Long> getAmounts() {
    return amounts;
  }

  public void setAmounts(List<Long> amounts) {
    this.amounts = amounts;
  }

  public List<Integer> getCardLengths() {
    return cardLengths;
  }

  public void setCardLengths(List<Integer> cardLengths) {
    this.cardLengths = cardLengths;
  }

  public List<Integer> getPasswordLengths() {
    return passwordLengths;
  }

  public void setPasswordLengths(List<Integer> passwordLengths) {
    this.passwordLengths = passwordLengths;
  }
}
