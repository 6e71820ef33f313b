// Stand-in for the host IDE's tooltip: a component shown at a point of another component.
package com.intellij.ide;

import java.awt.*;
import javax.swing.JComponent;

public class IdeTooltip {
  final Component myComponent;
  final Point myPoint;
  final JComponent myTipComponent;

  public IdeTooltip(Component component, Point point, JComponent tipComponent) {
    myComponent = component;
    myPoint = point;
    myTipComponent = tipComponent;
  }
}
