// Stand-in for the host IDE's table helpers.
package com.intellij.ui;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public final class TableUtil {
  private TableUtil() {
  }

  /**
   * Here the model is cast to DefaultTableModel and nothing is returned, while the IDE's version
   * works on any ItemRemovable model and returns the removed rows.
   */
  public static void removeSelectedItems(JTable table) {
    if (table.isEditing()) table.getCellEditor().stopCellEditing();
    int[] rows = table.getSelectedRows();
    DefaultTableModel model = (DefaultTableModel)table.getModel();
    for (int i = rows.length - 1; i >= 0; i--) model.removeRow(table.convertRowIndexToModel(rows[i]));
    if (rows.length > 0 && model.getRowCount() > 0) {
      int next = Math.min(rows[0], model.getRowCount() - 1);
      table.setRowSelectionInterval(next, next);
    }
  }
}
