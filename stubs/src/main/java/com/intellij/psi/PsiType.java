// Stand-in for the host IDE's Java type: wraps a java.lang.Class.
package com.intellij.psi;

public class PsiType {
  private final Class<?> myClass;

  public PsiType(Class<?> aClass) {
    myClass = aClass;
  }

  public Class<?> getJavaClass() {
    return myClass;
  }

  public String getPresentableText() {
    return myClass.getSimpleName();
  }
}
