// Stand-in for the host IDE's component with a browse button beside it.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.*;

public class ComponentWithBrowseButton<T extends JComponent> extends JPanel {
  private final JButton myButton = new JButton("...");

  public ComponentWithBrowseButton(T component, ActionListener browseListener) {
    super(new BorderLayout());
    add(component, BorderLayout.CENTER);
    add(myButton, BorderLayout.EAST);
    if (browseListener != null) myButton.addActionListener(browseListener);
  }

  public void setButtonIcon(Icon icon) {
    myButton.setIcon(icon);
    myButton.setText(null);
  }

  public void setButtonEnabled(boolean enabled) {
    myButton.setEnabled(enabled);
  }
}
