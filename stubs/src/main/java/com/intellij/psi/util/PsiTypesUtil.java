// Stand-in for the host IDE's type helpers.
package com.intellij.psi.util;

import com.intellij.psi.*;

public final class PsiTypesUtil {
  public static PsiClass getPsiClass(PsiType type) {
    Class<?> aClass = type.getJavaClass();
    return aClass.isPrimitive() || aClass.isArray() ? null : new PsiClass(aClass);
  }
}
