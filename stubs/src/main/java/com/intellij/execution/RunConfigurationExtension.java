// Stand-in for the host IDE's extension point that adds to Java run configurations.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import org.jdom.Element;

public abstract class RunConfigurationExtension {
  public abstract void readExternal(RunConfigurationBase configuration, Element element);

  public abstract void writeExternal(RunConfigurationBase configuration, Element element);

  public abstract void validateConfiguration(RunConfigurationBase configuration) throws RuntimeConfigurationException;

  public abstract String getEditorTitle();

  public abstract <T extends RunConfigurationBase> SettingsEditor<T> createEditor(T configuration);

  public RefactoringElementListener wrapElementListener(PsiElement element, RunConfigurationBase configuration,
                                                        RefactoringElementListener listener) {
    return listener;
  }

  public static RefactoringElementListener wrapRefactoringElementListener(PsiElement element, RunConfigurationBase configuration,
                                                                          RefactoringElementListener listener) {
    for (RunConfigurationExtension extension : JavaRunConfigurationExtensionManager.getInstance().getExtensions()) {
      listener = extension.wrapElementListener(element, configuration, listener);
    }
    return listener;
  }
}
