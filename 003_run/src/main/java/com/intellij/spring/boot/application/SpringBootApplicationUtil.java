/*
 * Tells whether a PSI class is a Spring Boot entry point: it must be non-null, carry the
 * annotation by its fully qualified name, and have a main method.
 */
package com.intellij.spring.boot.application;

import com.intellij.psi.PsiClass;
import com.intellij.psi.util.PsiMethodUtil;

public final class SpringBootApplicationUtil {
  public static final String SPRING_BOOT_APPLICATION = "org.springframework.boot.autoconfigure.SpringBootApplication";

  private SpringBootApplicationUtil() {
  }

  /** A class annotated with @SpringBootApplication that has a main method. */
  public static boolean isSpringApplication(PsiClass psiClass) {
    // A null class yields false before any PSI lookup.
    return psiClass != null && psiClass.hasAnnotation(SPRING_BOOT_APPLICATION) && PsiMethodUtil.hasMainMethod(psiClass);
  }
}
