// Stand-in for the host IDE's form grid layout: lays the cells out through a GridBagLayout.
package com.intellij.uiDesigner.core;

import java.awt.*;

public class GridLayoutManager extends GridBagLayout {
  private final int myHGap, myVGap;

  /**
   * rowCount, columnCount, margin and both same-size flags are ignored here; the real
   * GridLayoutManager uses the counts to size its grid and applies the margin and the equal-size
   * flags.
   */
  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap, boolean sameSizeHorizontally,
                           boolean sameSizeVertically) {
    myHGap = hGap < 0 ? 5 : hGap;
    myVGap = vGap < 0 ? 5 : vGap;
  }

  @Override
  public void addLayoutComponent(Component comp, Object constraints) {
    GridConstraints c = (GridConstraints)constraints;
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = c.myColumn;
    gbc.gridy = c.myRow;
    gbc.gridwidth = c.myColSpan;
    gbc.gridheight = c.myRowSpan;
    gbc.weightx = (c.myHSizePolicy & GridConstraints.SIZEPOLICY_WANT_GROW) != 0 ? 1 : 0;
    gbc.weighty = (c.myVSizePolicy & GridConstraints.SIZEPOLICY_WANT_GROW) != 0 ? 1 : 0;
    gbc.fill = new int[]{GridBagConstraints.NONE, GridBagConstraints.HORIZONTAL, GridBagConstraints.VERTICAL, GridBagConstraints.BOTH}[c.myFill];
    boolean west = (c.myAnchor & GridConstraints.ANCHOR_WEST) != 0, east = (c.myAnchor & GridConstraints.ANCHOR_EAST) != 0;
    boolean north = (c.myAnchor & GridConstraints.ANCHOR_NORTH) != 0, south = (c.myAnchor & GridConstraints.ANCHOR_SOUTH) != 0;
    gbc.anchor = north ? (west ? GridBagConstraints.NORTHWEST : east ? GridBagConstraints.NORTHEAST : GridBagConstraints.NORTH)
                 : south ? (west ? GridBagConstraints.SOUTHWEST : east ? GridBagConstraints.SOUTHEAST : GridBagConstraints.SOUTH)
                 : west ? GridBagConstraints.WEST : east ? GridBagConstraints.EAST : GridBagConstraints.CENTER;
    gbc.insets = new Insets(0, c.myIndent * 10, myVGap, myHGap);
    super.addLayoutComponent(comp, gbc);
  }
}
