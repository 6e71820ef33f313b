// Stand-in for the host IDE's toolbar decorator: a table in a scroll pane with Add and Remove buttons.
package com.intellij.ui;

import java.awt.BorderLayout;

import javax.swing.*;

public class ToolbarDecorator {
  private final JTable myTable;
  private AnActionButtonRunnable myAddAction;
  private AnActionButtonRunnable myRemoveAction;

  private ToolbarDecorator(JTable table) {
    myTable = table;
  }

  public static ToolbarDecorator createDecorator(JTable table) {
    return new ToolbarDecorator(table);
  }

  public ToolbarDecorator setAddAction(AnActionButtonRunnable action) {
    myAddAction = action;
    return this;
  }

  public ToolbarDecorator setRemoveAction(AnActionButtonRunnable action) {
    myRemoveAction = action;
    return this;
  }

  public JPanel createPanel() {
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    addButton(toolbar, "Add", myAddAction);
    addButton(toolbar, "Remove", myRemoveAction);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(toolbar, BorderLayout.NORTH);
    panel.add(new JScrollPane(myTable), BorderLayout.CENTER);
    return panel;
  }

  private static void addButton(JToolBar toolbar, String text, AnActionButtonRunnable action) {
    // A button appears here only for an action that was set, while the IDE's decorator also adds
    // default actions for editable table models.
    if (action == null) return;
    AnActionButton button = new AnActionButton(text);
    button.setName(text);
    button.addActionListener(e -> action.run(button));
    toolbar.add(button);
  }
}
