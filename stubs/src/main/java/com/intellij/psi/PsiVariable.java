// Stand-in for the host IDE's variable element: a name and a type.
package com.intellij.psi;

public interface PsiVariable extends PsiElement {
  String getName();

  PsiType getType();
}
