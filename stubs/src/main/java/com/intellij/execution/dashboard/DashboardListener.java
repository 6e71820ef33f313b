// Stand-in for the host IDE's listener told when the run dashboard's content changes.
package com.intellij.execution.dashboard;

public interface DashboardListener {
  void contentChanged(boolean withStructure);
}
