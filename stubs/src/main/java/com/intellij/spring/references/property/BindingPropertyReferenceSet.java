// Stand-in for the host IDE's Spring binding path references: one reference per '.'-separated bean property.
package com.intellij.spring.references.property;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.util.PsiTypesUtil;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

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
    List<PropertyReference> references = new ArrayList<>();
    int start = 0;
    for (String segment : myPathElement.getText().split("\\.", -1)) {
      PropertyReference previous = references.isEmpty() ? null : references.get(references.size() - 1);
      references.add(new PropertyReference(previous, new TextRange(start, start + segment.length())));
      start += segment.length() + 1;
    }
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }

  /** Resolves to the getter of a readable property of the class the previous segment resolves to. */
  private class PropertyReference extends PsiReferenceBase<PsiElement> {
    private final PropertyReference myPrevious;

    PropertyReference(PropertyReference previous, TextRange range) {
      super(myPathElement, range, BindingPropertyReferenceSet.this.isSoft());
      myPrevious = previous;
    }

    @Override
    public PsiElement resolve() {
      PsiClass owner = myClass;
      if (myPrevious != null) {
        owner = myPrevious.resolve() instanceof PsiMethod getter ? PsiTypesUtil.getPsiClass(getter.getReturnType()) : null;
      }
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
