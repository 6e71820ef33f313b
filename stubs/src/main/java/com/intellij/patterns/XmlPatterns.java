// Stand-in for the host IDE's XML patterns: conditions on XML tags and attribute values.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;
import java.util.function.Predicate;

public final class XmlPatterns {
  public static XmlElementPattern<XmlTag> xmlTag() {
    return new XmlElementPattern<>(XmlTag.class, tag -> true);
  }

  /** A value of an attribute with one of the names. */
  public static XmlElementPattern<XmlAttributeValue> xmlAttributeValue(String... attributeNames) {
    return new XmlElementPattern<>(XmlAttributeValue.class,
                                   value -> Arrays.asList(attributeNames).contains(((XmlAttribute)value.getParent()).getName()));
  }

  public static class XmlElementPattern<T extends PsiElement> implements ElementPattern<T> {
    private final Class<T> myClass;
    private final Predicate<T> myCondition;

    XmlElementPattern(Class<T> aClass, Predicate<T> condition) {
      myClass = aClass;
      myCondition = condition;
    }

    @Override
    public boolean accepts(Object o) {
      return myClass.isInstance(o) && myCondition.test(myClass.cast(o));
    }

    public XmlElementPattern<T> withLocalName(String name) {
      return and(e -> e instanceof XmlTag tag && name.equals(tag.getLocalName()));
    }

    public XmlElementPattern<T> withNamespace(String namespace) {
      return and(e -> e instanceof XmlTag tag && namespace.equals(tag.getNamespace()));
    }

    /** The element's ancestor that many levels up matches the pattern. */
    public XmlElementPattern<T> withSuperParent(int level, ElementPattern<?> pattern) {
      return and(e -> {
        PsiElement parent = e;
        for (int i = 0; i < level && parent != null; i++) parent = parent.getParent();
        return pattern.accepts(parent);
      });
    }

    private XmlElementPattern<T> and(Predicate<T> condition) {
      return new XmlElementPattern<>(myClass, myCondition.and(condition));
    }
  }
}
