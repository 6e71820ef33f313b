// Stand-in for the host IDE's new-module wizard step.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.options.ConfigurationException;

import javax.swing.JComponent;

public abstract class ModuleWizardStep {
  public abstract JComponent getComponent();

  public boolean validate() throws ConfigurationException {
    return true;
  }

  public abstract void updateDataModel();
}
