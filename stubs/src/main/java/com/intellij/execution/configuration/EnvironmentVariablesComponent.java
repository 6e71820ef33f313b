// Stand-in for the host IDE's environment variables setting: reads and writes the <envs> element.
package com.intellij.execution.configuration;

import org.jdom.Element;

import java.util.Map;

public final class EnvironmentVariablesComponent {
  private EnvironmentVariablesComponent() {
  }

  public static void readExternal(Element element, Map<String, String> envs) {
    Element envsElement = element.getChild("envs");
    if (envsElement == null) return;
    for (Object child : envsElement.getChildren("env")) {
      Element env = (Element)child;
      envs.put(env.getAttributeValue("name"), env.getAttributeValue("value"));
    }
  }

  public static void writeExternal(Element element, Map<String, String> envs) {
    Element envsElement = new Element("envs");
    for (Map.Entry<String, String> entry : envs.entrySet()) {
      envsElement.addContent(new Element("env").setAttribute("name", entry.getKey()).setAttribute("value", entry.getValue()));
    }
    element.addContent(envsElement);
  }
}
