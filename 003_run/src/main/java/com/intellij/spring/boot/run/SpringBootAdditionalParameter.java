package com.intellij.spring.boot.run;

import com.intellij.util.xmlb.annotations.Tag;

/**
 * An override parameter: a Spring property passed to the application when enabled.
 */
@Tag("param")
public class SpringBootAdditionalParameter {
  private boolean myEnabled = true;
  private String myName = "";
  private String myValue = "";

  public SpringBootAdditionalParameter() {
  }

  public SpringBootAdditionalParameter(boolean enabled, String name, String value) {
    myEnabled = enabled;
    myName = name;
    myValue = value;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public String getValue() {
    return myValue;
  }

  public void setValue(String value) {
    myValue = value;
  }
}
