// Stand-in for the host IDE's PSI element: a node of a parsed file or a class-path element.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public interface PsiElement {
  default PsiElement getParent() {
    return null;
  }

  default PsiElement getContext() {
    return getParent();
  }

  default PsiElement[] getChildren() {
    return new PsiElement[0];
  }

  default Project getProject() {
    PsiElement parent = getParent();
    return parent == null ? null : parent.getProject();
  }

  default String getText() {
    return null;
  }

  default PsiReference[] getReferences() {
    return PsiReference.EMPTY_ARRAY;
  }
}
