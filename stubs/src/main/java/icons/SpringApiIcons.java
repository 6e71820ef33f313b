// Stand-in for the host IDE's Spring icons: blank placeholders.
package icons;

import java.awt.image.BufferedImage;

import javax.swing.*;

public final class SpringApiIcons {
  public static final Icon SpringProfile = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

  private SpringApiIcons() {
  }
}
