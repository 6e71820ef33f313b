/*
 * Gives the path attribute of elements inside a Spring form references to the properties of the
 * class behind the form's model variable, found through FormCommandNameReferenceProvider.
 */
package com.intellij.spring.web.mvc.taglib

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.spring.references.property.BindingPropertyReferenceSet
import com.intellij.util.ProcessingContext

class FormPathReferenceProvider : PsiReferenceProvider() {
  override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
    val modelClass = getFormModelClass(element)
    if (modelClass != null) {
      return object : BindingPropertyReferenceSet(element, modelClass) {
        /**
         * Non-soft references make unresolved property segments show as errors.
         */
        override fun isSoft(): Boolean {
          return false
        }
      }.getPsiReferences()
    }
    // No enclosing form, no model variable or a type without a class yields no references.
    return PsiReference.EMPTY_ARRAY
  }

  companion object {
    private fun getFormModelClass(element: PsiElement): PsiClass? {
      val variable = FormCommandNameReferenceProvider.findFormModelVariable(element)
      if (variable != null) {
        // The result is null when the variable's type does not map to a class.
        return PsiTypesUtil.getPsiClass(variable.type)
      }
      return null
    }
  }
}
