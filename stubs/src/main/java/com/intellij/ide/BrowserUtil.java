// Stand-in for the host IDE's browser launcher: the desktop browser where there is one.
package com.intellij.ide;

import java.awt.Desktop;
import java.net.URI;

public final class BrowserUtil {
  private BrowserUtil() {
  }

  public static void browse(String url) {
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(new URI(url));
        return;
      }
    }
    catch (Exception ignored) {
    }
    System.out.println("Open in browser: " + url);
  }
}
