// Stand-in for the host IDE's refactoring listeners that keep a run configuration's class name current.
package com.intellij.execution.junit;

import com.intellij.execution.SingleClassConfiguration;
import com.intellij.psi.*;
import com.intellij.refactoring.listeners.RefactoringElementListener;

public final class RefactoringListeners {
  private RefactoringListeners() {
  }

  public interface Accessor<T extends PsiElement> {
    void setName(String qualifiedName);

    T getPsiElement();
  }

  public static class SingleClassConfigurationAccessor implements Accessor<PsiClass> {
    private final SingleClassConfiguration myConfiguration;

    public SingleClassConfigurationAccessor(SingleClassConfiguration configuration) {
      myConfiguration = configuration;
    }

    @Override
    public void setName(String qualifiedName) {
      myConfiguration.setMainClassName(qualifiedName);
    }

    @Override
    public PsiClass getPsiElement() {
      return myConfiguration.getMainClass();
    }
  }

  public static RefactoringElementListener getClassOrPackageListener(PsiElement element, Accessor<PsiClass> accessor) {
    PsiClass current = accessor.getPsiElement();
    // Only a class with the same qualified name as the configuration's main class gets a listener
    // here, and any package gives null, unlike the platform, which also returns listeners for
    // packages.
    if (!(element instanceof PsiClass) || current == null ||
        !current.getQualifiedName().equals(((PsiClass)element).getQualifiedName())) {
      return null;
    }
    return new RefactoringElementListener() {
      @Override
      public void elementMoved(PsiElement newElement) {
        accessor.setName(((PsiClass)newElement).getJavaClass().getName());
      }

      @Override
      public void elementRenamed(PsiElement newElement) {
        elementMoved(newElement);
      }
    };
  }
}
