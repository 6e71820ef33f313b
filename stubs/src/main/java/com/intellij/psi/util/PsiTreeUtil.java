// Stand-in for the host IDE's PSI tree helpers.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

import java.util.*;

/**
 * A null element throws here, while the IDE's versions return null or an empty collection for it.
 */
public final class PsiTreeUtil {
  public static <T extends PsiElement> T getContextOfType(PsiElement element, Class<? extends T> aClass) {
    for (PsiElement e = element.getContext(); e != null; e = e.getContext()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  public static <T extends PsiElement> Collection<T> findChildrenOfType(PsiElement element, Class<? extends T> aClass) {
    List<T> found = new ArrayList<>();
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) found.add(aClass.cast(child));
      found.addAll(findChildrenOfType(child, aClass));
    }
    return found;
  }
}
