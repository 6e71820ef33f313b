package com.intellij.idea.cloudConfig;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.util.text.StringUtil;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Account, server and OS details of the cloud config connection. The account login
 * (cloud.config.login), the server address (cloud.config.url) and this IDE's folder on the server
 * (cloud.config.ide) are settings.
 */
public class CloudConfigClientUtil {
  /**
   * One of the names in CloudConfigManager.OS_NAMES.
   */
  @NotNull
  public static String getOS() {
    String os = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
    if (os.startsWith("mac")) return "mac";
    if (os.startsWith("windows")) return "win";
    if (os.startsWith("linux")) return "linux";
    if (os.startsWith("freebsd")) return "freebsd";
    if (os.contains("nix") || os.contains("sunos") || os.contains("aix") || os.contains("hp-ux")) return "unix";
    return "unknown";
  }

  /**
   * This IDE's folder on the server, with a trailing slash.
   */
  @NotNull
  public static String getName() {
    return System.getProperty("cloud.config.ide", "ide") + "/";
  }

  @Nullable
  public static String getUserLogin() {
    String login = System.getProperty("cloud.config.login");
    return StringUtil.isEmptyOrSpaces(login) ? null : login.trim();
  }

  /**
   * No client without a signed-in account. Its tags file lies beside the cached archives.
   */
  @Nullable
  public static ETagCloudConfigFileClient createClient() {
    String login = getUserLogin();
    return login == null ? null : new ETagCloudConfigFileClient(System.getProperty("cloud.config.url"), login,
                                                                 new File(PathManager.getConfigPath(), "jba_config/caches/etags.properties"));
  }

  /**
   * Reads the current entry's size bytes from the archive.
   */
  @NotNull
  public static byte[] loadBytes(@NotNull SevenZFile archive, int size) throws IOException {
    byte[] bytes = new byte[size];
    int offset = 0;
    while (offset < size) {
      int read = archive.read(bytes, offset, size - offset);
      if (read < 0) throw new EOFException("Archive entry ends after " + offset + " of " + size + " bytes");
      offset += read;
    }
    return bytes;
  }
}
