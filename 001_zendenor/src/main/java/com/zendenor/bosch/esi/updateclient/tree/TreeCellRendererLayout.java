/*
 * Builds the Swing panel for one tree node, with widgets chosen by the node's type. A ProductVo
 * gets a checkbox and its name. An UpdateJob gets a described label with an icon, plus either an
 * Info button or a download progress bar. The JobHolder decides which widgets appear through
 * isEverythingDownloaded and isProductInstallable. The instance listens to its own checkbox, so a
 * change writes the selection back to the product and notifies the JobHolder. Any other node type
 * yields an empty transparent panel.
 */
package com.zendenor.bosch.esi.updateclient.tree;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.job.DownloadStatus;
import com.zendenor.bosch.esi.updateclient.job.JobHolder;
import com.zendenor.bosch.esi.updateclient.job.UpdateJob;
import com.zendenor.bosch.esi.updateclient.utils.LanguageUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TreeCellRendererLayout implements ChangeListener {

    private JobHolder treeModel;
    private JPanel panel;
    private JCheckBox checkBox;
    private ProductVo product;
    private final static String BUTTON_TEXT = "Info";
    private static final URL TREE_LEAF_ICON = TreeCellRendererLayout
            .class.getResource("/images/openIcon.gif");

    public TreeCellRendererLayout(Graphics g, JTree tree, Object value,
            JobHolder checkboxTreeModel) {
        treeModel = checkboxTreeModel;
        this.panel = new JPanel();
        this.panel.setLayout(new BorderLayout());
        this.panel.setOpaque(false);

        if (value instanceof ProductVo) {
            this.product = (ProductVo) value;
            this.checkBox = new JCheckBox();
            // The checkbox is usable only once everything is downloaded and the product is
            // installable; otherwise it is disabled and ticked, whatever the product's own
            // selection is.
            if (checkboxTreeModel.isEverythingDownloaded()
                    && treeModel.isProductInstallable(product)) {
                this.checkBox.setEnabled(true);
                this.checkBox.setSelected(this.product.isSelected());
            } else {
                this.checkBox.setEnabled(false);
                this.checkBox.setSelected(true);
            }
            this.checkBox.addChangeListener(this);
            this.panel.add(checkBox, BorderLayout.WEST);
            this.panel.add(new JLabel(product.getName()), BorderLayout.EAST);
        } else if (value instanceof UpdateJob) {
            UpdateJob component = (UpdateJob) value;
            String description = LanguageUtilities.getComponentDescriptionForLanguage(component.getComponent(),
                    Settings.getLanguage());
            JLabel label = new JLabel(description);
            Dimension dimension = label.getPreferredSize();
            // Fixes the label width at 220 pixels and keeps its natural height, so the rows line
            // up; the tooltip still shows the full description.
            label.setPreferredSize(new Dimension(220, (int) dimension.getHeight()));
            label.setToolTipText(description);
            label.setIcon(getUpdateJobIcon());

            this.panel.add(label, BorderLayout.WEST);

            // Once all downloads finish, the row offers an Info button for the job's info URL; a
            // malformed URL leaves the row without a button.
            if (checkboxTreeModel.isEverythingDownloaded()) {
                OpenBrowserButton btButton;
                try {
                    btButton = new OpenBrowserButton(BUTTON_TEXT, component.getInfoURL());
                    btButton.setPreferredSize(new Dimension(60, 20));
                    this.panel.add(btButton, BorderLayout.EAST);
                } catch (MalformedURLException ex) {
                    // TODO log error
                }
            } else {
                JProgressBar pgBar = new JProgressBar();
                pgBar.setMinimum(0);
                pgBar.setMaximum(100);
                int curProgress = component.getComponentDownloadStatus().getDownloadStatus().getPercent();
                // A job in the DOWNLOADED state shows a full bar whatever percent it reports; for
                // example, DOWNLOADED with 80 percent shows 100.
                if (component.getComponentDownloadStatus().getDownloadStatus().getState() == DownloadStatus.STATE.DOWNLOADED) {
                    pgBar.setValue(100);
                } else {
                    pgBar.setValue(curProgress);
                }

                Dimension dim = pgBar.getPreferredSize();
                pgBar.setPreferredSize(new Dimension(
                        120, (int) dim.getHeight()));
                this.panel.add(pgBar, BorderLayout.EAST);
            }
        }
    }

    private Icon getUpdateJobIcon() {
        return new ImageIcon(TREE_LEAF_ICON, "");
    }

    public Component getLayout() {
        return this.panel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The product is non-null here because this listener is registered only in the ProductVo
        // branch.
        product.setSelected(this.checkBox.isSelected());
        treeModel.fireSelectionChange();
    }
}
