/*
 * Links the value of a Spring form tag's command-name attribute to a variable of the Spring MVC
 * model, and finds which model variable backs the enclosing form. The provider attaches one
 * FormCommandPsiReference per element, which resolves through ResolveCache and RESOLVER into
 * resolveModelVariable and offers each model variable as a completion. findFormModelVariable
 * climbs to the enclosing form tag, then resolves that tag's commandName or modelAttribute value
 * through its reference, or falls back to the name "command".
 */
package com.intellij.spring.web.mvc.taglib

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.PsiVariable
import com.intellij.psi.impl.source.resolve.ResolveCache
import com.intellij.psi.impl.source.resolve.ResolveCache.AbstractResolver
import com.intellij.psi.jsp.JspImplicitVariable
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlTag
import com.intellij.spring.web.mvc.model.SpringMVCModelService
import com.intellij.util.ArrayUtil
import com.intellij.util.CommonProcessors
import com.intellij.util.ProcessingContext
import com.intellij.util.Processor
import com.intellij.util.SmartList

class FormCommandNameReferenceProvider : PsiReferenceProvider() {
  override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<out PsiReference> {
    // Exactly one reference is returned for every element; whether it resolves is decided later by
    // resolve.
    return arrayOf(FormCommandPsiReference(element))
  }

  class FormCommandPsiReference(element: PsiElement) : PsiReferenceBase<PsiElement>(element) {
    override fun resolve(): PsiElement? {
      // The result is cached per reference, and RESOLVER looks up the model variable whose name
      // equals this reference's value text.
      return ResolveCache.getInstance(myElement.project).resolveWithCaching(this, RESOLVER, false, false)
    }

    override fun getVariants(): Array<Any> {
      // Without a model there is nothing to offer, so the empty array is returned.
      val model = SpringMVCModelService.getInstance().getModel(getElement())
      if (model != null) {
        val lookups: MutableList<Any> = SmartList<Any>()
        model.processVariables(getElement(), Processor<PsiVariable> { variable ->
          lookups.add(createLookup(variable))
          // Returning true keeps the model visiting, so every variable becomes a lookup item.
          true
        })
        return lookups.toTypedArray<Any>()
      }
      return ArrayUtil.EMPTY_OBJECT_ARRAY
    }
    companion object {
      // resolves the attribute value as the name of a model variable
      private val RESOLVER: AbstractResolver<FormCommandPsiReference, PsiVariable> =
        AbstractResolver<FormCommandPsiReference, PsiVariable> { reference, _ ->
          FormCommandNameReferenceProvider.resolveModelVariable(reference.element, reference.value)
        }
      fun createLookup(variable: PsiVariable): LookupElement {
        var element: PsiElement? = null
        // For a JSP implicit variable the lookup points at its declaration when it has one;
        // otherwise, or for other variables, at the variable itself.
        if (variable is JspImplicitVariable) {
          element = variable.declaration
        }
        val declaration: PsiElement = element ?: variable
        // The non-null assertion throws if the variable has no name.
        var builder = LookupElementBuilder.create(declaration, variable.name!!)
        builder = builder.withTypeText(variable.type.presentableText)
        if (variable is ItemPresentation) {
          builder = builder.withIcon(variable.getIcon(false))
          val locationString = variable.locationString
          // A location such as "Foo" is shown greyed as " (Foo)"; a null or empty location adds no
          // tail.
          if (StringUtil.isNotEmpty(locationString)) {
            builder = builder.withTailText(" ($locationString)", true)
          }
        }
        return builder
      }
    }
  }

  companion object {
    private const val DEFAULT_COMMAND_NAME = "command"

    @JvmField
    var FORM_COMMAND_ATTRIBUTE_NAMES: Array<String?> = arrayOf<String?>("commandName", "modelAttribute")

    fun findFormModelVariable(element: PsiElement): PsiVariable? {
      val tag = findEnclosingFormTag(element)
      if (tag != null) {
        val attribute = findFormCommandAttribute(tag)
        if (attribute != null) {
          // When the attribute exists but its value has no FormCommandPsiReference or does not
          // resolve, the result is null and the default name is not tried.
          return attribute.valueElement?.references?.firstOrNull { reference ->
            reference is FormCommandPsiReference
          }?.resolve() as PsiVariable?
        }
        // default
        return resolveModelVariable(element, DEFAULT_COMMAND_NAME)
      }

      return null
    }

    fun resolveModelVariable(psiElement: PsiElement, name: String): PsiVariable? {
      val model = SpringMVCModelService.getInstance().getModel(psiElement)
      if (model != null) {
        // The processor stops at the first variable with an equal name, so later duplicates are
        // ignored.
        val findVarProcessor: CommonProcessors.FindFirstProcessor<PsiVariable> = object : CommonProcessors.FindFirstProcessor<PsiVariable>() {
          override fun accept(variable: PsiVariable): Boolean {
            return name == variable.name
          }
        }

        model.processVariables(psiElement, findVarProcessor)
        return findVarProcessor.foundValue
      }
      return null
    }

    private fun findFormCommandAttribute(formTag: XmlTag): XmlAttribute? {
      // Every name is looked up before the first non-null attribute is taken in array order.
      return FORM_COMMAND_ATTRIBUTE_NAMES.map { name -> formTag.getAttribute(name) }
        .firstOrNull { attribute -> attribute != null }
    }

    private fun findEnclosingFormTag(element: PsiElement): XmlTag? {
      // Climbs through enclosing tags until one has local name form in the Spring form taglib
      // namespace, or none remains.
      val tag = PsiTreeUtil.getContextOfType<XmlTag?>(element, XmlTag::class.java)
      if (tag != null) {
        if ("form" == tag.localName && "http://www.springframework.org/tags/form" == tag.namespace) {
          return tag
        }
        return findEnclosingFormTag(tag)
      }
      return null
    }
  }

}
