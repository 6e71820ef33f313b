// Stand-in for the host IDE's type helpers.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiType;

public final class PsiTypesUtil {
  /** The class of a class type; null for a primitive or array type. */
  public static PsiClass getPsiClass(PsiType type) {
    Class<?> aClass = type.getJavaClass();
    return aClass.isPrimitive() || aClass.isArray() ? null : new PsiClass(aClass);
  }
}
