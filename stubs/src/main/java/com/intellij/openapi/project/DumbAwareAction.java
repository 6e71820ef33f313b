// Stand-in for the host IDE's action that works while indexing.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;

public abstract class DumbAwareAction extends AnAction implements DumbAware {
  protected DumbAwareAction() {}
  protected DumbAwareAction(String text) { super(text); }
}
