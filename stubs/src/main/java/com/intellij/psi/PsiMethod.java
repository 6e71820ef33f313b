// Stand-in for the host IDE's Java method element: wraps a java.lang.reflect.Method.
package com.intellij.psi;

import java.lang.reflect.Method;

public class PsiMethod implements PsiElement {
  private final Method myMethod;

  public PsiMethod(Method method) {
    myMethod = method;
  }

  public String getName() {
    return myMethod.getName();
  }

  public PsiType getReturnType() {
    return new PsiType(myMethod.getReturnType());
  }

  @Override
  public String toString() {
    return myMethod.getDeclaringClass().getSimpleName() + "." + getName() + "()";
  }
}
