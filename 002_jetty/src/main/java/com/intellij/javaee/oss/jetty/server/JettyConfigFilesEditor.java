/*
 * Shows JettyConfigFile entries as a two-column Swing table and lets the user tick entries or add
 * files through a chooser. The table model reads and writes the shared myFiles list directly, so
 * ticks change the JettyConfigFile objects passed to setFiles. Each tick and each added file calls
 * fireEditorStateChanged, which does nothing here and is overridden by owners.
 * setConfigFileTypeDescriptor must be called before the add button is pressed, since addFile reads
 * that descriptor.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.oss.jetty.JettyBundle;
import com.intellij.openapi.fileChooser.FileTypeDescriptor;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The config files table: a tick for each file that is used, and its path. Ticking fires
 * fireEditorStateChanged.
 */
public class JettyConfigFilesEditor {
  private final List<JettyConfigFile> myFiles = new ArrayList<JettyConfigFile>();
  private final FilesTableModel myTableModel = new FilesTableModel();
  private final JTable myTable = new JTable(myTableModel);
  private final JButton myAddButton = new JButton(JettyBundle.getText("JettyConfigFilesEditor.add"));
  private final JPanel myMainPanel = new JPanel(new BorderLayout());
  private FileTypeDescriptor myConfigFileTypeDescriptor;

  public JettyConfigFilesEditor() {
    // Narrows the tick column to at most 60 pixels and leaves the rest of the width to the path.
    myTable.getColumnModel().getColumn(0).setMaxWidth(60);
    myMainPanel.add(new JScrollPane(myTable), BorderLayout.CENTER);
    myMainPanel.add(myAddButton, BorderLayout.SOUTH);
    myAddButton.addActionListener(e -> addFile());
  }

  private void addFile() {
    final JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(myConfigFileTypeDescriptor.getTitle());
    chooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
      public boolean accept(File f) {
        return f.isDirectory() || myConfigFileTypeDescriptor.isFileSelectable(f);
      }

      public String getDescription() {
        return myConfigFileTypeDescriptor.getTitle();
      }
    });
    if (chooser.showOpenDialog(myMainPanel) == JFileChooser.APPROVE_OPTION) {
      // The chosen file keeps its full path rather than one relative to the home, and it starts
      // ticked.
      final JettyConfigFile configFile = new JettyConfigFile(chooser.getSelectedFile().getPath());
      configFile.setActive(true);
      // Choosing the same path twice gives two rows.
      myFiles.add(configFile);
      myTableModel.fireTableDataChanged();
      fireEditorStateChanged();
    }
  }

  public JPanel getMainPanel() {
    return myMainPanel;
  }

  public void setConfigFileTypeDescriptor(FileTypeDescriptor descriptor) {
    myConfigFileTypeDescriptor = descriptor;
  }

  public List<JettyConfigFile> getFiles() {
    // Returns the live list, not a copy; changes made through it show in the table only after the
    // model is refreshed.
    return myFiles;
  }

  public void setFiles(List<JettyConfigFile> files) {
    // The entries themselves are shared with the caller's list, so later ticks change those
    // objects.
    myFiles.clear();
    myFiles.addAll(files);
    myTableModel.fireTableDataChanged();
  }

  public void setEnabled(boolean enabled) {
    myTable.setEnabled(enabled);
    myAddButton.setEnabled(enabled);
  }

  /**
   * Called after each user change; it does nothing here so that owners can override it.
   */
  public void fireEditorStateChanged() {
  }

  private class FilesTableModel extends AbstractTableModel {
    public int getRowCount() {
      return myFiles.size();
    }

    public int getColumnCount() {
      return 2;
    }

    public String getColumnName(int column) {
      return JettyBundle.getText(column == 0 ? "JettyConfigFilesEditor.column.active" : "JettyConfigFilesEditor.column.path");
    }

    public Class<?> getColumnClass(int column) {
      return column == 0 ? Boolean.class : String.class;
    }

    public boolean isCellEditable(int row, int column) {
      // Only the tick column can be edited, and only while the table is enabled.
      return column == 0 && myTable.isEnabled();
    }

    public Object getValueAt(int row, int column) {
      final JettyConfigFile file = myFiles.get(row);
      return column == 0 ? file.isActive() : file.getPath();
    }

    public void setValueAt(Object value, int row, int column) {
      // The cast holds because getColumnClass makes column 0 Boolean and only that column is
      // editable.
      myFiles.get(row).setActive((Boolean)value);
      fireTableCellUpdated(row, column);
      fireEditorStateChanged();
    }
  }
}
