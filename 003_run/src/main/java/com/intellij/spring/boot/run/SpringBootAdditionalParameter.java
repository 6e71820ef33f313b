package com.intellij.spring.boot.run;

import com.intellij.util.xmlb.annotations.Tag;

/**
 * An override parameter: a Spring property passed to the application when enabled. The public fields are
 * what the serializer stores.
 */
@Tag("param")
public class SpringBootAdditionalParameter {
  public boolean enabled = true;
  public String name = "";
  public String value = "";

  public SpringBootAdditionalParameter() {
  }

  public SpringBootAdditionalParameter(boolean enabled, String name, String value) {
    this.enabled = enabled;
    this.name = name;
    this.value = value;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
