// Stand-in for the host IDE's hyperlink label: a click opens its target in the browser.
package com.intellij.ui;

import com.intellij.ide.BrowserUtil;

import java.awt.Cursor;
import java.awt.event.*;

import javax.swing.JLabel;

public class HyperlinkLabel extends JLabel {
  private String myTarget;

  public HyperlinkLabel(String text) {
    super("<html><a href=''>" + text + "</a></html>");
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (myTarget != null) BrowserUtil.browse(myTarget);
      }
    });
  }

  public void setHyperlinkTarget(String url) {
    myTarget = url;
  }
}
