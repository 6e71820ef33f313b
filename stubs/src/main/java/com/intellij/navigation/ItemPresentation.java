// Stand-in for the host IDE's item presentation: how an item shows in lists.
package com.intellij.navigation;

import javax.swing.Icon;

public interface ItemPresentation {
  String getLocationString();

  Icon getIcon(boolean unused);
}
