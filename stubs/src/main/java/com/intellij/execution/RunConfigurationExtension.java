// Stand-in for the host IDE's extensions of Java run configurations: none is installed here.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;

public abstract class RunConfigurationExtension {
  public static RefactoringElementListener wrapRefactoringElementListener(PsiElement element, RunConfigurationBase configuration,
                                                                          RefactoringElementListener listener) {
    return listener;
  }
}
