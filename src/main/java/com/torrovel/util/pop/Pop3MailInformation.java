/*
 * Holds one mailbox message's number, size and uid, filled in through setters. As a Nullable, it
 * always reports that it is not null.
 */
package com.torrovel.util.pop;

public class Pop3MailInformation implements Nullable {
  private int number;
  private int size;
  private String uid;

  public int getNumber() {
    return this.number;
  }

  public int getSize() {
    return this.size;
  }

  public String getUid() {
    return this.uid;
  }

  public boolean isNull() {
    return false;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }
}
