// Stand-in for the host IDE's message dialogs: modal Swing dialogs, printed when headless.
package com.intellij.openapi.ui;

import com.intellij.util.PairFunction;

import java.awt.*;
import java.awt.event.ActionEvent;
import javax.swing.*;

public class Messages {
  public static final String CANCEL_BUTTON = "Cancel";

  public static void showErrorDialog(String message, String title) {
    if (GraphicsEnvironment.isHeadless()) System.err.println(title + ": " + message);
    else JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
  }

  public static Icon getInformationIcon() { return UIManager.getIcon("OptionPane.informationIcon"); }

  public static class TwoStepConfirmationDialog {
    private final String myMessage;
    private final String myTitle;
    private final String[] myOptions;
    private final String myCheckboxText;
    private final boolean myChecked;
    private final int myDefaultOptionIndex;
    private final Icon myIcon;
    private final PairFunction<Integer, JCheckBox, Integer> myExitFunc;
    private JCheckBox myCheckBox;
    private JDialog myDialog;
    private boolean myResizable = true;
    private int myExitCode = -1;

    /**
     * The focusedOptionIndex argument is ignored in this stub and no button gets initial focus,
     * unlike the IDE's dialog, which focuses the option at that index.
     */
    public TwoStepConfirmationDialog(String message, String title, String[] options, String checkboxText, boolean checked,
                                     int defaultOptionIndex, int focusedOptionIndex, Icon icon,
                                     PairFunction<Integer, JCheckBox, Integer> exitFunc) {
      myMessage = message;
      myTitle = title;
      myOptions = options;
      myCheckboxText = checkboxText;
      myChecked = checked;
      myDefaultOptionIndex = defaultOptionIndex;
      myIcon = icon;
      myExitFunc = exitFunc;
    }

    protected JComponent createCheckComponent() { return myCheckboxText == null ? null : (myCheckBox = new JCheckBox(myCheckboxText, myChecked)); }
    public JComponent getPreferredFocusedComponent() { return null; }

    protected Action[] createActions() {
      Action[] actions = new Action[myOptions.length];
      for (int i = 0; i < myOptions.length; i++) {
        int index = i;
        actions[i] = new AbstractAction(myOptions[i]) {
          public void actionPerformed(ActionEvent e) { close(index); }
        };
      }
      return actions;
    }

    private void close(int exitCode) {
      myExitCode = myExitFunc == null ? exitCode : myExitFunc.fun(exitCode, myCheckBox);
      myDialog.dispose();
    }

    public void setResizable(boolean resizable) { myResizable = resizable; }
    public int getExitCode() { return myExitCode; }

    public void show() {
      myDialog = new JDialog((java.awt.Frame)null, myTitle, true);
      JPanel panel = new JPanel(new BorderLayout(8, 8));
      panel.add(new JLabel(myMessage, myIcon, JLabel.LEFT), BorderLayout.NORTH);
      JComponent check = createCheckComponent();
      if (check != null) panel.add(check, BorderLayout.CENTER);
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      Action[] actions = createActions();
      for (int i = 0; i < actions.length; i++) {
        JButton button = new JButton(actions[i]);
        buttons.add(button);
        if (i == myDefaultOptionIndex) myDialog.getRootPane().setDefaultButton(button);
      }
      panel.add(buttons, BorderLayout.SOUTH);
      myExitCode = myExitFunc == null ? -1 : myExitFunc.fun(-1, myCheckBox);
      myDialog.setContentPane(panel);
      myDialog.setResizable(myResizable);
      myDialog.pack();
      myDialog.setLocationRelativeTo(null);
      JComponent focused = getPreferredFocusedComponent();
      if (focused != null) focused.requestFocusInWindow();
      myDialog.setVisible(true);
    }
  }
}
