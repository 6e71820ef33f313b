package icons;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

/**
 * Status icons of the cloud config widget (blank placeholders).
 */
public class CloudConfigIcons {
  public static final Icon Connected = new EmptyIcon(16);
  public static final Icon Not_connected = new EmptyIcon(16);
  public static final Icon Io_error = new EmptyIcon(16);
  public static final Icon Io_operation = new EmptyIcon(16);
  public static final Icon Update = new EmptyIcon(16);
}
