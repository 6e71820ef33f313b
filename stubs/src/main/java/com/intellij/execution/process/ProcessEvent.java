// Stand-in for the host IDE's process event: a start, a piece of output or the end.
package com.intellij.execution.process;

public class ProcessEvent {
  private final String myText;

  public ProcessEvent(String text) {
    myText = text;
  }

  public String getText() {
    return myText;
  }
}
