// Stand-in for the host IDE's implicit JSP variable: a page variable nothing on the page declares.
package com.intellij.psi.jsp;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiVariable;

public interface JspImplicitVariable extends PsiVariable {
  /** Where the variable is declared, or null. */
  PsiElement getDeclaration();
}
