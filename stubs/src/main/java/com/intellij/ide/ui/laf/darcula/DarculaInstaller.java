// Stand-in for the host IDE's dark theme installer: marks the dark theme on or off in the UI defaults.
package com.intellij.ide.ui.laf.darcula;

import javax.swing.UIManager;

public class DarculaInstaller {
  public static void install() { UIManager.put("darcula.installed", Boolean.TRUE); }
  public static void uninstall() { UIManager.put("darcula.installed", Boolean.FALSE); }
}
