// Stand-in for the host IDE's icon set: blank placeholders.
package com.intellij.icons;

import java.awt.image.BufferedImage;

import javax.swing.*;

public final class AllIcons {
  private static Icon blank() {
    // Every icon is a blank, transparent 16 by 16 image, not the platform's artwork.
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  public static final class Actions {
    public static final Icon ShowViewer = blank();
  }

  public static final class Process {
    public static final Icon Step_4 = blank();
  }

  public static final class RunConfigurations {
    public static final Icon ConfigurationWarning = blank();
  }
}
