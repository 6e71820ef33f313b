// Stand-in for the host IDE's border factory.
package com.intellij.ui;

import java.awt.*;

import javax.swing.BorderFactory;
import javax.swing.border.*;

public final class IdeBorderFactory {
  private IdeBorderFactory() {
  }

  public static final class PlainSmallWithoutIndent {
    private PlainSmallWithoutIndent() {
    }

    public static TitledBorder createTitledBorder(Border border, String title, int justification, int position, Font font, Color color) {
      return BorderFactory.createTitledBorder(border == null ? BorderFactory.createEmptyBorder() : border, title, justification, position, font, color);
    }
  }
}
