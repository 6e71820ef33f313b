// Stand-in for the host IDE's popup factory: an action group becomes a Swing popup menu.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.actionSystem.*;

import java.awt.*;
import java.util.*;
import javax.swing.*;
import java.util.List;

public class JBPopupFactory {
  private static final JBPopupFactory ourInstance = new JBPopupFactory();
  public static JBPopupFactory getInstance() { return ourInstance; }

  /**
   * The showNumbers, disposeCallback and maxRowCount arguments are ignored in this stub, so no
   * numbers are shown, the callback never runs and rows are not limited, unlike the IDE's popup.
   */
  public ListPopup createActionGroupPopup(String title, DefaultActionGroup group, DataContext dataContext, boolean showNumbers,
                                          Runnable disposeCallback, int maxRowCount) { return new MenuPopup(title, group, dataContext); }

  private static class MenuPopup implements ListPopup {
    private final JPopupMenu myMenu = new JPopupMenu();
    private final List<JBPopupListener> myListeners = new ArrayList<>();
    private Point myLocation;

    MenuPopup(String title, DefaultActionGroup group, DataContext dataContext) {
      if (title != null) myMenu.add(new JLabel(title));
      for (AnAction action : group.getChildren()) {
        if (action == null) {
          myMenu.addSeparator();
          continue;
        }
        AnActionEvent event = new AnActionEvent(dataContext, new Presentation(action.getText()));
        action.update(event);
        JMenuItem item = action instanceof ToggleAction ? new JCheckBoxMenuItem(action.getText(), ((ToggleAction)action).isSelected(event))
                                                        : new JMenuItem(action.getText());
        item.setEnabled(event.getPresentation().isEnabled());
        item.addActionListener(e -> action.actionPerformed(event));
        myMenu.add(item);
      }
    }

    public void setAdText(String text, int alignment) { myMenu.add(new JLabel(text, alignment)); }
    public void addListener(JBPopupListener listener) { myListeners.add(listener); }
    public void removeListener(JBPopupListener listener) { myListeners.remove(listener); }
    public Dimension getSize() { return myMenu.getPreferredSize(); }
    public void setLocation(Point screenPoint) { myLocation = screenPoint; }
    public void show(Component owner) {
      for (JBPopupListener listener : new ArrayList<>(myListeners)) listener.beforeShown(new LightweightWindowEvent(this));
      Point origin = owner.getLocationOnScreen();
      Point p = myLocation == null ? origin : myLocation;
      myMenu.show(owner, p.x - origin.x, p.y - origin.y);
    }
  }
}
