// Stand-in for the host IDE's text field with completion: Ctrl+Space offers the variants that match the word being typed.
package com.intellij.ui;

import com.intellij.openapi.project.Project;

import java.util.*;

import javax.swing.*;

public class TextFieldWithAutoCompletion<T> extends JTextField {
  private final List<T> myVariants = new ArrayList<>();

  private TextFieldWithAutoCompletion(Icon icon) {
    registerKeyboardAction(e -> {
      JPopupMenu popup = new JPopupMenu();
      int start = wordStart(), end = getCaretPosition();
      for (String variant : getCompletionVariants()) {
        JMenuItem item = popup.add(new JMenuItem(variant, icon));
        item.addActionListener(a -> setText(getText().substring(0, start) + variant + getText().substring(end)));
      }
      if (popup.getComponentCount() > 0) popup.show(this, 0, getHeight());
    }, KeyStroke.getKeyStroke("control SPACE"), WHEN_FOCUSED);
  }

  /**
   * Here project and showCompletionHint are ignored, while the IDE's field is an editor that
   * offers completion as you type.
   */
  public static TextFieldWithAutoCompletion<String> create(Project project, Collection<String> variants, Icon icon,
                                                           boolean showCompletionHint, String preselectItem) {
    TextFieldWithAutoCompletion<String> field = new TextFieldWithAutoCompletion<>(icon);
    field.setVariants(variants);
    field.setText(preselectItem);
    return field;
  }

  public void setVariants(Collection<T> variants) {
    myVariants.clear();
    myVariants.addAll(variants);
  }

  public List<String> getCompletionVariants() {
    String prefix = getText().substring(wordStart(), getCaretPosition());
    List<String> result = new ArrayList<>();
    for (T variant : myVariants) {
      if (variant.toString().startsWith(prefix)) result.add(variant.toString());
    }
    return result;
  }

  private int wordStart() {
    String before = getText().substring(0, getCaretPosition());
    return Math.max(before.lastIndexOf(','), before.lastIndexOf(' ')) + 1;
  }
}
