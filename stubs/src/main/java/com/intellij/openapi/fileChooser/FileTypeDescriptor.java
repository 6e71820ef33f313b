// Stand-in for the host IDE's file chooser descriptor: files with one of the given extensions.
package com.intellij.openapi.fileChooser;

import java.io.File;

public class FileTypeDescriptor {
  private final String myTitle;
  private final String[] myExtensions;

  public FileTypeDescriptor(String title, String... extensions) {
    myTitle = title;
    myExtensions = extensions;
  }

  public String getTitle() {
    return myTitle;
  }

  public boolean isFileSelectable(File file) {
    for (String extension : myExtensions) {
      if (file.getName().endsWith("." + extension)) return true;
    }
    return false;
  }
}
