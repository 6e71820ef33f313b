// Stand-in for the host IDE's method helpers: the main method check.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;

import java.lang.reflect.*;

public final class PsiMethodUtil {
  private PsiMethodUtil() {
  }

  public static boolean hasMainMethod(PsiClass psiClass) {
    try {
      Method main = psiClass.getJavaClass().getDeclaredMethod("main", String[].class);
      return Modifier.isStatic(main.getModifiers()) && Modifier.isPublic(main.getModifiers()) && main.getReturnType() == void.class;
    }
    catch (NoSuchMethodException | LinkageError e) {
      return false;
    }
  }
}
