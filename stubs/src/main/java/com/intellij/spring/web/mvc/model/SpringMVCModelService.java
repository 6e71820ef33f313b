// Stand-in for the host IDE's Spring MVC model service: the model variables each page sees.
package com.intellij.spring.web.mvc.model;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.util.Processor;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SpringMVCModelService {
  private static final SpringMVCModelService INSTANCE = new SpringMVCModelService();
  private final Map<PsiElement, Model> myModels = new WeakHashMap<>();

  public static SpringMVCModelService getInstance() {
    return INSTANCE;
  }

  /** The host computes a page's variables from the controllers; here the caller hands them in. */
  public void setVariables(PsiElement page, List<? extends PsiVariable> variables) {
    myModels.put(page, new Model(variables));
  }

  /** The model of the page the element is in; null when no controller feeds that page. */
  public Model getModel(PsiElement element) {
    while (element.getParent() != null) element = element.getParent();
    return myModels.get(element);
  }

  public record Model(List<? extends PsiVariable> variables) {
    public boolean processVariables(PsiElement context, Processor<? super PsiVariable> processor) {
      return variables.stream().allMatch(processor::process);
    }
  }

  /** A model variable; the location says where the model gets it, or is null. */
  public record Variable(String name, Class<?> javaType, String location) implements JspImplicitVariable, ItemPresentation {
    private static final Icon ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

    @Override
    public String getName() {
      return name;
    }

    @Override
    public String getLocationString() {
      return location;
    }

    @Override
    public PsiType getType() {
      return new PsiType(javaType);
    }

    @Override
    public PsiElement getDeclaration() {
      return null;
    }

    @Override
    public Icon getIcon(boolean unused) {
      return ICON;
    }

    @Override
    public String toString() {
      return "model variable " + name + " : " + javaType.getSimpleName();
    }
  }
}
