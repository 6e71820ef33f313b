/*
 * Drives the Initializr service chooser step through its Swing component. Each test first seeds
 * the remembered last URL and the URL history in PropertiesComponent. It then builds a fresh step
 * around a builder that only counts setOptions calls. Next it clicks radio buttons, types into the
 * history field or presses the browse button. The assertions cover which mode the step opens in,
 * the validation messages, what updateDataModel writes to the builder and the stored properties,
 * and what browsing prints.
 */
package com.intellij.spring.initializr;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.ui.TextFieldWithStoredHistory;
import org.junit.jupiter.api.Test;

import java.awt.*;
import java.io.*;
import java.util.*;

import javax.swing.*;

import static org.junit.jupiter.api.Assertions.*;
import java.util.List;

class SpringInitializrServiceChooserStepTest {
  private static final String DEFAULT = "https://start.spring.io";
  /**
   * Counts setOptions calls; the overriding builder stores nothing, so this counter is the only
   * trace of them.
   */
  private int optionsCleared;
  private final SpringInitializrModuleBuilder builder = new SpringInitializrModuleBuilder() {
    @Override
    public void setOptions(Object options) {
      optionsCleared++;
    }
  };
  private SpringInitializrServiceChooserStep step;
  private JComponent ui;

  /**
   * Both properties are set before the step is built, so the new step starts from them; the
   * history holds one URL per line.
   */
  private void open(String last, String history) {
    PropertiesComponent.getInstance().setValue("spring.initializr.service.url.last", last);
    PropertiesComponent.getInstance().setValue("spring.initializr.service.url.history", history);
    step = new SpringInitializrServiceChooserStep(builder);
    ui = step.getComponent();
  }

  /**
   * Depth-first search in component order; a matching component's own children are not searched,
   * so index 0 is the first match in layout order.
   */
  private static <T> List<T> find(Container root, Class<T> type, List<T> found) {
    for (Component c : root.getComponents()) {
      if (type.isInstance(c)) found.add(type.cast(c));
      else if (c instanceof Container) find((Container)c, type, found);
    }
    return found;
  }

  private <T> T find(Class<T> type, int index) { return find(ui, type, new ArrayList<>()).get(index); }
  private TextFieldWithStoredHistory field() { return find(TextFieldWithStoredHistory.class, 0); }
  private AbstractButton radio(int i) { return find(AbstractButton.class, i); }
  /**
   * The browse button is taken by position, as child 1 of the ComponentWithBrowseButton.
   */
  private AbstractButton browse() { return (AbstractButton)find(ComponentWithBrowseButton.class, 0).getComponent(1); }

  /**
   * The custom radio is clicked first because the field is disabled in default mode; the text then
   * goes straight into the editor.
   */
  private void custom(String url) {
    radio(1).doClick();
    field().getTextEditor().setText(url);
  }

  @Test
  void opensInDefaultModeOrWithTheRememberedCustomUrl() {
    open(DEFAULT, "");
    assertTrue(radio(0).isSelected());
    // In default mode both the URL field and its browse button are disabled.
    assertFalse(field().isEnabled() || browse().isEnabled());

    open("http://local:1/", DEFAULT + "\nhttp://local:1/");
    assertTrue(radio(1).isSelected());
    assertEquals("http://local:1/", field().getText());
    assertTrue(field().isEnabled() && browse().isEnabled());
    // The default URL is dropped from the loaded history, leaving only the custom one.
    assertEquals(List.of("http://local:1/"), field().getHistory());
  }

  @Test
  void validatesOnlyCustomUrls() throws ConfigurationException {
    open(DEFAULT, "");
    // The default service passes without any check; an empty custom URL and a malformed one fail
    // with different messages.
    assertTrue(step.validate());
    custom("");
    assertEquals("Custom Initializr Service URL must be set", assertThrows(ConfigurationException.class, step::validate).getMessage());
    // Both a non-http scheme and a non-numeric port count as invalid.
    for (String bad : new String[]{"ftp://host/", "http://host:port/"}) {
      custom(bad);
      assertEquals("Invalid Custom Initializr Service URL", assertThrows(ConfigurationException.class, step::validate).getMessage());
    }
  }

  @Test
  void updatesTheBuilderAndRemembersOnlyChangedUrls() {
    open(DEFAULT, "");
    custom("http://local:2/");
    // updateDataModel writes the URL to the builder and to both properties; the second call with
    // the same URL leaves the counter at 1, so options are reset only when the URL changes.
    step.updateDataModel();
    assertEquals("http://local:2/", builder.getServiceUrl());
    assertEquals("http://local:2/", PropertiesComponent.getInstance().getValue("spring.initializr.service.url.last", null));
    assertEquals("http://local:2/", PropertiesComponent.getInstance().getValue("spring.initializr.service.url.history", null));
    step.updateDataModel();
    assertEquals(1, optionsCleared);

    // Switching back to the default service is also a change, so the options are reset a second
    // time.
    radio(0).doClick();
    step.updateDataModel();
    assertEquals(DEFAULT, builder.getServiceUrl());
    assertEquals(2, optionsCleared);
  }

  @Test
  void browseOpensOnlyValidUrls() {
    open(DEFAULT, "");
    // Both streams go to one buffer so the error and the browser message are captured in order;
    // the finally block restores them even if a click throws.
    PrintStream out = System.out, err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    System.setErr(System.out);
    try {
      custom("file:/etc/passwd");
      browse().doClick();
      custom("http://local:3/");
      browse().doClick();
    }
    finally {
      System.setOut(out);
      System.setErr(err);
    }
    // The file URL is refused with the validation message, and only the http URL reaches the
    // browser step.
    assertEquals("Cannot Open URL: Invalid Custom Initializr Service URL\nOpen in browser: http://local:3/\n", printed.toString());
  }
}
