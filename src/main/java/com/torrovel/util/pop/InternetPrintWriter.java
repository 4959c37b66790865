/*
 * A PrintWriter whose println ends lines with CR LF, whatever the platform's own line separator
 * is.
 */
package com.torrovel.util.pop;

import java.io.OutputStream;
import java.io.PrintWriter;

public class InternetPrintWriter extends PrintWriter {
  private static final String CRLF = "\r\n";
  private boolean autoFlush;

  public InternetPrintWriter(OutputStream out, boolean autoFlush) {
    super(out, autoFlush);
    this.autoFlush = autoFlush;
  }

  public void println() {
    this.print(CRLF);
    // The override replaces the superclass println, so the flush that autoFlush promises is done
    // here.
    if (this.autoFlush) {
      this.flush();
    }
  }
}
