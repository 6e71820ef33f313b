// Stand-in for the host IDE's text range: start and end offsets in a text.
package com.intellij.openapi.util;

public class TextRange {
  private final int myStart;
  private final int myEnd;

  public TextRange(int start, int end) {
    myStart = start;
    myEnd = end;
  }

  public String substring(String text) {
    return text.substring(myStart, myEnd);
  }
}
