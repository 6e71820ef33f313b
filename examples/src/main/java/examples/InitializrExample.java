/*
 * Opens the Initializr URL step in a frame and replays each argument against it on the Swing
 * thread. Each argument gets its own invokeAndWait, so every action sees the effect of the one
 * before. The step is built by reflection with a fresh builder, and both live in static fields
 * that the Next button reads when clicked. Controls are found by walking the frame's component
 * tree by type and, for buttons, by label.
 */
package examples;

import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.spring.initializr.SpringInitializrModuleBuilder;
import com.intellij.ui.TextFieldWithStoredHistory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Plays the new-module wizard around the Initializr service URL step: a window with the step and a Next button.
 * Each argument plays one action: "default" or "custom" picks the mode, any other text is typed as the custom URL,
 * "next" and "browse" press those buttons, "reopen" opens the wizard anew. Without arguments the window stays open.
 */
public class InitializrExample {
  /**
   * Replaced on every open; the Next listener reads these fields at click time, so it uses the
   * pair from the latest open.
   */
  private static ModuleWizardStep step;
  private static SpringInitializrModuleBuilder builder;
  /**
   * One frame serves every reopen: open clears its content before adding the new step and button.
   */
  private static final JFrame frame = new JFrame("New Module: Spring Initializr");

  public static void main(String[] args) throws Exception {
    SwingUtilities.invokeAndWait(InitializrExample::open);
    for (String arg : args) {
      SwingUtilities.invokeAndWait(() -> {
        if (arg.equals("reopen")) open();
        else if (arg.equals("next")) find(frame, JButton.class, "Next").get(0).doClick();
        else if (arg.equals("browse")) ((JButton)find(frame, ComponentWithBrowseButton.class, null).get(0).getComponent(1)).doClick();
        else if (arg.equals("default")) find(frame, AbstractButton.class, "Default:").get(0).doClick();
        else {
          // Any text other than the keywords first selects Custom and then types that text;
          // "custom" alone only switches the mode.
          find(frame, AbstractButton.class, "Custom:").get(0).doClick();
          if (!arg.equals("custom")) find(frame, TextFieldWithStoredHistory.class, null).get(0).getTextEditor().setText(arg);
        }
      });
    }
    // Disposing the only frame after the arguments lets the JVM end; with no arguments it stays
    // until closed.
    if (args.length > 0) SwingUtilities.invokeAndWait(frame::dispose);
  }

  private static void open() {
    try {
      // The host creates the step the way it creates the plug-in's classes: by reflection.
      Constructor<?> constructor = Class.forName("com.intellij.spring.initializr.SpringInitializrServiceChooserStep")
        .getDeclaredConstructor(SpringInitializrModuleBuilder.class);
      constructor.setAccessible(true);
      builder = new SpringInitializrModuleBuilder();
      step = (ModuleWizardStep)constructor.newInstance(builder);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    JButton next = new JButton("Next");
    next.addActionListener(e -> {
      try {
        // updateDataModel runs only when validate returns true, so a false validation prints the
        // builder's earlier URL, and a ConfigurationException skips the URL line.
        if (step.validate()) step.updateDataModel();
        System.out.println("Next: builder URL = " + builder.getServiceUrl());
      }
      catch (ConfigurationException ex) {
        System.out.println("Next: error: " + ex.getMessage());
      }
    });
    frame.getContentPane().removeAll();
    frame.getContentPane().add(step.getComponent(), BorderLayout.CENTER);
    frame.getContentPane().add(next, BorderLayout.SOUTH);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.setSize(480, 220);
    frame.setVisible(true);
    TextFieldWithStoredHistory url = find(frame, TextFieldWithStoredHistory.class, null).get(0);
    System.out.println("Opened: custom=" + find(frame, AbstractButton.class, "Custom:").get(0).isSelected() +
                       " url='" + url.getText() + "' field enabled=" + url.isEnabled() + " history=" + url.getHistory());
  }

  private static <T extends Component> List<T> find(Container root, Class<T> type, String text) {
    List<T> found = new ArrayList<>();
    for (Component c : root.getComponents()) {
      // The AbstractButton cast runs only when text is given, so matching by label needs a button
      // type; with null text any instance of the type matches.
      if (type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText()))) found.add(type.cast(c));
      // Matches are searched inside too, giving depth-first order; callers take get(0), which
      // throws when nothing matched.
      if (c instanceof Container) found.addAll(find((Container)c, type, text));
    }
    return found;
  }
}
