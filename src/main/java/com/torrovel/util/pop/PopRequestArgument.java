/*
 * Stores the raw argument text that follows the command, and splits it at the first space on
 * demand.
 */
package com.torrovel.util.pop;

public class PopRequestArgument {

  private String argument;

  public void clear() {
    this.argument = null;
  }

  /**
   * Example: "1 10" gives "1", and "a b c" gives "a". With no space, the whole argument is
   * returned.
   */
  public String getFirstArgument() {
    if ( this.argument == null ) {
      return null;
    }
    int startPosition = 0;
    int endPosition = 0;
    if ( ( endPosition = this.argument.indexOf( " " ) ) != -1 ) {
      return this.argument.substring( startPosition, endPosition ).trim();
    } else {
      return this.argument;
    }
  }

  /**
   * Example: "1 10" gives "10", and "a b c" gives "b c". With no space, the whole argument is
   * returned, the same as getFirstArgument.
   */
  public String getSecondArgument() {
    if ( this.argument == null ) {
      return null;
    }
    int startPosition = 0;
    int endPosition = 0;
    if ( ( endPosition = this.argument.indexOf( " " ) ) != -1 ) {
      return this.argument.substring( endPosition + 1 ).trim();
    } else {
      return this.argument;
    }
  }

  public boolean isNull() {
    if ( this.argument == null )     {
      return true;
    } else {
      return false;
    }
  }
  
  public void setArgument( String argument ) {
    this.argument = argument;
  }

  public String toString() {
    return this.argument;
  }
}
