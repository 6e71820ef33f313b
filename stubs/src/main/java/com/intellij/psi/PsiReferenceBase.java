// Stand-in for the host IDE's reference base: a reference over a range of its element's text.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;
  private final TextRange myRange;
  private final boolean mySoft;

  public PsiReferenceBase(T element) {
    this(element, new TextRange(0, element.getText().length()), false);
  }

  public PsiReferenceBase(T element, TextRange range, boolean soft) {
    myElement = element;
    myRange = range;
    mySoft = soft;
  }

  @Override
  public T getElement() {
    return myElement;
  }

  @Override
  public boolean isSoft() {
    return mySoft;
  }

  public String getValue() {
    return myRange.substring(myElement.getText());
  }
}
