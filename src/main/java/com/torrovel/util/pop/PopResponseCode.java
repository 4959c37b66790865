/*
 * Holds the status token of a reply. isOk and isError compare it exactly and case-sensitively with
 * "+OK" and "-ERR", so any other token, such as "+ok", is neither. Both comparisons need a
 * non-null code, so callers should check isNull first.
 */
package com.torrovel.util.pop;

public class PopResponseCode {
  public static final String OK = "+OK";
  public static final String ERROR = "-ERR";
  private String code = null;

  public String toString() {
    return this.code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public boolean isNull() {
    if (this.code == null) {
      return true;
    }

    return false;
  }

  public boolean isOk() {
    return this.code.equals(OK);
  }

  public boolean isError() {
    return this.code.equals(ERROR);
  }

  public void setOk() {
    this.code = OK;
  }

  public void setError() {
    this.code = ERROR;
  }

  public void clear() {
    this.code = null;
  }
}
