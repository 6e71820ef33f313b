// Stand-in for the host IDE's reader of a value from a server's XML config file.
package com.intellij.javaee.oss.util;

import com.intellij.openapi.util.JDOMUtil;

import java.io.*;
import java.util.logging.Logger;

import org.jdom.*;

public abstract class ConfigFileWrapper<T> {
  public T get(File file) {
    if (!file.isFile()) return null;
    try {
      return doGet(JDOMUtil.loadDocument(file).getRootElement());
    }
    catch (JDOMException | IOException e) {
      Logger.getLogger(ConfigFileWrapper.class.getName()).fine(file + ": " + e);
      return null;
    }
  }

  protected abstract T doGet(Element rootElement) throws JDOMException;
}
