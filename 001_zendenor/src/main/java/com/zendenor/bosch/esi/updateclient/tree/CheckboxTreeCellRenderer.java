/*
 * Renders each JTree row by building a new TreeCellRendererLayout for the node and returning that
 * layout's panel instead of this JPanel.
 */
package com.zendenor.bosch.esi.updateclient.tree;

import com.zendenor.bosch.esi.updateclient.job.JobHolder;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class CheckboxTreeCellRenderer extends JPanel implements TreeCellRenderer {

    private static final long serialVersionUID = 1L;
    private TreeCellRendererLayout layout;
    private JobHolder checkboxTreeModel;

    public CheckboxTreeCellRenderer(JobHolder treeModel) {
        this.checkboxTreeModel = treeModel;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        // A new layout is built on every call, and the field keeps only the latest one; every
        // layout shares the same JobHolder.
        layout = new TreeCellRendererLayout(tree.getGraphics(), tree, value, 
            checkboxTreeModel);
        return layout.getLayout();
    }
}
