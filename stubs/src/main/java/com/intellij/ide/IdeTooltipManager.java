// Stand-in for the host IDE's tooltip manager: shows a tooltip in a Swing popup until the next click.
package com.intellij.ide;

import java.awt.Point;
import java.awt.event.*;
import javax.swing.*;

public class IdeTooltipManager {
  private static final IdeTooltipManager ourInstance = new IdeTooltipManager();
  public static IdeTooltipManager getInstance() { return ourInstance; }

  public void show(IdeTooltip tooltip, boolean now, boolean animationEnabled) {
    JPopupMenu popup = new JPopupMenu();
    popup.add(tooltip.myTipComponent);
    tooltip.myTipComponent.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) { popup.setVisible(false); }
    });
    Point p = tooltip.myPoint;
    SwingUtilities.invokeLater(() -> popup.show(tooltip.myComponent, p.x, p.y - popup.getPreferredSize().height));
  }
}
