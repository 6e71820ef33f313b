// Stand-in for the host IDE's UI helpers.
package com.intellij.util.ui;

import javax.swing.UIManager;

public class UIUtil {
  public static boolean isUnderDarcula() { return UIManager.getLookAndFeel().getName().contains("Darcula"); }
}
