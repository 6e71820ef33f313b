// Stand-in for the host IDE's plugin table column: the plugin's name.
package com.intellij.ide.plugins;

import com.intellij.util.ui.ColumnInfo;

public class PluginManagerColumnInfo extends ColumnInfo<IdeaPluginDescriptor, String> {
  public static final int COLUMN_NAME = 0;
  public PluginManagerColumnInfo(int columnIdx, PluginTableModel model) { super("Name"); }
  public String valueOf(IdeaPluginDescriptor descriptor) { return descriptor.getName(); }
}
