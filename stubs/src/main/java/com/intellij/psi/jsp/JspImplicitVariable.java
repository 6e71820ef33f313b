// Stand-in for the host IDE's implicit JSP variable: a page variable nothing on the page declares.
package com.intellij.psi.jsp;

import com.intellij.psi.*;

public interface JspImplicitVariable extends PsiVariable {
  PsiElement getDeclaration();
}
