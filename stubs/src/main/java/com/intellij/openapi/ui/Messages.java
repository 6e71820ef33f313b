// Stand-in for the host IDE's message dialogs: modal Swing dialogs, printed when headless.
package com.intellij.openapi.ui;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class Messages {
  public static void showErrorDialog(String message, String title) {
    if (GraphicsEnvironment.isHeadless()) System.err.println(title + ": " + message);
    else JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
  }
}
