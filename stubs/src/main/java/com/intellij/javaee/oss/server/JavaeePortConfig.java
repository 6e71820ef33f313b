// Stand-in for the host IDE's cached server port, read again when the config files' stamp changes.
package com.intellij.javaee.oss.server;

import com.intellij.javaee.oss.util.CachedConfig;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class JavaeePortConfig {
  private static final Map<CachedConfig.Key, JavaeePortConfig> ourConfigs = new ConcurrentHashMap<>();
  private Long myStamp;
  private int myPort;

  protected static <T extends JavaeeServerModel> int get(Factory<T> factory, T model, int defaultPort) {
    JavaeePortConfig config = ourConfigs.computeIfAbsent(factory.createKey(model), key -> factory.createConfig(model));
    int port = config.getCached(model);
    return port == Integer.MAX_VALUE ? defaultPort : port;
  }

  private synchronized int getCached(JavaeeServerModel model) {
    long stamp = getStamp(model);
    if (myStamp == null || myStamp != stamp) {
      myPort = getPort(model);
      myStamp = stamp;
    }
    return myPort;
  }

  protected static long getStamp(File file) {
    return file.lastModified() * 31 + file.length();
  }

  protected static Integer safeParseInt(String text) {
    try {
      return Integer.valueOf(text.trim());
    }
    catch (NumberFormatException | NullPointerException e) {
      return null;
    }
  }

  protected abstract long getStamp(JavaeeServerModel model);

  protected abstract int getPort(JavaeeServerModel model);

  public interface Factory<T extends JavaeeServerModel> {
    CachedConfig.Key createKey(T data);

    JavaeePortConfig createConfig(T data);
  }
}
