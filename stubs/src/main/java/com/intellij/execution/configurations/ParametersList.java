// Stand-in for the host IDE's list of command line parameters.
package com.intellij.execution.configurations;

import java.util.*;

public class ParametersList {
  private final List<String> myParameters = new ArrayList<>();

  public void add(String parameter) {
    myParameters.add(parameter);
  }

  public void defineProperty(String name, String value) {
    myParameters.add("-D" + name + "=" + value);
  }

  public void addParametersString(String parameters) {
    if (parameters == null) return;
    StringBuilder current = new StringBuilder();
    boolean quoted = false, any = false;
    for (char c : parameters.toCharArray()) {
      if (c == '"') {
        quoted = !quoted;
        any = true;
      }
      else if (Character.isWhitespace(c) && !quoted) {
        if (any) myParameters.add(current.toString());
        current.setLength(0);
        any = false;
      }
      else {
        current.append(c);
        any = true;
      }
    }
    if (any) myParameters.add(current.toString());
  }

  public List<String> getList() {
    return myParameters;
  }
}
