/*
 * Detects spring-boot-devtools by matching the file names of a module's class path entries.
 */
package com.intellij.spring.boot.library;

import com.intellij.openapi.module.Module;

import java.io.File;
import java.util.regex.Pattern;

public final class SpringBootLibraryUtil {
  /**
   * The whole name must match: spring-boot-devtools.jar, or that name with a dash and any text
   * before .jar.
   */
  private static final Pattern DEVTOOLS_JAR = Pattern.compile("spring-boot-devtools(-.+)?\\.jar");

  private SpringBootLibraryUtil() {
  }

  /** Whether spring-boot-devtools is on the module's class path. */
  public static boolean hasDevtools(Module module) {
    // A null module counts as having no devtools.
    if (module == null) return false;
    for (File entry : module.getClassPath()) {
      if (DEVTOOLS_JAR.matcher(entry.getName()).matches()) return true;
    }
    return false;
  }
}
