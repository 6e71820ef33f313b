// Stand-in for the host IDE's Java class element: wraps a java.lang.Class from the class path (of a module, when one is given).
package com.intellij.psi;

import com.intellij.openapi.module.Module;

import java.lang.annotation.Annotation;

public class PsiClass implements PsiElement {
  private final Module myModule;
  private final Class<?> myClass;

  public PsiClass(Class<?> aClass) {
    this(null, aClass);
  }

  public PsiClass(Module module, Class<?> aClass) {
    myModule = module;
    myClass = aClass;
  }

  public static PsiClass find(Module module, String qualifiedName) {
    try {
      return new PsiClass(module, Class.forName(qualifiedName, false, module.getClassLoader()));
    }
    catch (ClassNotFoundException | LinkageError e) {
      return null;
    }
  }

  public Module getModule() {
    return myModule;
  }

  public Class<?> getJavaClass() {
    return myClass;
  }

  public String getQualifiedName() {
    return myClass.getCanonicalName();
  }

  public boolean hasAnnotation(String qualifiedName) {
    for (Annotation annotation : myClass.getAnnotations()) {
      if (annotation.annotationType().getName().equals(qualifiedName)) return true;
    }
    return false;
  }
}
