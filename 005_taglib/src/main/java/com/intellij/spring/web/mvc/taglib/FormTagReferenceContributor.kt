package com.intellij.spring.web.mvc.taglib

import com.intellij.patterns.XmlPatterns
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar

/**
 * Registers the references of the Spring form taglib: the model variable named by the form tag's
 * commandName or modelAttribute, and the bean property path of the taglib's path attributes.
 */
class FormTagReferenceContributor : PsiReferenceContributor() {
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    val formTaglibTag = XmlPatterns.xmlTag().withNamespace(SPRING_FORM_NAMESPACE)
    registrar.registerReferenceProvider(
      XmlPatterns.xmlAttributeValue(*FormCommandNameReferenceProvider.FORM_COMMAND_ATTRIBUTE_NAMES)
        .withSuperParent(2, formTaglibTag.withLocalName("form")),
      FormCommandNameReferenceProvider())
    registrar.registerReferenceProvider(
      XmlPatterns.xmlAttributeValue("path").withSuperParent(2, formTaglibTag),
      FormPathReferenceProvider())
  }

  companion object {
    const val SPRING_FORM_NAMESPACE: String = "http://www.springframework.org/tags/form"
  }
}
