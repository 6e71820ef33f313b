// Stand-in for the host IDE's XML patterns: conditions on XML tags and attribute values.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.*;

import java.util.Arrays;
import java.util.function.Predicate;

public final class XmlPatterns {
  public static XmlElementPattern xmlTag() {
    return new XmlElementPattern(e -> e instanceof XmlTag);
  }

  public static XmlElementPattern xmlAttributeValue(String... names) {
    return new XmlElementPattern(e -> e instanceof XmlAttributeValue && Arrays.asList(names).contains(((XmlAttribute)e.getParent()).getName()));
  }

  public record XmlElementPattern(Predicate<PsiElement> condition) implements ElementPattern<PsiElement> {
    @Override
    public boolean accepts(Object o) {
      return o instanceof PsiElement e && condition.test(e);
    }

    public XmlElementPattern withLocalName(String name) {
      return and(e -> name.equals(((XmlTag)e).getLocalName()));
    }

    public XmlElementPattern withNamespace(String namespace) {
      return and(e -> namespace.equals(((XmlTag)e).getNamespace()));
    }

    public XmlElementPattern withSuperParent(int level, ElementPattern<?> pattern) {
      return and(e -> {
        for (int i = 0; i < level && e != null; i++) e = e.getParent();
        return pattern.accepts(e);
      });
    }

    private XmlElementPattern and(Predicate<PsiElement> next) {
      return new XmlElementPattern(condition.and(next));
    }
  }
}
