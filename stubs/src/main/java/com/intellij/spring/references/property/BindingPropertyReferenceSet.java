// Stand-in for the host IDE's Spring binding path references: one reference per '.'-separated bean property.
package com.intellij.spring.references.property;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.util.PsiTypesUtil;

import java.beans.*;

public class BindingPropertyReferenceSet {
  private final PsiElement myPathElement;
  private final PsiClass myClass;

  public BindingPropertyReferenceSet(PsiElement element, PsiClass psiClass) {
    myPathElement = element;
    myClass = psiClass;
  }

  public boolean isSoft() {
    return true;
  }

  public PsiReference[] getPsiReferences() {
    String[] segments = myPathElement.getText().split("\\.", -1);
    PropertyReference[] references = new PropertyReference[segments.length];
    for (int i = 0, start = 0; i < segments.length; start += segments[i++].length() + 1) {
      references[i] = new PropertyReference(i == 0 ? null : references[i - 1], new TextRange(start, start + segments[i].length()));
    }
    return references;
  }

  private class PropertyReference extends PsiReferenceBase<PsiElement> {
    private final PropertyReference myPrevious;

    PropertyReference(PropertyReference previous, TextRange range) {
      super(myPathElement, range, BindingPropertyReferenceSet.this.isSoft());
      myPrevious = previous;
    }

    @Override
    public PsiElement resolve() {
      PsiClass owner = myPrevious == null ? myClass
                       : myPrevious.resolve() instanceof PsiMethod getter ? PsiTypesUtil.getPsiClass(getter.getReturnType()) : null;
      if (owner == null) return null;
      try {
        for (PropertyDescriptor property : Introspector.getBeanInfo(owner.getJavaClass()).getPropertyDescriptors()) {
          if (property.getName().equals(getValue()) && property.getReadMethod() != null) return new PsiMethod(property.getReadMethod());
        }
      }
      catch (IntrospectionException ignored) {
      }
      return null;
    }
  }
}
