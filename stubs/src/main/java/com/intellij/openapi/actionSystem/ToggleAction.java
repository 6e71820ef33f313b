// Stand-in for the host IDE's on/off action.
package com.intellij.openapi.actionSystem;

public abstract class ToggleAction extends AnAction {
  protected ToggleAction(String text) { super(text); }
  public abstract boolean isSelected(AnActionEvent e);
  public abstract void setSelected(AnActionEvent e, boolean state);
  /**
   * This only flips the state, while the real ToggleAction also marks the presentation as
   * selected.
   */
  public void actionPerformed(AnActionEvent e) { setSelected(e, !isSelected(e)); }
}
