// Stand-in for the host IDE's base of run configurations: project, name and the console options of the Logs tab.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import org.jdom.Element;

public abstract class RunConfigurationBase implements RunConfiguration {
  private final Project myProject;
  private String myName;
  private boolean myShowConsoleOnStdErr;

  protected RunConfigurationBase(Project project, ConfigurationFactory factory, String name) {
    myProject = project;
    myName = name;
  }

  public Project getProject() {
    return myProject;
  }

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public boolean isShowConsoleOnStdErr() {
    return myShowConsoleOnStdErr;
  }

  public void setShowConsoleOnStdErr(boolean value) {
    myShowConsoleOnStdErr = value;
  }

  @Override
  public void readExternal(Element element) throws InvalidDataException {
    // Only this console flag is read here; IntelliJ's base class also reads the Logs tab's log
    // file and output-saving entries.
    myShowConsoleOnStdErr = Boolean.parseBoolean(element.getAttributeValue("show_console_on_std_err"));
  }

  @Override
  public void writeExternal(Element element) {
    if (myShowConsoleOnStdErr) element.setAttribute("show_console_on_std_err", "true");
  }
}
