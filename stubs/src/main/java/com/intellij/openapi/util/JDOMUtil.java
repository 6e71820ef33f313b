// Stand-in for the host IDE's JDOM helpers: parses without fetching external DTDs.
package com.intellij.openapi.util;

import java.io.*;

import org.jdom.*;
import org.jdom.input.SAXBuilder;

public final class JDOMUtil {
  private JDOMUtil() {
  }

  public static Document loadDocument(File file) throws JDOMException, IOException {
    SAXBuilder builder = new SAXBuilder();
    builder.setEntityResolver((publicId, systemId) -> new org.xml.sax.InputSource(new StringReader("")));
    return builder.build(file);
  }
}
