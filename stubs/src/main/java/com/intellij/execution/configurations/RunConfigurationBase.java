// Stand-in for the host IDE's base of run configurations: name, factory and the console options of the Logs tab.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import org.jdom.Element;

public abstract class RunConfigurationBase implements RunConfiguration {
  private final Project myProject;
  private final ConfigurationFactory myFactory;
  private String myName;
  private boolean myShowConsoleOnStdOut;
  private boolean myShowConsoleOnStdErr;

  protected RunConfigurationBase(Project project, ConfigurationFactory factory, String name) {
    myProject = project;
    myFactory = factory;
    myName = name;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public ConfigurationFactory getFactory() {
    return myFactory;
  }

  @Override
  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  @Override
  public String suggestedName() {
    return null;
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
  }

  public boolean isShowConsoleOnStdOut() {
    return myShowConsoleOnStdOut;
  }

  public void setShowConsoleOnStdOut(boolean value) {
    myShowConsoleOnStdOut = value;
  }

  public boolean isShowConsoleOnStdErr() {
    return myShowConsoleOnStdErr;
  }

  public void setShowConsoleOnStdErr(boolean value) {
    myShowConsoleOnStdErr = value;
  }

  @Override
  public void readExternal(Element element) throws InvalidDataException {
    myShowConsoleOnStdOut = Boolean.parseBoolean(element.getAttributeValue("show_console_on_std_out"));
    myShowConsoleOnStdErr = Boolean.parseBoolean(element.getAttributeValue("show_console_on_std_err"));
  }

  @Override
  public void writeExternal(Element element) throws WriteExternalException {
    if (myShowConsoleOnStdOut) element.setAttribute("show_console_on_std_out", "true");
    if (myShowConsoleOnStdErr) element.setAttribute("show_console_on_std_err", "true");
  }
}
