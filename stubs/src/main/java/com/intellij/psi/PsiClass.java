// Stand-in for the host IDE's Java class element: wraps a java.lang.Class from the class path.
package com.intellij.psi;

public class PsiClass implements PsiElement {
  private final Class<?> myClass;

  public PsiClass(Class<?> aClass) {
    myClass = aClass;
  }

  public Class<?> getJavaClass() {
    return myClass;
  }
}
