// Stand-in for the host IDE's Spring model of a module: the profiles its application-<profile> files name.
package com.intellij.spring.contexts.model;

import com.intellij.openapi.module.Module;

import java.io.File;
import java.util.*;
import java.util.regex.*;

public class SpringModel {
  public static final String DEFAULT_PROFILE_NAME = "_DEFAULT_PROFILE_NAME_";
  private static final Pattern PROFILE_FILE = Pattern.compile("application-(.+)\\.(properties|yml|yaml)");

  private final Module myModule;

  public SpringModel(Module module) {
    myModule = module;
  }

  public Set<String> getAllProfiles() {
    Set<String> profiles = new LinkedHashSet<>();
    profiles.add(DEFAULT_PROFILE_NAME);
    for (File folder : myModule.getResourceFolders()) {
      String[] names = folder.list();
      if (names == null) continue;
      for (String name : names) {
        Matcher matcher = PROFILE_FILE.matcher(name);
        if (matcher.matches()) profiles.add(matcher.group(1));
      }
    }
    return profiles;
  }
}
