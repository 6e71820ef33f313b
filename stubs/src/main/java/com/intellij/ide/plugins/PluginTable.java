// Stand-in for the host IDE's plugin table: each cell takes the renderer and editor of its ColumnInfo.
package com.intellij.ide.plugins;

import javax.swing.JTable;
import javax.swing.table.*;

@SuppressWarnings("unchecked")
public class PluginTable extends JTable {
  private final PluginTableModel myModel;

  public PluginTable(PluginTableModel model) {
    super(model);
    myModel = model;
  }

  public TableCellRenderer getCellRenderer(int row, int column) {
    TableCellRenderer renderer = myModel.getColumnInfo(convertColumnIndexToModel(column)).getRenderer(myModel.getObjectAt(convertRowIndexToModel(row)));
    return renderer != null ? renderer : super.getCellRenderer(row, column);
  }

  public TableCellEditor getCellEditor(int row, int column) {
    TableCellEditor editor = myModel.getColumnInfo(convertColumnIndexToModel(column)).getEditor(myModel.getObjectAt(convertRowIndexToModel(row)));
    return editor != null ? editor : super.getCellEditor(row, column);
  }
}
