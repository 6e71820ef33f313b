// Stand-in for the host IDE's plugin settings page: asks for a restart and restarts nothing.
package com.intellij.ide.plugins;

import java.awt.GraphicsEnvironment;
import javax.swing.JOptionPane;

public class PluginManagerConfigurable {
  public static void shutdownOrRestartApp() {
    String message = "Restart the IDE to apply the plugin changes.";
    if (GraphicsEnvironment.isHeadless()) System.out.println(message);
    else JOptionPane.showMessageDialog(null, message, "Plugins", JOptionPane.INFORMATION_MESSAGE);
  }
}
