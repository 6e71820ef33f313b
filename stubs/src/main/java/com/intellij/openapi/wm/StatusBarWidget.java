// Stand-in for the host IDE's status bar widget and its presentations.
package com.intellij.openapi.wm;

import com.intellij.util.Consumer;

import java.awt.event.MouseEvent;
import javax.swing.Icon;

public interface StatusBarWidget {
  String ID();
  WidgetPresentation getPresentation(PlatformType type);
  void install(StatusBar statusBar);
  void dispose();
  enum PlatformType {DEFAULT, MAC}

  interface WidgetPresentation {
    String getTooltipText();
    Consumer<MouseEvent> getClickConsumer();
  }

  interface IconPresentation extends WidgetPresentation { Icon getIcon(); }
}
