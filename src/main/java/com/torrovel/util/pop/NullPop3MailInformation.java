/*
 * A mail entry whose isNull reports true; it marks a UIDL line that could not be used.
 */
package com.torrovel.util.pop;

public class NullPop3MailInformation extends Pop3MailInformation {

  public boolean isNull() {
    return true;
  }
}
