// Stand-in for the host IDE's code model element.
package com.intellij.psi;

public interface PsiElement {
}
