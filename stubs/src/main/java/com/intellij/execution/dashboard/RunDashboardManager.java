// Stand-in for the host IDE's run dashboard: its change topic.
package com.intellij.execution.dashboard;

import com.intellij.util.messages.Topic;

public interface RunDashboardManager {
  Topic<DashboardListener> DASHBOARD_TOPIC = new Topic<>("run dashboard", DashboardListener.class);
}
