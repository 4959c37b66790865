/*
 * Wraps a stream so that it yields bytes only up to a given character sequence, then reports end
 * of stream. The terminator itself is read from the underlying stream but never returned. Bytes
 * that might begin the terminator are held back in a small buffer until they either complete it or
 * stop matching.
 */
package com.torrovel.util.pop;

import java.io.IOException;
import java.io.InputStream;

public class CharTerminatedInputStream extends InputStream {
  private static final int EOF = -1;
  private InputStream in;
  private char[] terminator;
  private int[] buffer;
  private int count = 0;
  private boolean endFound = false;

  public CharTerminatedInputStream(InputStream in, char[] terminator) {
    this.in = in;
    this.terminator = terminator;
    this.buffer = new int[terminator.length];
  }

  private boolean isTerminatorPrefix() {
    for (int i = 0; i < this.count; i++) {
      if (this.buffer[i] != this.terminator[i]) {
        return false;
      }
    }
    return true;
  }

  public int read() throws IOException {
    if (this.endFound) {
      return EOF;
    }
    // Reads ahead while the buffered bytes could still begin the terminator. On a mismatch, the
    // oldest byte is returned and the rest stay buffered to be checked again. With terminator
    // "ab", the input "aab" yields one 'a' and then end of stream.
    while (this.isTerminatorPrefix()) {
      if (this.count == this.terminator.length) {
        this.endFound = true;
        return EOF;
      }
      int value = this.in.read();
      if (value == EOF) {
        throw new IOException("stream ended before the terminator");
      }
      this.buffer[this.count++] = value;
    }
    int value = this.buffer[0];
    this.count--;
    System.arraycopy(this.buffer, 1, this.buffer, 0, this.count);
    return value;
  }
}
