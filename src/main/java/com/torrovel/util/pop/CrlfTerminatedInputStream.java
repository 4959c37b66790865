/*
 * Reads one line from a byte stream in which only CR LF ends a line, and returns its text without
 * the terminator, or null at end of stream. A lone CR or LF inside the line is kept in the text,
 * and the position of the first one is recorded. When the terminating CR LF then arrives, such a
 * line is rejected with an IOException.
 */
package com.torrovel.util.pop;

import java.io.IOException;
import java.io.InputStream;

public class CrlfTerminatedInputStream {
  private static final int EOF = -1;
  private static final int CR = 13;
  private static final int LF = 10;

  /**
   * Example: the bytes "ab" CR LF return "ab". The bytes "ab" LF "c" CR LF record the LF at index
   * 2 and throw once the final LF arrives. Each byte is cast straight to char, with no charset
   * decoding.
   */
  public static String readLine(InputStream in) throws IOException {
    StringBuffer lineBuffer = new StringBuffer();
    // Buffer index of the first stray CR or LF, or -1 while none has been seen.
    int bare = -1;
    int value;
    boolean crJustReceived = false;
    while (true) {
      value = in.read();
      if (!crJustReceived) {
        switch (value) {
          case EOF:
            // A partial line left at end of stream is discarded.
            return null;
          case LF:
            if (bare == -1) {
              bare = lineBuffer.length();
            }
            break;
          case CR:
            crJustReceived = true;
            continue;
          default:
            break;
        }
        lineBuffer.append((char)value);
      } else {
        switch (value) {
          case EOF:
            return null;
          case LF:
            if (bare != -1) {
              throw new IOException("\"bare\" CR or LF in data stream");
            }
            return lineBuffer.toString();
          // For CR CR, the first CR counts as stray and is kept, and the flag stays set so the
          // second CR can still start the terminator.
          case CR:
            if (bare == -1) {
              bare = lineBuffer.length();
            }
            lineBuffer.append('\r');
            continue;
          default:
            if (bare == -1) {
              bare = lineBuffer.length();
            }
            lineBuffer.append('\r');
            lineBuffer.append((char)value);
            crJustReceived = false;
            continue;
        }
      }
    }
  }
}
