/*
 * Holds one request line as a command word plus an optional argument string. It is filled piece by
 * piece by callers, or parsed from a raw line by setRequest. toString rebuilds the line as the
 * command, a space and the argument; it drops the argument when absent and gives an empty string
 * when no command is set.
 */
package com.torrovel.util.pop;

public class PopRequest {

  private PopRequestArgument argument;
  private PopRequestCommand command = new PopRequestCommand();

  public PopRequest() {
    this.argument = new PopRequestArgument();
  }
  
  public void clear() {
    this.command.clear();
    this.argument.clear();
  }

  public PopRequestArgument getArgument() {
    return this.argument;
  }

  public PopRequestCommand getCommand() {
    return this.command;
  }

  private void parse( String lineRaw ) {
    // A null or empty line leaves both parts cleared.
    if ( lineRaw == null || lineRaw.length() == 0 ) {
      return;
    }
    this.parseRequest( lineRaw.trim() );
  }
  
  /**
   * Splits at the first space only. Example: "RETR 5" gives command "RETR" and argument "5", while
   * "TOP 1 10" gives argument "1 10".
   */
  private void parseRequest( String lineRaw ) {
    int startPosition = 0;
    int endPosition = 0;
    if ( ( endPosition = lineRaw.indexOf( " " ) ) != -1 ) {
      this.argument.setArgument( lineRaw.substring( endPosition + 1 ) );
      this.command.setCommand( lineRaw.substring( startPosition, endPosition ) );
    } else {
      this.command.setCommand( lineRaw );
    }
  }
  
  public void setRequest( String requestTextLine ) {
    // Clearing first keeps a line without an argument from inheriting the previous request's
    // argument.
    this.clear();
    this.parse( requestTextLine );
  }

  public String toString() {
    if ( this.command.isNull() ) {
      return "";
    }
    if ( this.argument.isNull() ) {
      return this.command.toString();
    }
    return new StringBuffer( this.command.toString() ).append( " " ).append( this.argument.toString() ).toString();
  }
}
