// Stand-in for the host IDE's toolbar button action.
package com.intellij.ui;

public interface AnActionButtonRunnable {
  void run(AnActionButton button);
}
