// Stand-in for the host IDE's Java execution helpers.
package com.intellij.execution;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;

public final class JavaExecutionUtil {
  private JavaExecutionUtil() {
  }

  public static String getPresentableClassName(String qualifiedName) {
    if (qualifiedName == null) return null;
    String name = qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
    return name.substring(name.lastIndexOf('$') + 1);
  }

  public static String getRuntimeQualifiedName(PsiClass psiClass) {
    return psiClass.getJavaClass().getName();
  }

  public static Module findModule(PsiClass psiClass) {
    return psiClass.getModule();
  }
}
