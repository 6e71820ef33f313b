package com.intellij.spring.initializr;

/**
 * Holds the Initializr service URL chosen in the wizard and the options loaded from that service.
 */
public class SpringInitializrModuleBuilder {
  private String myServiceUrl;
  private Object myOptions;

  public String getServiceUrl() {
    return myServiceUrl;
  }

  public void setServiceUrl(String serviceUrl) {
    myServiceUrl = serviceUrl;
  }

  public void setOptions(Object options) {
    myOptions = options;
  }
}
