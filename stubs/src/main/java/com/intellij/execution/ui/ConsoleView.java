// Stand-in for the host IDE's console: a text area that shows a process's output.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ConsoleView {
  private final JTextArea myText = new JTextArea();
  private final StringBuffer myOutput = new StringBuffer();

  public void attachToProcess(ProcessHandler handler) {
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(ProcessEvent event) {
        myOutput.append(event.getText());
        SwingUtilities.invokeLater(() -> myText.append(event.getText()));
      }
    });
  }

  public String getText() {
    return myOutput.toString();
  }

  public JTextArea getComponent() {
    return myText;
  }
}
