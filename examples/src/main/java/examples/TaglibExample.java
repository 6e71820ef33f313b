/*
 * Registers the form-tag reference providers, parses the JSP named first and attaches model
 * variables from the remaining arguments to the page. It then walks every attribute value and
 * skips tags outside the Spring form namespace. For each remaining value it resolves every
 * reference and lists its completion variants, after the variables are already in place.
 */
package examples;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.*;
import com.intellij.spring.web.mvc.model.SpringMVCModelService;
import com.intellij.spring.web.mvc.taglib.FormTagReferenceContributor;

import java.nio.file.*;
import java.util.*;

/**
 * Part 005 as the host runs it: registers the form-tag references, parses a JSP page, gives it the
 * model variables (name=class or name=class@location) and prints each form-taglib attribute's
 * references, what they resolve to and their completion variants.
 */
public class TaglibExample {
  public static void main(String[] args) throws Exception {
    PsiReferenceRegistrar registrar = new PsiReferenceRegistrar();
    new FormTagReferenceContributor().registerReferenceProviders(registrar);
    XmlFile page = new XmlFile(new Project() {}, Files.readString(Path.of(args[0])), registrar);
    List<PsiVariable> variables = new ArrayList<>();
    for (int i = 1; i < args.length; i++) {
      // "cust=examples.taglib.Customer@session" gives name cust, that class and location session;
      // without @ the location is null. An argument without = throws, and Class.forName needs the
      // class on the classpath.
      String[] name = args[i].split("=", 2), type = name[1].split("@", 2);
      variables.add(new SpringMVCModelService.Variable(name[0], Class.forName(type[0]), type.length > 1 ? type[1] : null));
    }
    SpringMVCModelService.getInstance().setVariables(page, variables);

    for (XmlAttributeValue value : PsiTreeUtil.findChildrenOfType(page, XmlAttributeValue.class)) {
      // The casts assume each value sits in an attribute of a tag.
      XmlAttribute attribute = (XmlAttribute)value.getParent();
      XmlTag tag = (XmlTag)attribute.getParent();
      if (!FormTagReferenceContributor.SPRING_FORM_NAMESPACE.equals(tag.getNamespace())) continue;
      PsiReference[] references = value.getReferences();
      System.out.println("<" + tag.getName() + " " + attribute.getName() + "=\"" + value.getText() + "\">"
                         + (references.length == 0 ? "  no references" : ""));
      for (PsiReference reference : references) {
        PsiElement target = reference.resolve();
        System.out.println("  '" + ((PsiReferenceBase<?>)reference).getValue() + "' -> "
                           + (target != null ? target : reference.isSoft() ? "unresolved (soft)" : "UNRESOLVED (reported)"));
        for (Object variant : reference.getVariants()) {
          // The cast requires every variant to be a LookupElementBuilder.
          LookupElementBuilder lookup = (LookupElementBuilder)variant;
          System.out.println("    variant " + lookup.getLookupString() + (lookup.getTailText() == null ? "" : lookup.getTailText())
                             + "  " + lookup.getTypeText() + (lookup.getIcon() == null ? "" : "  [icon]"));
        }
      }
    }
  }
}
