// Stand-in for the host IDE's progress indicator: the text of the running step.
package com.intellij.openapi.progress;

public class ProgressIndicator {
  private volatile String myText;
  public String getText() { return myText; }
  public void setText(String text) { myText = text; }
}
