// Stand-in for the host IDE's action presentation.
package com.intellij.openapi.actionSystem;

public class Presentation {
  private String myText;
  private boolean myEnabled = true;
  public Presentation(String text) { myText = text; }
  public String getText() { return myText; }
  public boolean isEnabled() { return myEnabled; }
  /**
   * Only the enabled flag is set here, while the real Presentation's method sets both enabled and
   * visible.
   */
  public void setEnabledAndVisible(boolean value) { myEnabled = value; }
}
