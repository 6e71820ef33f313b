// Stand-in for the host IDE's checkbox cell editor.
package com.intellij.ui;

import javax.swing.*;

public class BooleanTableCellEditor extends DefaultCellEditor {
  public BooleanTableCellEditor() {
    super(new JCheckBox());
    ((JCheckBox)getComponent()).setHorizontalAlignment(JCheckBox.CENTER);
  }
}
