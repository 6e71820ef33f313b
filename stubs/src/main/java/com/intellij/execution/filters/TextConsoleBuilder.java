// Stand-in for the host IDE's builder of a text console.
package com.intellij.execution.filters;

import com.intellij.execution.ui.ConsoleView;

public class TextConsoleBuilder {
  public ConsoleView getConsole() {
    return new ConsoleView();
  }
}
