// Stand-in for the host IDE's toolbar action button.
package com.intellij.ui;

import javax.swing.JButton;

public class AnActionButton extends JButton {
  public AnActionButton(String text) {
    super(text);
  }
}
