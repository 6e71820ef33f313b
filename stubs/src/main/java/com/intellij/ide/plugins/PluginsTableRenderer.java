// Stand-in for the host IDE's plugin cell renderer: the plugin's name in a coloured label.
package com.intellij.ide.plugins;

import com.intellij.ui.*;

import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class PluginsTableRenderer implements TableCellRenderer {
  protected final SimpleColoredComponent myName = new SimpleColoredComponent();
  protected final IdeaPluginDescriptor myPluginDescriptor;
  public PluginsTableRenderer(IdeaPluginDescriptor descriptor, boolean availableRender) { myPluginDescriptor = descriptor; }
  public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
    myName.clear();
    myName.append(myPluginDescriptor.getName(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
    myName.setOpaque(true);
    myName.setBackground(selected ? table.getSelectionBackground() : table.getBackground());
    return myName;
  }
}
