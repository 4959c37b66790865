/*
 * Holds one connection plus one reusable request and one reusable response. Subclasses fill the
 * request, call sendRequest, then call readResponse to parse the server's reply line into
 * response. connect closes any earlier connection before opening a new socket, so connect must run
 * before any send or read.
 */
package com.torrovel.util.pop;

import java.io.IOException;
import java.net.Socket;

public class Pop3 {
  protected Connection connection;
  protected PopRequest request = new PopRequest();
  protected PopResponse response = new PopResponse();

  private void clearHandler() {
    if (this.connection != null) {
      this.connection.close();
    }
  }

  public boolean connect(String serverName, int port) throws IOException {
    this.clearHandler();
    this.initConnection(serverName, port);

    return true;
  }

  public void disconnect() {
    this.clearHandler();
  }

  private void initConnection(String serverName, int port) throws IOException {
    Socket socket = new Socket(serverName, port);
    this.connection = new Connection(socket);
  }

  protected void readResponse() throws IOException {
    this.response.setResponse(this.readResponseLine());
  }

  protected String readResponseLine() throws IOException {
    // readLine pulls one byte at a time straight from the socket, so nothing past the CR LF is
    // consumed and the following data stays for the next reader.
    String responseLine =
      CrlfTerminatedInputStream.readLine(
        this.connection.getSocket().getInputStream());
    if (responseLine != null) {
      // Trimming means a reply line with surrounding spaces still matches exact checks such as the
      // lone dot.
      responseLine = responseLine.trim();
    }

    return responseLine;
  }

  protected void sendRequest() throws IOException {
    // The flush is needed because the writer sits on a buffered stream; without it the command
    // might never leave the client.
    this.connection.getOutWriter().println(this.request.toString());
    this.connection.getOutWriter().flush();
  }
}
