// Stand-in for the host IDE's application server model: the server's home, version and run settings.
package com.intellij.javaee.oss.server;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.*;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.xmlb.XmlSerializer;

import java.io.File;
import java.util.*;

import org.jdom.Element;

public abstract class JavaeeServerModel {
  public String HOST = "localhost";
  private JavaeePersistentData myServerData = new JavaeePersistentData();
  private CommonModel myCommonModel;

  public void setServerData(JavaeePersistentData serverData) {
    myServerData = serverData;
  }

  JavaeePersistentData getServerData() {
    return myServerData;
  }

  public String getHome() {
    return myServerData.HOME;
  }

  public String getVersion() {
    return myServerData.VERSION;
  }

  public int getDefaultPort() {
    return 8080;
  }

  public CommonModel getCommonModel() {
    return myCommonModel;
  }

  public void setCommonModel(CommonModel commonModel) {
    myCommonModel = commonModel;
  }

  protected List<File> getLibraries() throws ExecutionException {
    return new ArrayList<>();
  }

  protected File getPathUnderHome(String relativePath) {
    return new File(getHome(), relativePath);
  }

  protected static String cutWarExtension(File source) {
    String name = source.getName();
    return name.endsWith(".war") ? FileUtil.getNameWithoutExtension(source) : name;
  }

  public void checkConfiguration() throws RuntimeConfigurationException {
    if (StringUtil.isEmpty(getHome()) || !new File(getHome()).isDirectory()) {
      throw new RuntimeConfigurationError("Server home is not set or missing: " + getHome());
    }
  }

  public void readExternal(Element element) throws InvalidDataException {
    try {
      XmlSerializer.deserializeInto(this, element);
    }
    catch (RuntimeException e) {
      throw new InvalidDataException(e.getMessage());
    }
  }

  public abstract int getServerPort();

  protected abstract String getDefaultUsername();

  protected abstract String getDefaultPassword();

  protected abstract JavaeeAdmin createServerAdmin(JavaeeServerInstance serverInstance) throws Exception;
}
