// Stand-in for the host IDE's Spring MVC model service: the model variables each page sees.
package com.intellij.spring.web.mvc.model;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.*;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.util.Processor;

import javax.swing.*;
import java.awt.image.BufferedImage;
import java.util.*;

public class SpringMVCModelService {
  private static final SpringMVCModelService INSTANCE = new SpringMVCModelService();
  private final Map<PsiElement, Model> myModels = new WeakHashMap<>();

  public static SpringMVCModelService getInstance() {
    return INSTANCE;
  }

  public void setVariables(PsiElement page, List<? extends PsiVariable> variables) {
    myModels.put(page, new Model(variables));
  }

  public Model getModel(PsiElement element) {
    while (element.getParent() != null) element = element.getParent();
    return myModels.get(element);
  }

  public record Model(List<? extends PsiVariable> variables) {
    public boolean processVariables(PsiElement context, Processor<? super PsiVariable> processor) {
      return variables.stream().allMatch(processor::process);
    }
  }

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
