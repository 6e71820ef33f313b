// Stand-in for the host IDE's component with a label beside or above it.
package com.intellij.openapi.ui;

import com.intellij.ui.PanelWithAnchor;

import java.awt.*;

import javax.swing.*;

public class LabeledComponent<Comp extends JComponent> extends JPanel implements PanelWithAnchor {
  private final JLabel myLabel;
  private final Comp myComponent;
  private JComponent myAnchor;

  private LabeledComponent(Comp component, String text) {
    super(new BorderLayout(5, 2));
    myComponent = component;
    myLabel = new JLabel(text);
    add(myLabel, BorderLayout.NORTH);
    add(component, BorderLayout.CENTER);
  }

  public static <Comp extends JComponent> LabeledComponent<Comp> create(Comp component, String text) {
    return new LabeledComponent<>(component, text);
  }

  public Comp getComponent() {
    return myComponent;
  }

  public JLabel getLabel() {
    return myLabel;
  }

  /**
   * The text is set as given in this stub, while the IDE's version also reads a mnemonic marked in
   * the text.
   */
  public void setText(String text) {
    myLabel.setText(text);
  }

  public void setLabelLocation(String borderConstraint) {
    add(myLabel, borderConstraint);
  }

  @Override
  public JComponent getAnchor() {
    return myAnchor;
  }

  @Override
  public void setAnchor(JComponent anchor) {
    myAnchor = anchor;
    myLabel.setPreferredSize(anchor == null ? null : new Dimension(anchor.getPreferredSize().width, myLabel.getPreferredSize().height));
  }
}
