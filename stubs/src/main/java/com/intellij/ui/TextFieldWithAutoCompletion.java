// Stand-in for the host IDE's text field with completion: Ctrl+Space offers the variants that match the word being typed.
package com.intellij.ui;

import com.intellij.openapi.project.Project;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class TextFieldWithAutoCompletion<T> extends JTextField {
  private final Icon myIcon;
  private final List<T> myVariants = new ArrayList<>();

  private TextFieldWithAutoCompletion(Collection<T> variants, Icon icon, String text) {
    super(text);
    myIcon = icon;
    myVariants.addAll(variants);
    getInputMap().put(KeyStroke.getKeyStroke("control SPACE"), "complete");
    getActionMap().put("complete", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        showCompletion();
      }
    });
  }

  public static TextFieldWithAutoCompletion<String> create(Project project, Collection<String> variants, Icon icon,
                                                           boolean showCompletionHint, String preselectItem) {
    return new TextFieldWithAutoCompletion<>(variants, icon, preselectItem == null ? "" : preselectItem);
  }

  public void setVariants(Collection<T> variants) {
    myVariants.clear();
    myVariants.addAll(variants);
  }

  /** The variants that start with the word before the caret (words are split by commas and blanks). */
  public List<String> getCompletionVariants() {
    String prefix = getText().substring(0, getCaretPosition()).replaceAll(".*[,\\s]", "");
    List<String> result = new ArrayList<>();
    for (T variant : myVariants) {
      if (String.valueOf(variant).startsWith(prefix)) result.add(String.valueOf(variant));
    }
    return result;
  }

  private void showCompletion() {
    int caret = getCaretPosition();
    String before = getText().substring(0, caret);
    int start = Math.max(before.lastIndexOf(','), Math.max(before.lastIndexOf(' '), before.lastIndexOf('\t'))) + 1;
    JPopupMenu popup = new JPopupMenu();
    for (String variant : getCompletionVariants()) {
      JMenuItem item = new JMenuItem(variant, myIcon);
      item.addActionListener(e -> setText(getText().substring(0, start) + variant + getText().substring(caret)));
      popup.add(item);
    }
    if (popup.getComponentCount() > 0) popup.show(this, 0, getHeight());
  }
}
