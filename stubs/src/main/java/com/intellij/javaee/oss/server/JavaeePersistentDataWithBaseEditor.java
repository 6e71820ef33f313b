// Stand-in for the host IDE's application server settings editor: home and base choosers, a custom panel below.
package com.intellij.javaee.oss.server;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.*;
import java.io.*;

import javax.swing.*;
import javax.swing.event.*;

public abstract class JavaeePersistentDataWithBaseEditor<T extends JavaeePersistentDataWithBase> extends SettingsEditor<T> {
  private final JavaeeIntegration myIntegration;
  private final JTextField myHomeField = new JTextField(30);
  private final JTextField myBaseField = new JTextField(30);
  private final JLabel myErrorLabel = new JLabel();
  private final JPanel myCustomPanel = new JPanel(new BorderLayout());
  private final JPanel myPanel = new JPanel(new BorderLayout());
  private String myVersion;

  protected JavaeePersistentDataWithBaseEditor(JavaeeIntegration integration) {
    myIntegration = integration;
    JPanel fields = new JPanel(new GridLayout(0, 1));
    fields.add(createRow("Home:", myHomeField));
    fields.add(createRow("Base:", myBaseField));
    fields.add(myErrorLabel);
    myPanel.add(fields, BorderLayout.NORTH);
    myPanel.add(myCustomPanel, BorderLayout.CENTER);
    myBaseField.setEnabled(false);
    onChange(myHomeField, this::homeChanged);
    onChange(myBaseField, this::onBaseChanged);
  }

  private JPanel createRow(String label, JTextField field) {
    JPanel row = new JPanel(new BorderLayout());
    row.add(new JLabel(label), BorderLayout.WEST);
    row.add(field, BorderLayout.CENTER);
    JButton browse = new JButton("...");
    browse.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser(field.getText());
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if (chooser.showOpenDialog(myPanel) == JFileChooser.APPROVE_OPTION) field.setText(chooser.getSelectedFile().getPath());
    });
    row.add(browse, BorderLayout.EAST);
    return row;
  }

  private static void onChange(JTextField field, Runnable action) {
    field.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { action.run(); }
      public void removeUpdate(DocumentEvent e) { action.run(); }
      public void changedUpdate(DocumentEvent e) { action.run(); }
    });
  }

  public void chooseHome(String home) {
    myHomeField.setText(home);
  }

  public void chooseBase(String base) {
    myBaseField.setText(base);
  }

  private void homeChanged() {
    try {
      myVersion = myIntegration.getServerVersion(getHome());
      myErrorLabel.setText("");
    }
    catch (IOException e) {
      myVersion = null;
      myErrorLabel.setText(e.getMessage());
    }
    myBaseField.setEnabled(isBaseDirSupported());
    onHomeChanged();
  }

  protected void onHomeChanged() {
  }

  protected void onBaseChanged() {
    if (!isBaseDirSupported() || StringUtil.isEmpty(getBase())) return;
    try {
      doValidateBaseDir(getBase());
      myErrorLabel.setText("");
    }
    catch (IOException e) {
      myErrorLabel.setText(e.getMessage());
    }
  }

  protected abstract boolean isBaseDirSupported();

  protected abstract void doValidateBaseDir(String baseDir) throws IOException;

  protected boolean isValidHomeSelected() {
    return myVersion != null && new File(getHome()).isDirectory();
  }

  protected String getHome() {
    return myHomeField.getText();
  }

  private String getBase() {
    return myBaseField.getText();
  }

  protected String getVersion() {
    return myVersion;
  }

  protected String getWorkDir() {
    return isBaseDirSupported() && !StringUtil.isEmpty(getBase()) ? getBase() : getHome();
  }

  protected JPanel getCustomPanelPlaceHolder() {
    return myCustomPanel;
  }

  @Override
  protected JComponent createEditor() {
    return myPanel;
  }

  @Override
  protected void resetEditorFrom(T settings) {
    myHomeField.setText(settings.HOME);
    myBaseField.setText(settings.BASE);
  }

  @Override
  protected void applyEditorTo(T settings) {
    settings.HOME = getHome();
    settings.VERSION = myVersion;
    settings.BASE = getBase();
  }
}
