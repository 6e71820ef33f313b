/*
 * Keeps a status bar widget in each open project's frame in step with the cloud configuration
 * status from CloudConfigManager, and supplies the dialogs used to connect, disconnect and apply
 * plugin changes. The widget's update reads the current StatusInfo, picks an icon and tooltip, and
 * rebuilds a popup action group; some states remove the widget instead. The menu action and the
 * not-connected popup both go through connectInstance, which asks the user how to connect and then
 * calls the manager. MyMessages builds checkbox confirmation dialogs on TwoStepConfirmationDialog,
 * and its plugin dialog lets the user tick rows of a PluginModel whose ticked descriptors are
 * handed back to the manager with their pending states.
 */
package com.intellij.cloudConfig;

import com.intellij.ide.DataManager;
import com.intellij.ide.IdeTooltip;
import com.intellij.ide.IdeTooltipManager;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerColumnInfo;
import com.intellij.ide.plugins.PluginTable;
import com.intellij.ide.plugins.PluginTableModel;
import com.intellij.ide.plugins.PluginsTableRenderer;
import com.intellij.idea.cloudConfig.CloudConfigClientUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.popup.JBPopupAdapter;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.StatusBarWidget;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.openapi.wm.impl.status.IdeStatusBarImpl;
import com.intellij.ui.BooleanTableCellEditor;
import com.intellij.ui.BooleanTableCellRenderer;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.Consumer;
import com.intellij.util.PairFunction;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.EmptyIcon;

import icons.CloudConfigIcons;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import messages.CloudConfigBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StatusBarInfoManager {
  /**
   * Key under which the widget is registered, looked up and removed on each status bar;
   * InfoComponent.ID returns it, so lookups by this key find that widget.
   */
  private static final String ID = "CloudConfig";
  /**
   * Subclass whose update does nothing, so calling update on it leaves every status bar untouched.
   */
  public static final StatusBarInfoManager EMPTY = new StatusBarInfoManager() {
    @Override
    public void update(boolean create) {
    }
  };

  /**
   * Walks every open project. An existing InfoComponent is refreshed in place; otherwise a new one
   * is added only when create is true, so update(false) never adds widgets.
   */
  public void update(boolean create) {
    WindowManager wm = WindowManager.getInstance();
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      StatusBar statusBar = wm.getStatusBar(project);
      StatusBarWidget widget = statusBar.getWidget(ID);
      if (widget instanceof InfoComponent) {
        ((InfoComponent)widget).update();
      }
      else if (create) {
        statusBar.addWidget(new InfoComponent());
      }
    }
  }

  /**
   * Menu entry enabled and visible only while the status is DISABLED or JBA_THIS_NOT_CONNECTED; it
   * rechecks the status and then starts the connect flow.
   */
  public static class MenuAction extends DumbAwareAction {
    @Override
    public void update(AnActionEvent e) {
      CloudConfigManager cloudManager = CloudConfigManager.getInstance();
      e.getPresentation().setEnabledAndVisible(cloudManager.getStatusInfo().in(StatusInfo.DISABLED, StatusInfo.JBA_THIS_NOT_CONNECTED));
    }

    @Override
    public void actionPerformed(final AnActionEvent e) {
      final CloudConfigManager cloudManager = CloudConfigManager.getInstance();
      // The status is recalculated for the event's project before deciding, so the IO-error check
      // below sees a fresh value rather than the one update() saw when it showed the action.
      cloudManager.recalculateInitStatus(e.getProject());
      // On an IO error the connect flow is not started at all; only an error dialog appears.
      if (cloudManager.getStatusInfo() == StatusInfo.JBA_IO_ERROR) {
        Messages.showErrorDialog("https://config-storage.example/files not responded", "Connection Error");
        return;
      }

      // Runs only on success. The assert relies on a widget being registered under ID on that
      // project's status bar, and the cast assumes the platform's IdeStatusBarImpl.
      connectInstance(() -> {
        IdeStatusBarImpl statusBar = (IdeStatusBarImpl)WindowManager.getInstance().getStatusBar(e.getProject());
        JComponent component = statusBar.getWidgetComponent(ID);
        assert component != null;
        // The tooltip text picks the update message when the manager reports pending plugin
        // updates, otherwise the plain connected message.
        String message = CloudConfigBundle.message(cloudManager.hasPluginsUpdate() ? "update.plugins.message" : "connected.message");
        IdeTooltip tip = new IdeTooltip(component, new Point(), new JLabel(message));
        IdeTooltipManager.getInstance().show(tip, true, false);
      });
    }
  }

  /**
   * Asks the user how to connect and then calls the manager; successRun is only forwarded to the
   * manager's connect call, never run here. JBA_NOT_CONNECTED gets a single confirm dialog; every
   * other status gets a remote, local or cancel choice.
   */
  private static void connectInstance(@Nullable Runnable successRun) {
    final CloudConfigManager manager = CloudConfigManager.getInstance();
    if (manager.getStatusInfo() == StatusInfo.JBA_NOT_CONNECTED) {
      // null means cancelled and nothing changes; otherwise the checkbox state is stored as the
      // auto-update setting before connectFirstInstance(false, ...) is called.
      Boolean autoUpdatePlugins = MyMessages.showDialog("connect.message", "connect.button", "connect.plugins.auto");
      if (autoUpdatePlugins != null) {
        manager.setAutoUpdatePlugins(autoUpdatePlugins);
        manager.connectFirstInstance(false, successRun);
      }
      return;
    }

    // One-element array so the exit lambda can record the checkbox state, since lambdas may only
    // capture effectively final locals.
    final boolean[] autoUpdatePlugins = {false};
    int c = MyMessages.showCheckboxDialog(CloudConfigBundle.message("connect.this.message", CloudConfigClientUtil.getUserLogin()),
                                          new String[]{
                                            CloudConfigBundle.message("connect.this.remote.button"),
                                            CloudConfigBundle.message("connect.this.local.button"),
                                            Messages.CANCEL_BUTTON
                                          }, CloudConfigBundle.message("connect.plugins.auto"),
                                          Messages.getInformationIcon(),
                                          (exitCode, checkBox) -> {
                                            // Called as the dialog closes; the exit code passes
                                            // through unchanged, so c is the button index: 0
                                            // remote, 1 local, 2 cancel.
                                            autoUpdatePlugins[0] = checkBox.isSelected();
                                            return exitCode;
                                          });

    // Only the first two buttons connect; any other exit code leaves both the setting and the
    // connection untouched. Button 0 calls connectThisInstance(true, false, ...), button 1 calls
    // connectFirstInstance(true, ...).
    if (c == 0 || c == 1) {
      manager.setAutoUpdatePlugins(autoUpdatePlugins[0]);
      if (c == 0) {
        manager.connectThisInstance(true, false, successRun);
      }
      else {
        manager.connectFirstInstance(true, successRun);
      }
    }
  }

  /**
   * On project open, adds the widget when the status is not disabled and no widget with ID exists
   * yet. The new widget's install runs update, which removes it again in the OFFLINE,
   * JBA_NOT_FOUND and DISABLED states.
   */
  public static class MyStartupActivity implements StartupActivity {
    @Override
    public void runActivity(@NotNull Project project) {
      CloudConfigManager cloudConfigManager = CloudConfigManager.getInstance();
      if (cloudConfigManager.getStatusInfo().notDisabled()) {
        StatusBar statusBar = WindowManager.getInstance().getStatusBar(project);
        StatusBarWidget widget = statusBar.getWidget(ID);
        if (widget == null) statusBar.addWidget(new InfoComponent());
      }
    }
  }

  /**
   * Icon widget whose icon, tooltip and popup contents are fields rebuilt by update(); the
   * platform reads them back through getIcon, getTooltipText and getClickConsumer.
   */
  private static class InfoComponent implements StatusBarWidget, StatusBarWidget.IconPresentation, DumbAware {
    private StatusBar myStatusBar;
    private Icon myIcon = EmptyIcon.ICON_16;
    private String myTooltip;
    /**
     * Null when the current state has no popup; the click handler treats null as "retry IO"
     * instead of showing a menu.
     */
    private DefaultActionGroup myActions;
    private String myPopupTitle;
    private String myPopupBottomTitle;

    @Override
    public void install(@NotNull StatusBar statusBar) {
      // The status bar must be stored before update() runs, because update calls removeWidget and
      // updateWidget on it.
      myStatusBar = statusBar;
      update();
    }


    public void update() {
      // The popup fields are cleared first, so states that build no actions (IO error, IO
      // operation) keep no stale menu from an earlier state. A status not listed below keeps the
      // previous icon and tooltip.
      myActions = null;
      myPopupBottomTitle = null;
      myPopupTitle = null;
      final CloudConfigManager cloudManager = CloudConfigManager.getInstance();
      switch (cloudManager.getStatusInfo()) {
        case OFFLINE:
        case JBA_NOT_FOUND:
        case DISABLED:
          // These states remove the widget and return before updateWidget, so it disappears; a
          // later update(true) on StatusBarInfoManager can add a fresh one.
          myStatusBar.removeWidget(ID);
          return;
        case JBA_NOT_CONNECTED:
        case JBA_THIS_NOT_CONNECTED:
          myIcon = CloudConfigIcons.Not_connected;
          myTooltip = CloudConfigBundle.message("not.connected.message");
          createNotConnectedActions();
          break;
        case JBA_IO_ERROR:
          myIcon = CloudConfigIcons.Io_error;
          myTooltip = CloudConfigBundle.message("error.connected.message");
          break;
        case JBA_IO_OPERATION:
          myIcon = CloudConfigIcons.Io_operation;
          myTooltip = CloudConfigBundle.message("io.operation.message");
          break;
        case JBA_CONNECTED:
          if (cloudManager.hasPluginsUpdate()) {
            myIcon = CloudConfigIcons.Update;
            myTooltip = CloudConfigBundle.message("update.plugins.message");
          }
          else {
            myIcon = CloudConfigIcons.Connected;
            myTooltip = CloudConfigBundle.message("connected.message");
          }
          createConnectedActions();
          break;
      }
      myStatusBar.updateWidget(ID);
    }

    /**
     * Popup for the not-connected states: a connect entry that runs connectInstance with no
     * success callback, a separator, then an entry that calls disable() on the manager.
     */
    private void createNotConnectedActions() {
      myActions = new DefaultActionGroup();
      myPopupTitle = CloudConfigBundle.message("not.connected.popup.title");
      myActions.addAction(new DumbAwareAction(CloudConfigBundle.message("enable.cloud.action")) {
        @Override
        public void actionPerformed(AnActionEvent e) {
          connectInstance(null);
        }
      });
      myActions.addSeparator();
      myActions.addAction(new DumbAwareAction(CloudConfigBundle.message("hide.cloud.action")) {
        @Override
        public void actionPerformed(AnActionEvent e) {
          CloudConfigManager.getInstance().disable();
        }
      });
    }

    /**
     * Connected popup: an auto-update toggle, an update entry only when plugin updates are
     * pending, then a disconnect entry. The title switches with the update flag, and the bottom
     * text shows the user login.
     */
    private void createConnectedActions() {
      myActions = new DefaultActionGroup();
      myPopupBottomTitle = CloudConfigBundle.message("connected.popup.bottom.title", CloudConfigClientUtil.getUserLogin());
      // The toggle reads and writes the manager's auto-update setting on every call, so it
      // reflects changes made elsewhere without rebuilding the group.
      class MyToggleAction extends ToggleAction implements DumbAware {
        public MyToggleAction() {
          super(CloudConfigBundle.message("plugins.auto.update"));
        }

        @Override
        public boolean isSelected(AnActionEvent e) {
          return CloudConfigManager.getInstance().isAutoUpdatePlugins();
        }

        @Override
        public void setSelected(AnActionEvent e, boolean state) {
          CloudConfigManager.getInstance().setAutoUpdatePlugins(state);
        }
      }
      myActions.add(new MyToggleAction());
      if (CloudConfigManager.getInstance().hasPluginsUpdate()) {
        myPopupTitle = CloudConfigBundle.message("plugins.popup.title");
        myActions.addAction(new DumbAwareAction(CloudConfigBundle.message("update.plugins.action")) {
          @Override
          public void actionPerformed(AnActionEvent e) {
            MyMessages.showPluginsDialog();
          }
        });
      }
      else {
        myPopupTitle = CloudConfigBundle.message("connected.popup.title");
      }
      myActions.addSeparator();
      myActions.addAction(new DumbAwareAction(CloudConfigBundle.message("disable.cloud.action")) {
        @Override
        public void actionPerformed(AnActionEvent e) {
          // showDialog returns null on cancel, so disconnect runs only when confirmed, with the
          // checkbox deciding removeAll.
          Boolean removeAll =
            MyMessages.showDialog("disconnect.message", "disconnect.button", "disconnect.remove.data");
          if (removeAll != null) CloudConfigManager.getInstance().disconnect(removeAll);
        }
      });
    }

    @Override
    public void dispose() {
      // update() dereferences myStatusBar, so it must not be called on this widget after dispose.
      myStatusBar = null;
    }

    @NotNull
    @Override
    public String ID() {
      return ID;
    }

    @NotNull
    @Override
    public Icon getIcon() {
      return myIcon;
    }

    @Nullable
    @Override
    public String getTooltipText() {
      return myTooltip;
    }

    @Nullable
    @Override
    public Consumer<MouseEvent> getClickConsumer() {
      // The handler reads the fields at click time, so it follows the latest update() without a
      // new consumer.
      return mouseEvent -> {
        // With no actions (IO error, IO operation or an unlisted state), a click only retries
        // through updateIO, and only when the status is JBA_IO_ERROR.
        if (myActions == null) {
          CloudConfigManager cloudManager = CloudConfigManager.getInstance();
          if (cloudManager.getStatusInfo() == StatusInfo.JBA_IO_ERROR) {
            cloudManager.updateIO();
          }
        }
        else {
          final Component component = mouseEvent.getComponent();
          // The child count is passed as the row limit, so every entry fits without scrolling;
          // numbering is off and there is no dispose callback.
          final ListPopup popup = JBPopupFactory.getInstance().createActionGroupPopup(
            myPopupTitle,
            myActions,
            DataManager.getInstance().getDataContext(component), false, null, myActions.getChildrenCount());
          if (myPopupBottomTitle != null) popup.setAdText(myPopupBottomTitle, SwingConstants.LEFT);
          popup.addListener(new JBPopupAdapter() {
            @Override
            public void beforeShown(LightweightWindowEvent event) {
              // The listener removes itself, so the repositioning happens only on the first show.
              popup.removeListener(this);
              // align the popup's right edge with the widget and place it above
              Point p = component.getLocationOnScreen();
              Dimension size = popup.getSize();
              // Example: a widget at screen (800, 1000) with width 16 and a 200x120 popup puts the
              // popup at (616, 880), so its right edge is at 816 and its bottom touches the
              // widget's top.
              popup.setLocation(new Point(p.x + component.getWidth() - size.width, p.y - size.height));
            }
          });
          popup.show(component);
        }
      };
    }

    @Nullable
    @Override
    public WidgetPresentation getPresentation(@NotNull PlatformType type) {
      // The widget serves as its own IconPresentation for every platform type.
      return this;
    }
  }

  /**
   * Table model for the plugin dialog. Rows come from the manager's install/uninstall and
   * enable/disable lists, myStateMap keeps each row's pending PluginState, and myExecuteList holds
   * the ticked rows. myCheckedHandler must be set before any checkbox edit, since setValue calls
   * it without a null check.
   */
  private static class PluginModel extends PluginTableModel {
    final Map<IdeaPluginDescriptor, PluginState> myStateMap = new HashMap<>();
    final Set<IdeaPluginDescriptor> myExecuteList = new HashSet<>();
    Runnable myCheckedHandler;

    public PluginModel() {
      columns = new ColumnInfo[]{
        new ColumnInfo<IdeaPluginDescriptor, Boolean>("") {
          @Override
          @Nullable
          public Boolean valueOf(IdeaPluginDescriptor descriptor) {
            return myExecuteList.contains(descriptor);
          }

          @Override
          public Class<?> getColumnClass() {
            return Boolean.class;
          }

          @Override
          @Nullable
          public TableCellRenderer getRenderer(IdeaPluginDescriptor descriptor) {
            return new BooleanTableCellRenderer();
          }

          @Override
          public boolean isCellEditable(IdeaPluginDescriptor descriptor) {
            return true;
          }

          @Override
          @Nullable
          public TableCellEditor getEditor(IdeaPluginDescriptor descriptor) {
            return new BooleanTableCellEditor();
          }

          @Override
          public void setValue(IdeaPluginDescriptor descriptor, Boolean value) {
            // Each edit updates the set and then runs the handler, so the dialog's OK button
            // follows the selection.
            if (value) {
              myExecuteList.add(descriptor);
            }
            else {
              myExecuteList.remove(descriptor);
            }
            myCheckedHandler.run();
          }
        },
        new PluginManagerColumnInfo(PluginManagerColumnInfo.COLUMN_NAME, this) {
          @Override
          public TableCellRenderer getRenderer(IdeaPluginDescriptor item) {
            return item == null ? null : new PluginsTableRenderer(item, false) {
              @Override
              public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
                Component component = super.getTableCellRendererComponent(table, value, selected, focused, row, column);
                // Adds the state name, for example Install or Disable, in italics after the plugin
                // name; every row's descriptor has a map entry because addItems fills both
                // together.
                myName.append(" ").append(myStateMap.get(myPluginDescriptor).name(), SimpleTextAttributes.REGULAR_ITALIC_ATTRIBUTES);
                return component;
              }
            };
          }
        }
      };
      final CloudConfigManager cloudManager = CloudConfigManager.getInstance();
      // Install/uninstall entries are added before enable/disable ones, and the model is not
      // sortable, so this is the display order. A descriptor in both lists keeps the second list's
      // state in myStateMap.
      addItems(cloudManager.getInstalledUninstalledPlugins());
      addItems(cloudManager.getEnabledDisabledPlugins());
    }

    /**
     * Runs the handler at once so the OK button starts in step with the initial, empty selection.
     */
    public void setCheckedHandler(@NotNull Runnable checkedHandler) {
      myCheckedHandler = checkedHandler;
      checkedHandler.run();
    }

    private void addItems(@NotNull List<Pair<IdeaPluginDescriptor, PluginState>> descriptors) {
      for (Pair<IdeaPluginDescriptor, PluginState> info : descriptors) {
        view.add(info.first);
        myStateMap.put(info.first, info.second);
      }
    }

    /**
     * Does nothing, so the rows stay the ones added in the constructor.
     */
    @Override
    public void updatePluginsList(List<IdeaPluginDescriptor> list) {
    }

    @Override
    public int getNameColumn() {
      return 1;
    }

    @Override
    public boolean isSortable() {
      return false;
    }

    /**
     * Accepts every descriptor, so no row is filtered out.
     */
    @Override
    public boolean isPluginDescriptorAccepted(IdeaPluginDescriptor pluginDescriptor) {
      return true;
    }
  }

  /**
   * Dialog helpers built on TwoStepConfirmationDialog, all titled with the bundle's dialog.title
   * text.
   */
  private static class MyMessages extends Messages {

    @NotNull
    private static String title() {
      return CloudConfigBundle.message("dialog.title");
    }

    /**
     * Shows a modal, non-resizable dialog and returns its exit code; exitFunc may map that code
     * and read the checkbox as the dialog closes.
     */
    public static int showCheckboxDialog(String message,
                                         final @NotNull String[] options,
                                         final String checkboxText,
                                         final Icon icon,
                                         @Nullable final PairFunction<Integer, JCheckBox, Integer> exitFunc) {
      final TwoStepConfirmationDialog dialog = new TwoStepConfirmationDialog(message, title(),
                                                                             options, checkboxText, false, 0, 0, icon, exitFunc);
      dialog.setResizable(false);
      dialog.show();
      return dialog.getExitCode();
    }

    @Nullable
    public static Boolean showDialog(@NotNull String messageKey, @NotNull String okButtonKey, @NotNull String checkBoxKey) {
      // 0: confirmed with the checkbox selected, 1: confirmed without it, 2: cancelled
      int c = showCheckboxDialog(CloudConfigBundle.message(messageKey),
                                 new String[]{
                                   CloudConfigBundle.message(okButtonKey),
                                   CANCEL_BUTTON
                                 }, CloudConfigBundle.message(checkBoxKey),
                                 getInformationIcon(),
                                 (exitCode, checkBox) -> exitCode == 0 ? (checkBox.isSelected() ? 0 : 1) : 2);
      // Example: OK with the box ticked gives 0 and returns TRUE, OK unticked gives 1 and returns
      // FALSE, any other exit gives 2 and returns null.
      return c == 2 ? null : c == 0;
    }

    /**
     * Shows the pending plugin changes as a checkable table and, on OK, passes each ticked
     * descriptor with its state to executePlugins; cancel runs nothing.
     */
    public static void showPluginsDialog() {

      final PluginModel pluginModel = new PluginModel();

      // The overrides below put the plugin table into the dialog in place of its check component
      // and tie the OK button to the ticked rows.
      final TwoStepConfirmationDialog dialog = new TwoStepConfirmationDialog(CloudConfigBundle.message("plugins.dialog.message"),
                                                                             title(),
                                                                             new String[]{
                                                                               CloudConfigBundle.message("plugins.dialog.button"),
                                                                               CANCEL_BUTTON
                                                                             }, null, false, 0, 0, getInformationIcon(),
                                                                             (exitCode, checkBox) -> exitCode) {

        PluginTable myTable;

        @Override
        @NotNull
        protected JComponent createCheckComponent() {
          myTable = new PluginTable(pluginModel);
          JScrollPane pane = ScrollPaneFactory.createScrollPane(myTable);
          // The height is fixed at 200 pixels with the table's natural width; the dialog itself is
          // not resizable.
          pane.setPreferredSize(new Dimension(myTable.getPreferredScrollableViewportSize().width, 200));
          // space toggles the selected rows: unmark all if all are marked, otherwise mark all
          myTable.registerKeyboardAction(e -> {
            int[] rows = myTable.getSelectedRows();
            boolean mark = true;
            Set<IdeaPluginDescriptor> set = new LinkedHashSet<>();
            for (int row : rows) {
              // A negative row index ends the handler before any set is changed.
              if (row < 0) return;
              // View rows are converted to model rows before the lookup.
              IdeaPluginDescriptor pluginDescriptor = pluginModel.getObjectAt(myTable.convertRowIndexToModel(row));
              set.add(pluginDescriptor);
              // mark stays true only if every selected row is already ticked. With one ticked and
              // one unticked row it turns false, and both get ticked.
              mark &= pluginModel.myExecuteList.contains(pluginDescriptor);
            }
            if (mark) pluginModel.myExecuteList.removeAll(set);
            else pluginModel.myExecuteList.addAll(set);
            // The set was changed outside setValue, so the table is repainted by hand and the
            // handler is run to update the OK button.
            myTable.repaint();
            pluginModel.myCheckedHandler.run();

          }, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), JComponent.WHEN_FOCUSED);
          return pane;
        }

        @Override
        public JComponent getPreferredFocusedComponent() {
          return myTable;
        }

        @Override
        @NotNull
        protected Action[] createActions() {
          final Action[] actions = super.createActions();
          // actions[0] is taken as the OK button; it stays disabled while nothing is ticked. The
          // handler is installed here, before the user can edit any checkbox.
          pluginModel.setCheckedHandler(() -> actions[0].setEnabled(!pluginModel.myExecuteList.isEmpty()));
          return actions;
        }
      };
      dialog.setResizable(false);
      dialog.show();
      int c = dialog.getExitCode();
      // Only exit code 0, the OK button, applies the changes.
      if (c == 0) {
        List<Pair<IdeaPluginDescriptor, PluginState>> executeList = new ArrayList<>();

        // executeList follows HashSet iteration order, not the table order.
        for (IdeaPluginDescriptor dscr : pluginModel.myExecuteList) {
          executeList.add(Pair.create(dscr, pluginModel.myStateMap.get(dscr)));
        }

        CloudConfigManager.getInstance().executePlugins(executeList);

      }
    }
  }
}
