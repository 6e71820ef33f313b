package com.intellij.spring.boot.run.editor;

import com.intellij.openapi.module.Module;
import com.intellij.spring.boot.run.SpringBootAdditionalParameter;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The override parameters table: one row a parameter, with its enabled flag, name and value.
 */
public class SpringBootAdditionalParamsTableView extends JTable {
  private static final int ENABLED = 0, NAME = 1, VALUE = 2;
  private final DefaultTableModel myModel = new DefaultTableModel(new Object[]{"", "Name", "Value"}, 0) {
    @Override
    public Class<?> getColumnClass(int column) {
      return column == ENABLED ? Boolean.class : String.class;
    }
  };
  private Module myModule;

  public SpringBootAdditionalParamsTableView() {
    setModel(myModel);
    getColumnModel().getColumn(ENABLED).setMaxWidth(30);
    setPreferredScrollableViewportSize(new Dimension(450, getRowHeight() * 5));
  }

  /** Adds an enabled row with a blank name and starts editing the name. */
  public void addAdditionalParameter() {
    stopEditing();
    myModel.addRow(new Object[]{Boolean.TRUE, "", ""});
    int row = myModel.getRowCount() - 1;
    setRowSelectionInterval(row, row);
    editCellAt(row, NAME);
  }

  public void setAdditionalParameters(List<SpringBootAdditionalParameter> params) {
    stopEditing();
    myModel.setRowCount(0);
    for (SpringBootAdditionalParameter param : params) {
      myModel.addRow(new Object[]{param.isEnabled(), param.getName(), param.getValue()});
    }
  }

  public List<SpringBootAdditionalParameter> getAdditionalParameters() {
    List<SpringBootAdditionalParameter> result = new ArrayList<>();
    for (int row = 0; row < myModel.getRowCount(); row++) {
      result.add(new SpringBootAdditionalParameter(Boolean.TRUE.equals(myModel.getValueAt(row, ENABLED)),
                                                   String.valueOf(myModel.getValueAt(row, NAME)),
                                                   String.valueOf(myModel.getValueAt(row, VALUE))));
    }
    return result;
  }

  /** Keeps what is being typed in a cell. */
  public void stopEditing() {
    if (isEditing()) getCellEditor().stopCellEditing();
  }

  /** The module whose application the parameters are passed to. */
  public void setModule(Module module) {
    myModule = module;
  }

  public Module getModule() {
    return myModule;
  }
}
