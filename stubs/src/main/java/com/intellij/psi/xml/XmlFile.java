// Stand-in for the host IDE's XML/JSP file: a plain parser over the page text builds the tag tree.
package com.intellij.psi.xml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.*;

import java.util.*;
import java.util.function.BiConsumer;
import java.util.regex.*;

public class XmlFile implements PsiElement {
  private static final Pattern TOKEN = Pattern.compile("<%--.*?--%>|<!--.*?-->|<%@(.*?)%>|<%.*?%>|</([\\w:.-]+)\\s*>"
    + "|<([\\w:.-]+)((?:\\s+[\\w:.-]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'))*)\\s*(/?)>", Pattern.DOTALL);
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");
  private final Project myProject;
  final PsiReferenceRegistrar myRegistrar;
  final Map<String, String> myTaglibs = new HashMap<>(); // prefix to URI, from the taglib directives
  private final List<XmlTag> myTags = new ArrayList<>();

  public XmlFile(Project project, String text, PsiReferenceRegistrar registrar) {
    myProject = project;
    myRegistrar = registrar;
    Deque<XmlTag> open = new ArrayDeque<>();
    Matcher m = TOKEN.matcher(text);
    // Comments, scriptlets and text between tags produce no elements here, unlike the IDE, whose
    // tree covers every piece of the page text.
    while (m.find()) {
      if (m.group(1) != null && m.group(1).trim().startsWith("taglib")) {
        Map<String, String> directive = new HashMap<>();
        forAttributes(m.group(1), directive::put);
        myTaglibs.put(directive.get("prefix"), directive.get("uri"));
      }
      else if (m.group(2) != null) { // closes the open tag of that name and unclosed ones inside it
        String name = m.group(2);
        if (open.stream().anyMatch(tag -> tag.getName().equals(name))) while (!open.pop().getName().equals(name)) ;
      }
      else if (m.group(3) != null) {
        XmlTag parent = open.peek(), tag = new XmlTag(m.group(3), parent == null ? this : parent);
        forAttributes(m.group(4), (name, value) -> tag.myAttributes.add(new XmlAttribute(name, value, tag)));
        (parent == null ? myTags : parent.mySubTags).add(tag);
        if (m.group(5).isEmpty()) open.push(tag);
      }
    }
  }

  private static void forAttributes(String text, BiConsumer<String, String> consumer) {
    Matcher m = ATTRIBUTE.matcher(text);
    while (m.find()) consumer.accept(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public PsiElement[] getChildren() {
    // Top-level tags are the file's children here, while in the IDE the file's child is an
    // XmlDocument that holds them.
    return myTags.toArray(new PsiElement[0]);
  }
}
