/*
 * Parses one server status line into a PopResponseCode and a message buffer: the code is the text
 * before the first space, and the message is the trimmed rest. toString rebuilds the line from
 * those two parts. setResponse clears both before parsing, so each reply replaces the previous
 * one. addMessage can append further text, and getArguments splits the message on spaces.
 */
package com.torrovel.util.pop;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class PopResponse {
  public static final String ERROR_ACCESS_DENIED = "access denied";
  public static final String ERROR_ALREADY_CONNECTED = "you are alreay connected";
  public static final String ERROR_ALREADY_DELETED = "already deleted";
  public static final String ERROR_AUTHENTICATION_FAILED = "invalid auth or access denied";
  public static final String ERROR_CLOSE_CONNECTION = "error closing connection";
  public static final String ERROR_CONNECT_FULL = "connect full";
  public static final String ERROR_INVALID_COMMAND = "invalid command";
  public static final String ERROR_MESSAGE_DELETED = "message deleted";
  public static final String ERROR_NO_SUCH = "no such message";
  public static final String ERROR_NOT_REMOVE = "some deleted messages were not removed";
  public static final String ERROR_NOT_USE_HERE = "cannot use command here";
  public static final String ERROR_OUT_OF_RANGE = "message out of range";
  public static final String ERROR_SYNTAX = "syntax error";
  public static final String ERROR_SYSTEM_ERROR = "system error";
  public static final String ERROR_UNABLE_USER = "unable user";
  public static final String SERVER_CLOSE = " closing session";
  public static final String SERVER_READY = " POP3 server ready";
  public static final String SERVER_BUSY = " POP3 server busy";
  private PopResponseCode code;
  /**
   * A single buffer reused across responses and emptied in place by clearMessage.
   */
  private StringBuffer messageBuffer = new StringBuffer();

  public PopResponse() {
    code = new PopResponseCode();
  }

  public void addMessage(String message) {
    this.messageBuffer.append(message);
  }

  public void clear() {
    this.code.clear();
    this.clearMessage();
  }

  private String clearMessage() {
    String message = this.messageBuffer.toString();
    // Deleting the whole length empties the buffer while still returning the old text.
    this.messageBuffer.delete(0, message.length());

    return message;
  }

  public PopResponseCode getCode() {
    return this.code;
  }

  public String getMessage() {
    return this.messageBuffer.toString();
  }

  private void parse(String lineRaw) {
    // The length is checked before trimming. Example: "+O" is ignored, but three spaces pass, are
    // trimmed to "", and set the code to "" rather than leaving it null.
    if (lineRaw == null || lineRaw.length() < 3) {
      return;
    }

    this.parseResponse(lineRaw.trim());
  }

  /**
   * Example: the message "2 320" gives ["2", "320"]. StringTokenizer skips empty tokens, so
   * repeated spaces collapse.
   */
  public String[] getArguments() {
    ArrayList list = new ArrayList();
    StringTokenizer tokenizer =
      new StringTokenizer(this.messageBuffer.toString(), " ");
    while (tokenizer.hasMoreTokens()) {
      list.add(tokenizer.nextToken());
    }
    return this.toStringArray(list);
  }

  private String[] toStringArray(ArrayList list) {
    final String[] stringArray = new String[list.size()];
    list.toArray(stringArray);

    return stringArray;
  }

  private void parseResponse(String lineRaw) {
    int startPosition = 0;
    int endPosition = 0;
    // Example: "+OK 2 320" gives code "+OK" and message "2 320", while "+OK" alone gives code
    // "+OK" and an empty message.
    if ((endPosition = lineRaw.indexOf(" ")) != -1) {
      // The message is appended, so this step relies on setResponse having cleared the buffer
      // first.
      this.messageBuffer.append(lineRaw.substring(endPosition + 1).trim());
      this.code.setCode(lineRaw.substring(startPosition, endPosition));
    } else {
      this.code.setCode(lineRaw);
    }
  }

  public void setResponse(String responseTextLine) {
    this.clear();
    this.parse(responseTextLine);
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    if (this.code.isNull()) {
      return "";
    }
    // With an empty message only the code is returned, with no trailing space.
    if (this.messageBuffer.toString().length() == 0) {
      return this.code.toString();
    }

    buffer.append(this.code.toString());
    buffer.append(" ");
    buffer.append(this.messageBuffer.toString());

    return buffer.toString();
  }
}
