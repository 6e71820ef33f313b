// Stand-in for the host IDE's string helpers: the members the parts call.
package com.intellij.openapi.util.text;

public final class StringUtil {
  private StringUtil() {
  }

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }

  public static boolean isEmptyOrSpaces(String s) {
    return s == null || s.trim().isEmpty();
  }

  public static boolean startsWith(CharSequence text, CharSequence prefix) {
    return text.toString().startsWith(prefix.toString());
  }

  public static String join(Iterable<?> items, String separator) {
    StringBuilder result = new StringBuilder();
    for (Object item : items) {
      if (result.length() > 0) result.append(separator);
      result.append(item);
    }
    return result.toString();
  }

  public static String join(String[] items, String separator) {
    return String.join(separator, items);
  }

  public static String substringBefore(String text, String subString) {
    int i = text.indexOf(subString);
    return i < 0 ? null : text.substring(0, i);
  }

  public static String formatFileSize(long size) {
    String[] units = {"B", "KB", "MB", "GB", "TB"};
    double value = size;
    int unit = 0;
    while (value >= 1024 && unit < units.length - 1) {
      value /= 1024;
      unit++;
    }
    return unit == 0 ? size + " B" : String.format(java.util.Locale.US, "%.2f %s", value, units[unit]);
  }
}
