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
  public synchronized void setVariables(PsiElement page, List<? extends PsiVariable> variables) {
    myModels.put(page, new Model(variables));
  }

  /** The model of the page the element is in, or null when no controller feeds that page. */
  public synchronized Model getModel(PsiElement element) {
    PsiElement page = element;
    while (page.getParent() != null) page = page.getParent();
    return myModels.get(page);
  }

  public static class Model {
    private final List<? extends PsiVariable> myVariables;

    Model(List<? extends PsiVariable> variables) {
      myVariables = variables;
    }

    public boolean processVariables(PsiElement context, Processor<? super PsiVariable> processor) {
      for (PsiVariable variable : myVariables) {
        if (!processor.process(variable)) return false;
      }
      return true;
    }
  }

  /** A model variable; the location names where the model gets it, or is null. */
  public static class Variable implements JspImplicitVariable, ItemPresentation {
    private static final Icon ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    private final String myName;
    private final PsiType myType;
    private final String myLocation;

    public Variable(String name, Class<?> type, String location) {
      myName = name;
      myType = new PsiType(type);
      myLocation = location;
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public PsiType getType() {
      return myType;
    }

    @Override
    public PsiElement getDeclaration() {
      return null;
    }

    @Override
    public String getLocationString() {
      return myLocation;
    }

    @Override
    public Icon getIcon(boolean unused) {
      return ICON;
    }

    @Override
    public String toString() {
      return "model variable " + myName + " : " + myType.getPresentableText();
    }
  }
}
