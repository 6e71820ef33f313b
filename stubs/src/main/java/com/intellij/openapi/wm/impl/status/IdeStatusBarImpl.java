// Stand-in for the host IDE's status bar: a Swing panel with one label per icon widget.
package com.intellij.openapi.wm.impl.status;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.*;

import java.awt.FlowLayout;
import java.awt.event.*;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.swing.*;

public class IdeStatusBarImpl extends JPanel implements StatusBar {
  private final Project myProject;
  private final Map<String, StatusBarWidget> myWidgets = new ConcurrentHashMap<>();
  private final Map<String, JLabel> myLabels = new ConcurrentHashMap<>();

  public IdeStatusBarImpl(Project project) {
    super(new FlowLayout(FlowLayout.RIGHT, 4, 2));
    myProject = project;
  }

  public Project getProject() { return myProject; }
  public StatusBarWidget getWidget(String id) { return myWidgets.get(id); }
  public JComponent getWidgetComponent(String id) { return myLabels.get(id); }
  public void addWidget(StatusBarWidget widget) {
    JLabel label = new JLabel();
    label.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        StatusBarWidget.WidgetPresentation presentation = widget.getPresentation(StatusBarWidget.PlatformType.DEFAULT);
        if (presentation.getClickConsumer() != null) presentation.getClickConsumer().consume(e);
      }
    });
    myWidgets.put(widget.ID(), widget);
    myLabels.put(widget.ID(), label);
    add(label);
    widget.install(this);
    revalidate();
  }

  public void removeWidget(String id) {
    StatusBarWidget widget = myWidgets.remove(id);
    JLabel label = myLabels.remove(id);
    if (label != null) remove(label);
    if (widget != null) widget.dispose();
    revalidate();
    repaint();
  }

  public void updateWidget(String id) {
    StatusBarWidget widget = myWidgets.get(id);
    JLabel label = myLabels.get(id);
    if (widget == null || label == null) return;
    StatusBarWidget.WidgetPresentation presentation = widget.getPresentation(StatusBarWidget.PlatformType.DEFAULT);
    // Only icon presentations are drawn in this stub, so a text presentation leaves the label
    // empty, unlike the IDE's bar, which also shows text.
    if (presentation instanceof StatusBarWidget.IconPresentation) label.setIcon(((StatusBarWidget.IconPresentation)presentation).getIcon());
    label.setToolTipText(presentation.getTooltipText());
    repaint();
  }
}
