// Stand-in for the host IDE's table column description.
package com.intellij.util.ui;

import javax.swing.table.*;

public abstract class ColumnInfo<Item, Aspect> {
  private final String myName;
  public ColumnInfo(String name) { myName = name; }
  public String getName() { return myName; }
  public abstract Aspect valueOf(Item item);
  public Class<?> getColumnClass() { return String.class; }
  public TableCellRenderer getRenderer(Item item) { return null; }
  public boolean isCellEditable(Item item) { return false; }
  public TableCellEditor getEditor(Item item) { return null; }
  public void setValue(Item item, Aspect value) {}
}
