// Stand-in for the host IDE's hook that lets a run configuration follow refactorings.
package com.intellij.execution.configurations;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;

public interface RefactoringListenerProvider {
  RefactoringElementListener getRefactoringElementListener(PsiElement element);
}
