// Stand-in for the host IDE's editable combo box whose history is stored under a key.
package com.intellij.ui;

import com.intellij.ide.util.PropertiesComponent;

import java.util.*;

import javax.swing.*;

public class TextFieldWithStoredHistory extends JComboBox<String> {
  private final String myKey;

  public TextFieldWithStoredHistory(String key) {
    myKey = key;
    setEditable(true);
    String stored = PropertiesComponent.getInstance().getValue(key, "");
    setHistory(stored.isEmpty() ? new ArrayList<>() : Arrays.asList(stored.split("\n")));
  }

  public List<String> getHistory() {
    List<String> history = new ArrayList<>();
    for (int i = 0; i < getItemCount(); i++) history.add(getItemAt(i));
    return history;
  }

  public void setHistory(List<String> history) {
    String text = getText();
    setModel(new DefaultComboBoxModel<>(history.toArray(new String[0])));
    setSelectedItem(text);
  }

  public JTextField getTextEditor() {
    return (JTextField)getEditor().getEditorComponent();
  }

  public String getText() {
    return getTextEditor().getText();
  }

  /**
   * This stub never limits how many entries the history keeps, while the IDE's combo box trims its
   * history to a set size.
   */
  public void addCurrentTextToHistory() {
    String text = getText();
    if (text.isEmpty()) return;
    List<String> history = getHistory();
    history.remove(text);
    history.add(0, text);
    setHistory(history);
    PropertiesComponent.getInstance().setValue(myKey, String.join("\n", history));
  }
}
