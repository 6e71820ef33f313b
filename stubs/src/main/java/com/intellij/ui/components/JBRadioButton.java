// Stand-in for the host IDE's radio button.
package com.intellij.ui.components;

import javax.swing.JRadioButton;

public class JBRadioButton extends JRadioButton {
  public JBRadioButton(String text, boolean selected) {
    super(text, selected);
  }
}
