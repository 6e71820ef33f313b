// Stand-in for the host IDE's data manager: a component's context gives the project of the window it is in.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.wm.impl.status.IdeStatusBarImpl;

import java.awt.Component;
import javax.swing.SwingUtilities;

public class DataManager {
  private static final DataManager ourInstance = new DataManager();
  public static DataManager getInstance() { return ourInstance; }

  public DataContext getDataContext(Component component) {
    IdeStatusBarImpl bar = component instanceof IdeStatusBarImpl ? (IdeStatusBarImpl)component
                           : (IdeStatusBarImpl)SwingUtilities.getAncestorOfClass(IdeStatusBarImpl.class, component);
    return dataId -> bar != null && DataContext.PROJECT.equals(dataId) ? bar.getProject() : null;
  }
}
