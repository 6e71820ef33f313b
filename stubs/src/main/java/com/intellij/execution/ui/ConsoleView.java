// Stand-in for the host IDE's console: collects the output of the process it is attached to.
package com.intellij.execution.ui;

import com.intellij.execution.process.*;

public class ConsoleView {
  private final StringBuffer myOutput = new StringBuffer();

  public void attachToProcess(ProcessHandler handler) {
    handler.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(ProcessEvent event) {
        myOutput.append(event.getText());
      }
    });
  }

  public String getText() {
    return myOutput.toString();
  }
}
