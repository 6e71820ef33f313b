/*
 * Checks the Spring form taglib references end to end. Each case parses a page that declares the
 * form taglib and registers the contributor's providers. It then seeds the page's model variables
 * and reads the references of the first attribute with the given name. The cases cover resolving
 * and completing commandName, resolving path segment by segment to getters, which model variable a
 * form uses, and when no references are made.
 */
package com.intellij.spring.web.mvc.taglib

import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.openapi.project.Project
import com.intellij.psi.*
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.*
import com.intellij.spring.web.mvc.model.SpringMVCModelService.Variable
import com.intellij.spring.web.mvc.model.SpringMVCModelService
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class FormTagReferencesTest {
  class Address(val city: String)
  class Person(val name: String, val address: Address)
  class Order(val number: Int)

  /**
   * Person carries a controller name shown as tail text; Order has none, so its tail text is null.
   */
  private val person = Variable("p", Person::class.java, "PersonController")
  private val order = Variable("o", Order::class.java, null)

  /**
   * Only the first attribute with the given name is used; first throws NoSuchElementException when
   * no attribute has that name.
   */
  private fun references(body: String, attribute: String, vararg variables: Variable): Array<PsiReference> {
    val registrar = PsiReferenceRegistrar()
    FormTagReferenceContributor().registerReferenceProviders(registrar)
    val taglib = """<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>"""
    val page = XmlFile(object : Project {}, taglib + body, registrar)
    SpringMVCModelService.getInstance().setVariables(page, variables.toList())
    return PsiTreeUtil.findChildrenOfType<XmlAttribute>(page, XmlAttribute::class.java)
      .first { it.name == attribute }.valueElement.references
  }

  /**
   * Maps each path reference to the name of the method it resolves to, or to null when it is
   * unresolved.
   */
  private fun resolvedPath(body: String, vararg variables: Variable): List<String?> =
    references(body, "path", *variables).map { (it.resolve() as PsiMethod?)?.name }

  @Test
  fun commandNameResolvesToModelVariableAndCompletesEveryVariable() {
    val reference = references("""<form:form commandName="p"/>""", "commandName", person, order).single()
    assertSame(person, reference.resolve())
    val variants = reference.variants.map { it as LookupElementBuilder }
    assertEquals(listOf("p", "o"), variants.map { it.lookupString })
    assertEquals(listOf("Person", "Order"), variants.map { it.typeText })
    // Tail text puts the controller name in brackets after a leading space; a variable without a
    // controller gets null.
    assertEquals(listOf(" (PersonController)", null), variants.map { it.tailText })
    variants.forEach { assertNotNull(it.icon) }
  }

  @Test
  fun pathResolvesSegmentBySegmentToBeanProperties() {
    val body = """<form:form modelAttribute="p"><form:input path="address.city"/></form:form>"""
    // "address.city" yields one reference per segment: getAddress on Person, then getCity on
    // Address.
    assertEquals(listOf("getAddress", "getCity"), resolvedPath(body, person))
  }

  @Test
  fun formModelClassRules() {
    // Three rules are checked. commandName wins over modelAttribute, so "p" is chosen over "o".
    // With neither attribute, the variable named command is used. A plain HTML form between the
    // taglib form and the input is skipped.
    assertEquals(listOf("getName"), resolvedPath("""<form:form commandName="p" modelAttribute="o"><form:input path="name"/></form:form>""", person, order))
    assertEquals(listOf("getNumber"), resolvedPath("""<form:form><form:input path="number"/></form:form>""", order, Variable("command", Order::class.java, null)))
    assertEquals(listOf("getName"), resolvedPath("""<form:form modelAttribute="p"><form><form:input path="name"/></form></form:form>""", person))
  }

  @Test
  fun unresolvedSegmentIsReported() {
    val references = references("""<form:form modelAttribute="p"><form:input path="address.street.x"/></form:form>""", "path", person)
    // After "street" fails on Address, the later segment "x" still gets a reference that stays
    // unresolved; none are soft, so they are reported.
    assertEquals(listOf("getAddress", null, null), references.map { (it.resolve() as PsiMethod?)?.name })
    references.forEach { assertFalse(it.isSoft) }
  }

  @Test
  fun noReferencesWithoutFormOrModelVariable() {
    // No references are made without an enclosing taglib form, when the model attribute names no
    // variable, or when the form has no attribute and no variable is named command; a commandName
    // naming no variable still gets a reference, which resolves to null.
    assertEquals(0, references("""<form:input path="name"/>""", "path", person).size)
    assertEquals(0, references("""<form><form:input path="name"/></form>""", "path", person).size)
    assertEquals(0, references("""<form:form modelAttribute="x"><form:input path="name"/></form:form>""", "path", person).size)
    assertEquals(0, references("""<form:form><form:input path="name"/></form:form>""", "path", person).size)
    assertNull(references("""<form:form commandName="x"/>""", "commandName", person).single().resolve())
  }
}
