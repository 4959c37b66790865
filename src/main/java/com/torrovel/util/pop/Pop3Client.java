/*
 * A POP3 client built on Pop3. Each private do method clears the shared request, sets a command
 * and an optional argument, sends it and reads one status line into the shared response. It then
 * returns either the ok flag or the response text. connect reads the greeting, login sends USER
 * then PASS, getMailInformations sends UIDL and collects listing lines up to a lone dot, and
 * getMailMessageStream sends RETR and returns a stream over the message body. Calls must be made
 * one at a time in protocol order, because request and response are shared and each reply is read
 * right after its command.
 */
package com.torrovel.util.pop;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Pop3Client extends Pop3 {
  /**
   * The byte sequence that ends a multi-line message body; getDataReader hands it to the
   * terminating stream.
   */
  public static final char[] DATA_TERMINATOR = { '\r', '\n', '.', '\r', '\n' };

  public boolean connect(String serverName, int port) throws IOException {
    super.connect(serverName, port);
    // false means the greeting's status token was not exactly "+OK"; the socket is left open
    // either way.
    if (!this.doConnect()) return false;

    return true;
  }

  private String doApop(String userName, String digest) throws IOException {
    this.request.clear();
    this.request.getCommand().setCommand(PopRequestCommand.APOP);
    // Example: user "bob" and digest "abc" give the argument "bob abc", so the request line reads
    // "APOP bob abc".
    userName = new StringBuffer().append(userName).append(" ").append(digest).toString();
    this.request.getArgument().setArgument(userName);
    this.sendRequest();
    this.readResponse();

    return this.response.toString();
  }

  private boolean doConnect() throws IOException {
    this.readResponse();
    // isOk is an exact, case-sensitive match against "+OK".
    return (this.response.getCode().isOk());
  }

  private boolean doDele(int index) throws IOException {
    this.request.clear();
    this.request.getCommand().setCommand(PopRequestCommand.DELE);
    // The message number is sent as a decimal string, for example 4 becomes "DELE 4".
    this.request.getArgument().setArgument(String.valueOf(index));
    this.sendRequest();
    this.readResponse();
    return (this.response.getCode().isOk());
  }

  private String doLast() throws IOException {
    this.request.clear();
    this.request.getCommand().setCommand(PopRequestCommand.LAST);
    this.sendRequest();
    this.readResponse();

    return this.response.toString();
  }

  private String doList(int index) throws IOException {
    this.request.clear();
    this.request.getCommand().setCommand(PopRequestCommand.LIST);
    this.request.getArgument().setArgument(String.valueOf(index));
    this.sendRequest();
    this.readResponse();

    return this.response.toString();
  }

  private String doNoop() throws IOException {
    this.request.clear();
    this.request.getCommand().setCommand(PopRequestCommand.NOOP);
    this.sendRequest();
    this.readResponse();

    return this.response.toString();
  }

  private boolean doPass(String password) throws IOException {
    this.request.clear();
    this.request.getCommand().setCommand(PopRequestCommand.PASS);
    this.request.getArgument().setArgument(password);
    this.sendRequest();
    this.readResponse();

    return (this.response.getCode().isOk());
  }

  private boolean doQuit() throws IOException {
    this.request.clear();
    this.request.getCommand().setCommand(PopRequestCommand.QUIT);
    this.sendRequest();
    this.readResponse();

    return (this.response.getCode().isOk());
  }

  private boolean doRetr(int index) throws IOException {
    this.request.clear();
    this.request.getCommand().setCommand(PopRequestCommand.RETR);
    this.request.getArgument().setArgument(String.valueOf(index));
    this.sendRequest();
    this.readResponse();

    return (this.response.getCode().isOk());
  }

  private String doRset() throws IOException {
    this.request.clear();
    this.request.getCommand().setCommand(PopRequestCommand.RSET);
    this.sendRequest();
    this.readResponse();

    return this.response.toString();
  }

  private String doStat() throws IOException {
    this.request.clear();
    this.request.getCommand().setCommand(PopRequestCommand.STAT);
    this.sendRequest();
    this.readResponse();

    return this.response.toString();
  }

  private String doTop(int index) throws IOException {
    this.request.clear();
    this.request.getCommand().setCommand(PopRequestCommand.TOP);
    // Only the message number is sent as the argument of TOP.
    this.request.getArgument().setArgument(String.valueOf(index));
    this.sendRequest();
    this.readResponse();

    return this.response.toString();
  }

  private boolean doUidl() throws IOException {
    this.request.clear();
    this.request.getCommand().setCommand(PopRequestCommand.UIDL);
    this.sendRequest();
    this.readResponse();

    return (this.response.getCode().isOk());
  }

  private Pop3MailInformation[] doUidlMessage() throws IOException {
    String line = null;
    List lists = new ArrayList();
    while (true) {
      line = this.readResponseLine();
      // End of stream before the terminating dot is reported as an error rather than returning a
      // partial list.
      if (line == null) throw new IOException("connection closed");
      // Lines arrive trimmed, so only a line consisting of a single dot ends the listing.
      if (line.compareTo(".") == 0) break;
      Pop3MailInformation mi = this.parseUidlMailInformation(line);
      // Blank lines and lines with a single token come back as null entries and are dropped.
      if (!mi.isNull()) {
        lists.add(mi);
      }
    }
    Pop3MailInformation[] mailInformations =
      new Pop3MailInformation[lists.size()];
    lists.toArray(mailInformations);

    return mailInformations;
  }

  /**
   * Example: "3 abc123" gives number 3 and uid "abc123"; "3" alone returns a null entry. A
   * non-numeric first token makes Integer.parseInt throw NumberFormatException, which propagates
   * to the caller.
   */
  private Pop3MailInformation parseUidlMailInformation(String line) {
    StringTokenizer tokenizer = new StringTokenizer(line, " ");
    if (!tokenizer.hasMoreTokens()) return new NullPop3MailInformation();

    Pop3MailInformation mi = new Pop3MailInformation();
    mi.setNumber(Integer.parseInt(tokenizer.nextToken()));
    if (!tokenizer.hasMoreTokens()) return new NullPop3MailInformation();

    mi.setUid(tokenizer.nextToken());

    return mi;
  }

  private boolean doUser(String user) throws IOException {
    this.request.clear();
    this.request.getCommand().setCommand(PopRequestCommand.USER);
    this.request.getArgument().setArgument(user);
    this.sendRequest();
    this.readResponse();

    return (this.response.getCode().isOk());
  }


  public boolean login(String id, String password) throws IOException {
    // PASS is sent only after the server accepts USER.
    if (!this.doUser(id)) return false;
    if (!this.doPass(password)) return false;
    return true;
  }

  public boolean logout() throws IOException {
    return this.doQuit();
  }

  public Pop3MailInformation[] getMailInformations() throws IOException {
    // A -ERR reply to UIDL yields an empty array, the same result as an empty mailbox.
    if (!this.doUidl()) {
      return new Pop3MailInformation[0];
    }

    return this.doUidlMessage();
  }

  public InputStream getMailMessageStream(int number) throws IOException {
    if (!this.doRetr(number)) {
      // The server's -ERR text becomes the exception message.
      throw new IOException(this.response.getMessage());
    }

    // The returned stream reads from the live socket. It must be read through the terminator
    // before the next command; otherwise the next reply would be read from the middle of the
    // message body.
    return this.getDataReader();
  }

  public boolean removeMailMessage(int number) throws IOException {
    if (!this.doDele(number)) {
      return false;
    }

    return true;
  }

  private InputStream getDataReader() throws IOException {
    InputStream in =
      new CharTerminatedInputStream(this.connection.getSocket()
        .getInputStream(), DATA_TERMINATOR);
    in = new DotStuffingInputStream(in);

    return in;
  }

}
