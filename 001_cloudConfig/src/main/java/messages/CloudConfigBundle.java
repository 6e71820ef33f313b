/*
 * Looks up a UI text by key in the messages.CloudConfigBundle resource bundle and fills in its
 * numbered placeholders when parameters are given.
 */
package messages;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the cloud config UI, from messages/CloudConfigBundle.properties.
 */
public class CloudConfigBundle {
  private static final String BUNDLE = "messages.CloudConfigBundle";

  @NotNull
  public static String message(@NotNull String key, @NotNull Object... params) {
    String value = ResourceBundle.getBundle(BUNDLE).getString(key);
    // Without parameters the text is returned unchanged, so apostrophes and braces in it are not
    // read as MessageFormat syntax.
    return params.length == 0 ? value : MessageFormat.format(value, params);
  }
}
