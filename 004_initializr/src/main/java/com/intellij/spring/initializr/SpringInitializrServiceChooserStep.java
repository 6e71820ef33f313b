/*
 * Lets the user choose between the fixed start.spring.io address and a custom URL as the
 * Initializr service for a module builder. The constructor restores the last chosen URL from
 * application-level properties and preselects the matching radio button. getComponent lays out
 * both choices, with a history-backed text field and browse button for the custom one, and radio
 * clicks toggle that field through updateCustomUrl. validate checks a custom URL, and
 * updateDataModel then hands the chosen URL to the builder, stores it and clears the builder's
 * options when it changed.
 */
package com.intellij.spring.initializr;

import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Comparing;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.ui.TextFieldWithStoredHistory;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBRadioButton;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;

class SpringInitializrServiceChooserStep extends ModuleWizardStep {

  private static final String START_SPRING_URL = "https://start.spring.io";
  /**
   * Property key for the last chosen URL. The constructor reads it and updateDataModel writes it.
   */
  private static final String LAST_SERVICE_URL = "spring.initializr.service.url.last";

  private final SpringInitializrModuleBuilder myBuilder;

  private final JBRadioButton defaultRadioButton = new JBRadioButton("Default:", true);
  private final JBRadioButton customRadioButton = new JBRadioButton("Custom:", false);

  /**
   * Entered URLs are kept as history under their own key, separate from the last-chosen value.
   */
  private final TextFieldWithStoredHistory myServiceUrl = new TextFieldWithStoredHistory("spring.initializr.service.url.history");

  private final ComponentWithBrowseButton<TextFieldWithStoredHistory> customUrlWithBrowseButton =
      new ComponentWithBrowseButton<TextFieldWithStoredHistory>(myServiceUrl, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // The URL is opened only if validate passes; otherwise its message is shown in an error
          // dialog.
          try {
            validate();
            BrowserUtil.browse(myServiceUrl.getText());
          }
          catch (ConfigurationException ex) {
            Messages.showErrorDialog(ex.getMessage(), "Cannot Open URL");
          }
        }
      });

  SpringInitializrServiceChooserStep(SpringInitializrModuleBuilder builder) {
    myBuilder = builder;

    String lastServiceUrl = PropertiesComponent.getInstance().getValue(LAST_SERVICE_URL, START_SPRING_URL);
    if (!lastServiceUrl.equals(START_SPRING_URL)) {
      myServiceUrl.setSelectedItem(lastServiceUrl);
      defaultRadioButton.setSelected(false);
      customRadioButton.setSelected(true);
    }
    else {
      defaultRadioButton.setSelected(true);
    }

    // Removes the default URL from the history so the custom drop-down offers only other services.
    List<String> history = myServiceUrl.getHistory();
    history.remove(START_SPRING_URL);
    myServiceUrl.setHistory(history);

    // Run once here so the field's enabled state matches the restored selection before any radio
    // is clicked.
    updateCustomUrl();
  }

  @Override
  public JComponent getComponent() {
    // Grouping makes the two radios mutually exclusive.
    ButtonGroup group = new ButtonGroup();
    group.add(defaultRadioButton);
    group.add(customRadioButton);

    ActionListener listener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateCustomUrl();
      }
    };
    defaultRadioButton.addActionListener(listener);
    customRadioButton.addActionListener(listener);

    SpringInitializrFormBuilder builder = new SpringInitializrFormBuilder();

    builder.addComponent(new JBLabel("Choose Initializr Service URL."));
    builder.addVerticalSpacing();

    JPanel defaultPanel = new JPanel(new BorderLayout());
    defaultPanel.add(defaultRadioButton, BorderLayout.WEST);
    HyperlinkLabel label = new HyperlinkLabel(START_SPRING_URL);
    label.setHyperlinkTarget(START_SPRING_URL);
    defaultPanel.add(label, BorderLayout.CENTER);
    builder.addComponent(defaultPanel);

    JPanel customPanel = new JPanel(new BorderLayout());
    customPanel.add(customRadioButton, BorderLayout.WEST);
    customUrlWithBrowseButton.setButtonIcon(AllIcons.Actions.ShowViewer);
    customPanel.add(customUrlWithBrowseButton, BorderLayout.CENTER);
    builder.addComponent(customPanel);

    builder.addVerticalSpacing();
    builder.addTooltip("Make sure your network connection is active before continuing.");

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(builder.getPanel(), BorderLayout.NORTH);
    return panel;
  }

  private void updateCustomUrl() {
    boolean custom = customRadioButton.isSelected();

    // The editor, the combo box and the browse button are switched together, so no part of the
    // custom input works while Default is selected.
    myServiceUrl.getTextEditor().setEnabled(custom);
    myServiceUrl.getTextEditor().setEditable(custom);
    myServiceUrl.setEnabled(custom);
    customUrlWithBrowseButton.setButtonEnabled(custom);
  }

  @Override
  public boolean validate() throws ConfigurationException {
    // The default URL is fixed, so it needs no checks.
    if (defaultRadioButton.isSelected()) {
      return true;
    }

    String serviceUrl = myServiceUrl.getText();
    if (serviceUrl.isEmpty()) {
      throw new ConfigurationException("Custom Initializr Service URL must be set");
    }
    if (!serviceUrl.startsWith("http://") && !serviceUrl.startsWith("https://")) {
      throw new ConfigurationException("Invalid Custom Initializr Service URL");
    }

    try {
      //noinspection ResultOfObjectAllocationIgnored
      new URL(serviceUrl);
      return true;
    }
    catch (MalformedURLException e) {
      throw new ConfigurationException("Invalid Custom Initializr Service URL");
    }
  }

  @Override
  public void updateDataModel() {
    // When Default is selected, the fixed URL is used whatever the field contains.
    String newServiceUrl = customRadioButton.isSelected() ? myServiceUrl.getText() : START_SPRING_URL;
    // State changes only when the URL differs from the builder's current one. Choosing the same
    // service again therefore keeps the builder's options, while switching services clears them.
    if (!Comparing.strEqual(myBuilder.getServiceUrl(), newServiceUrl)) {
      myServiceUrl.addCurrentTextToHistory();
      myBuilder.setServiceUrl(newServiceUrl);
      PropertiesComponent.getInstance().setValue(LAST_SERVICE_URL, newServiceUrl);
      myBuilder.setOptions(null);
    }
  }
}
