/*
 * Builds one vertical Swing panel for a wizard step. Each added row is left-aligned and stacked
 * under the previous one. Spacers and hint labels are simply further rows. getPanel returns the
 * same panel that the add calls filled.
 */
package com.intellij.spring.initializr;

import com.intellij.ui.components.JBLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Lays out the rows of an Initializr wizard step one under another.
 */
class SpringInitializrFormBuilder {
  private final JPanel myPanel = new JPanel();

  SpringInitializrFormBuilder() {
    myPanel.setLayout(new BoxLayout(myPanel, BoxLayout.Y_AXIS));
  }

  void addComponent(JComponent component) {
    // BoxLayout places rows by their X alignment, so giving every row the same alignment keeps
    // their left edges in line.
    component.setAlignmentX(Component.LEFT_ALIGNMENT);
    myPanel.add(component);
  }

  void addVerticalSpacing() {
    addComponent((JComponent)Box.createVerticalStrut(10));
  }

  void addTooltip(String text) {
    JBLabel hint = new JBLabel(text);
    // The hint is plain text one point smaller than the label's default font, so a 13pt default
    // gives a 12pt hint.
    hint.setFont(hint.getFont().deriveFont(Font.PLAIN, hint.getFont().getSize2D() - 1));
    hint.setForeground(Color.GRAY);
    addComponent(hint);
  }

  JComponent getPanel() {
    return myPanel;
  }
}
