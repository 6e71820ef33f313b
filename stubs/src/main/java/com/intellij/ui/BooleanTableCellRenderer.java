// Stand-in for the host IDE's checkbox cell renderer.
package com.intellij.ui;

import java.awt.Component;
import javax.swing.*;
import javax.swing.table.TableCellRenderer;

public class BooleanTableCellRenderer extends JCheckBox implements TableCellRenderer {
  public BooleanTableCellRenderer() { setHorizontalAlignment(CENTER); }
  public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
    setSelected(Boolean.TRUE.equals(value));
    setBackground(selected ? table.getSelectionBackground() : table.getBackground());
    return this;
  }
}
