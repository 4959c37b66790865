/*
 * Drops a dot found at the start of a line, where a line starts at the very beginning of the
 * stream and after each LF.
 */
package com.torrovel.util.pop;

import java.io.IOException;
import java.io.InputStream;

public class DotStuffingInputStream extends InputStream {
  private static final int DOT = '.';
  private static final int LF = 10;
  private InputStream in;
  private boolean lineStart = true;

  public DotStuffingInputStream(InputStream in) {
    this.in = in;
  }

  public int read() throws IOException {
    int value = this.in.read();
    if (this.lineStart && value == DOT) {
      // Only one dot is dropped, so ".." at a line start yields a single dot.
      value = this.in.read();
    }
    this.lineStart = (value == LF);
    return value;
  }
}
