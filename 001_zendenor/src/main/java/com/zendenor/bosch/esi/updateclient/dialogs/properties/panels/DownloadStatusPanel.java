/*
 * Shows the shared JobHolder as a checkbox tree of products above an install button that installs
 * the selected products. The tree, the button and the stored selection are static, so instances
 * share them and the static updateEnablement and refreshModel can act on them. The constructor
 * lays out the scroll pane above a button strip that fills the rest of the view height, binds the
 * JobHolder as tree model, editor, renderer and listener, and registers with the Installer;
 * dispose removes the Installer and selection registrations. selectionChanged enables the button
 * from the JobHolder's selection, and updateEnablement enables it only when logged in, downloaded
 * but uninstalled jobs exist, and the stored selection is non-empty.
 */
package com.zendenor.bosch.esi.updateclient.dialogs.properties.panels;

import com.zendenor.bosch.esi.updateclient.StartUpdateClient;
import com.zendenor.bosch.esi.updateclient.dialogs.lookandfeel.ColorConstants;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Messages;
import com.zendenor.bosch.esi.updateclient.installer.InstallationProgress;
import com.zendenor.bosch.esi.updateclient.installer.Installer;
import com.zendenor.bosch.esi.updateclient.job.IUpdateJob;
import com.zendenor.bosch.esi.updateclient.job.JobHolder;
import com.zendenor.bosch.esi.updateclient.job.JobManager;
import com.zendenor.bosch.esi.updateclient.job.SelectionChangeListener;
import com.zendenor.bosch.esi.updateclient.job.listeners.IInstallerStateChangeListener;
import com.zendenor.bosch.esi.updateclient.job.listeners.IJobStatusChangedListener;
import com.zendenor.bosch.esi.updateclient.tree.CheckboxTreeCellEditor;
import com.zendenor.bosch.esi.updateclient.tree.CheckboxTreeCellRenderer;
import com.zendenor.bosch.esi.updateclient.utils.UpdateUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.LineBorder;

/**
 * Download / Installationstatus
 */
public class DownloadStatusPanel extends UpdateManagerJPanel
implements IJobStatusChangedListener,
IInstallerStateChangeListener, SelectionChangeListener  {
    private static final long serialVersionUID = 1L;
    private JScrollPane downloadStatusScrollPane;
    /**
     * Static and replaced by each new panel, so the static methods act on the tree of the panel
     * built last.
     */
    private static JTree jTree;
    /**
     * Created on the first getInstallButton call and reused by later panels; its action listener
     * is attached only at creation.
     */
    private static JButton installButton;
    /**
     * Width of the scroll pane and of the button strip below it.
     */
    public static final int scrollableWidth = 367;
    /**
     * Height of the scroll pane, which is also the y position where the button strip starts.
     */
    public static final int scrollableHeight = 276;

    /**
     * Default only; the constructor overwrites it before initialize reads it.
     */
    private double viewPanelHeight = 338.0;

    public static final String CLIENT_PRODUCT_NAME = Installer.CLIENT_PRODUCT_NAME_BEGINNING;

    public static final String CLIENT_COMPONENT_NAME = Installer.CLIENT_COMPONENT_NAME_BEGINNING;

    /** saves the current selection state of the jtree -> needed to enable/disable the install button **/
    private static int[] currentSelection = new int[0];

    public DownloadStatusPanel(double viewPanelHeight) {
        // Must come before initialize, which uses the height to size the button strip.
        setViewPanelHeight(viewPanelHeight);
        this.initialize();

        Installer.getInstance().addInstallerStateChangeListener(this);
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        logger.debug("initialize");
        this.setLayout(null);

        // Create a Container Panel for the buttons
        Container container = new Container();
        container.setLayout(new FlowLayout(FlowLayout.CENTER));
        int viewPanelHeight = (int) getViewPanelHeight();
        int buttonContainerXPosition = 0;
        int buttonContainerYPosition = scrollableHeight;
        int buttonContainerWidth = scrollableWidth;
        // Example with a height of 338.0: the cast gives 338, and the strip is 338 - 276 = 62
        // pixels high at y 276; a fraction such as 338.7 is cut off to 338.
        int buttonContainerHeight = viewPanelHeight - scrollableHeight;
        container.setBounds(new Rectangle(buttonContainerXPosition, buttonContainerYPosition, buttonContainerWidth,
                buttonContainerHeight));

        // adds the install button
        container.add(getInstallButton());

        jTree = new JTree();
        jTree.setOpaque(false);
        // Editing must be on for the tree to hand clicks to the checkbox cell editor.
        jTree.setEditable(true);
        jTree.setRootVisible(false);

        downloadStatusScrollPane = new JScrollPane();
        downloadStatusScrollPane.setSize(new Dimension(scrollableWidth, scrollableHeight));
        downloadStatusScrollPane.setViewportView(jTree);
        downloadStatusScrollPane.setBorder(new LineBorder(ColorConstants.GRAY, 1));
        this.add(downloadStatusScrollPane);

        // add button container
        this.add(container, null);

        createJTreeModel(jTree);
        // Runs after getInstallButton created the button above, because selectionChanged uses
        // installButton without a null check.
        selectionChanged();
        updateStatus();
    }

    private JButton getInstallButton() {
        if (installButton == null) {
            installButton = new JButton();
            installButton.setText(Messages.getString("DownloadStatusPanel.InstallButton")); 
            installButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    JobHolder jobHolder = JobManager.getInstance().getJobHolder();
                    List<String> products = jobHolder.getSelectedProducts();
                    UpdateUtil.closeWindowAndInstall(products);
                    // Clearing the stored selection makes updateEnablement disable the button
                    // until a new selection is recorded.
                    currentSelection = new int[0];
                }
            });
        }
        // Reapplied on every call; the FlowLayout strip uses this preferred size.
        installButton.setPreferredSize(new Dimension(100, 20));
        return installButton;
    }

    public static void updateEnablement() {
        logger.debug("updateEnablement");
        boolean loggedIn = StartUpdateClient.login();
        if (installButton != null) {
            boolean areDownloadedAndNotInstalledJobs = UpdateUtil.areDownloadedAndNotInstalledJobs();
            // Example: logged in, pending downloads present, but a stored selection of length 0
            // gives false, so the button is disabled.
            installButton.setEnabled(loggedIn && areDownloadedAndNotInstalledJobs && currentSelection.length > 0);
        }
    }

    /**
     * @see IJobStatusChangedListener#jobStatusChanged(IUpdateJob)
     */
    @Override
    public void jobStatusChanged(IUpdateJob job) {
        JobHolder jobHolder = JobManager.getInstance().getJobHolder();
        jobHolder.updateJobChanged(job);
        // getRowCount is read on each pass and grows as rows open, so children revealed by an
        // expansion are expanded too.
        for (int i = 0; i < jTree.getRowCount(); i++) {
            jTree.expandRow(i);
        }
        currentSelection = new int[0];
    }

    /**
     * Registers this panel as a selection listener with add, but as the job status listener with a
     * setter, which holds one listener.
     */
    public void createJTreeModel(JTree jTree) {
        JobHolder jobHolder = JobManager.getInstance().getJobHolder();
        jTree.setModel(jobHolder);
        jobHolder.addSelectionChangeListener(this);
        jTree.setCellEditor(new CheckboxTreeCellEditor(jobHolder));
        jTree.setCellRenderer(new CheckboxTreeCellRenderer(jobHolder));
        expandTree();
        jobHolder.setJobStatusChangedListener(this);
    }

    /**
     * Only re-expands rows; the model set in createJTreeModel stays in place.
     */
    public static void refreshModel() {
        expandTree();
    }

    private static void expandTree() {
        // Before any panel exists the static tree is null, and the method returns without doing
        // anything.
        if(jTree != null) {
            for (int i = 0; i < jTree.getRowCount(); i++) {
                jTree.expandRow(i);
            }
        } else {
            return;
        }
    }

    public double getViewPanelHeight() {
        return viewPanelHeight;
    }

    public void setViewPanelHeight(double viewPanelHeight) {
        this.viewPanelHeight = viewPanelHeight;
    }
    
    @Override
    public void panelToggled(Object source) {
        super.panelToggled(source);
        // The selection is recomputed whenever the panel is toggled, since it may have changed
        // while the panel was hidden.
        this.selectionChanged();

        if(source instanceof JFrame) {
            JFrame frame = (JFrame)source;
            // Making the install button the frame's default button lets Enter trigger the install.
            frame.getRootPane().setDefaultButton(getInstallButton());
        }
    }

    @Override
    public void updateStatus() {
        // Applies the stricter rule of updateEnablement, which also checks login and pending
        // downloads.
        updateEnablement();
    }
    
    @Override
    public void handleInstallerStateChange(InstallationProgress installationProgress) {
    }

    @Override
    public void dispose() {
        // Keeps the installer and the job holder from calling back into a disposed panel.
        Installer.getInstance().removeInstallerStateChangeListener(this);
        JobManager.getInstance().getJobHolder().removeSelectionChangeListener(this);
        super.dispose();
    }
    
    @Override
    public void selectionChanged() {
    	JobHolder jobHolder = JobManager.getInstance().getJobHolder();
    	// Only the selection is checked here; login and pending downloads are checked again on the
    	// next updateStatus, which reads the selection stored here: one entry per selected product.
    	currentSelection = new int[jobHolder.getSelectedProducts().size()];
    	installButton.setEnabled(jobHolder.isAnythingSelected());
    }
}
