// Stand-in for the host IDE's action.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  private final String myText;
  protected AnAction() { this(null); }
  protected AnAction(String text) { myText = text; }
  public String getText() { return myText; }
  public void update(AnActionEvent e) {}
  public abstract void actionPerformed(AnActionEvent e);
}
