// Stand-in for the host IDE's plugin table model: rows are the descriptors in view, columns are ColumnInfos.
package com.intellij.ide.plugins;

import com.intellij.util.ui.ColumnInfo;

import java.util.*;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class PluginTableModel extends AbstractTableModel {
  protected ColumnInfo[] columns;
  protected final List<IdeaPluginDescriptor> view = new ArrayList<>();
  public IdeaPluginDescriptor getObjectAt(int row) { return view.get(row); }
  public ColumnInfo getColumnInfo(int column) { return columns[column]; }
  public int getRowCount() { return view.size(); }
  public int getColumnCount() { return columns.length; }
  public String getColumnName(int column) { return columns[column].getName(); }
  public Class<?> getColumnClass(int column) { return columns[column].getColumnClass(); }
  public Object getValueAt(int row, int column) { return columns[column].valueOf(view.get(row)); }
  public boolean isCellEditable(int row, int column) { return columns[column].isCellEditable(view.get(row)); }
  public void setValueAt(Object value, int row, int column) {
    columns[column].setValue(view.get(row), value);
    fireTableCellUpdated(row, column);
  }

  public abstract void updatePluginsList(List<IdeaPluginDescriptor> list);
  public abstract int getNameColumn();
  public abstract boolean isSortable();
  public abstract boolean isPluginDescriptorAccepted(IdeaPluginDescriptor descriptor);
}
