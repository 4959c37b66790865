/*
 * Wraps a connected socket with a buffered output stream and an InternetPrintWriter on top of it,
 * both created once in the constructor. It exposes the socket, the streams and the remote address
 * to callers. close releases the writer first and then the socket, and nulls both fields, so a
 * second close does nothing.
 */
package com.torrovel.util.pop;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.channels.SocketChannel;

public class Connection  {

  public static final boolean KEEP_ALIVE = true;
  public static final int SO_LINGER = 10;
  public static final int TIMEOUT = 60;
  public static final String CHARSET = "euc-kr";
  protected CrlfTerminatedInputStream inStream;
  protected PrintWriter outWriter;
  protected OutputStream outStream;
  protected Socket socket;
  
  public Connection( Socket socket ) throws IOException {
    this.socket = socket;
    // init reads the socket's output stream, so it must run after the socket field is assigned.
    this.init();
  }

  public void close() {
    if ( this.outWriter != null ) {
      this.outWriter.close();
      this.outWriter = null;
    }
    if ( this.socket != null ) {
      // A socket created from a SocketChannel is closed through that channel; a plain socket has
      // no channel, returns null here and is closed directly.
      SocketChannel channel  = socket.getChannel();
      if ( channel != null ) {
        try{
          channel.close();
        }catch( IOException e ) {
        }
      } else {
        try{
          socket.close();
        } catch( IOException e ) {
        }
      }
      this.socket = null;
    }
  }
  
  public CrlfTerminatedInputStream getInStream() {
    return this.inStream;
  }
  
  public PrintWriter getOutWriter() {
    return this.outWriter;
  }

  public String getRemoteHost() {
    // If the name lookup yields null or an empty string, the numeric address from getRemoteIp is
    // returned instead.
    String hostname = this.socket.getInetAddress().getHostName();
    if( hostname == null || hostname.length() == 0 ) {
      return getRemoteIp();
    }
    return hostname;
  }
  
  public String getRemoteIp() {
    return this.socket.getInetAddress().getHostAddress();
  }
  
  public Socket getSocket() {
    return socket;
  }
  
  private void init() throws IOException {
    this.outStream = new BufferedOutputStream(this.socket.getOutputStream());
    // The writer sits on the buffered stream, so its output reaches the socket only once it is
    // flushed or the buffer fills.
    this.outWriter = new InternetPrintWriter(this.outStream, false);
  }
  
  public OutputStream getOutStream() {
    return this.outStream;
  }
}
