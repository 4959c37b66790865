/*
 * Holds one command word and tests it against the POP3 command names while ignoring case.
 */
package com.torrovel.util.pop;

public class PopRequestCommand {
  public static final String APOP = "APOP";
  public static final String DELE = "DELE";
  public static final String LAST = "LAST";
  public static final String LIST = "LIST";
  public static final String NOOP = "NOOP";
  public static final String PASS = "PASS";
  public static final String QUIT = "QUIT";
  public static final String RETR = "RETR";
  public static final String RSET = "RSET";
  public static final String STAT = "STAT";
  public static final String TOP = "TOP";
  public static final String UIDL = "UIDL";
  public static final String USER = "USER";
  /**
   * Kept exactly as set or parsed and not converted to upper case. For example, "retr" prints as
   * "retr", yet isRetr returns true.
   */
  private String command;

  public void clear() {
    // A null command makes PopRequest.toString return an empty string.
    this.command = null;
  }

  /**
   * Every isX check dereferences command, so callers must make sure isNull is false first.
   */
  public boolean isApop() {
    return this.command.equalsIgnoreCase(APOP);
  }

  public boolean isDele() {
    return this.command.equalsIgnoreCase(DELE);
  }

  public boolean isLast() {
    return this.command.equalsIgnoreCase(LAST);
  }

  public boolean isList() {
    return this.command.equalsIgnoreCase(LIST);
  }

  public boolean isNoop() {
    return this.command.equalsIgnoreCase(NOOP);
  }

  public boolean isNull() {
    if (this.command == null) {
      return true;
    }

    return false;
  }

  public boolean isPass() {
    return this.command.equalsIgnoreCase(PASS);
  }

  public boolean isQuit() {
    return this.command.equalsIgnoreCase(QUIT);
  }

  public boolean isRetr() {
    return this.command.equalsIgnoreCase(RETR);
  }

  public boolean isRset() {
    return this.command.equalsIgnoreCase(RSET);
  }

  public boolean isStat() {
    return this.command.equalsIgnoreCase(STAT);
  }

  public boolean isTop() {
    return this.command.equalsIgnoreCase(TOP);
  }

  public boolean isUidl() {
    return this.command.equalsIgnoreCase(UIDL);
  }

  public boolean isUser() {
    return this.command.equalsIgnoreCase(USER);
  }

  public void setCommand(String command) {
    this.command = command;
  }

  public String toString() {
    return this.command;
  }
}
