// Stand-in for the host IDE's status bar.
package com.intellij.openapi.wm;

public interface StatusBar {
  StatusBarWidget getWidget(String id);
  void addWidget(StatusBarWidget widget);
  void removeWidget(String id);
  void updateWidget(String id);
}
