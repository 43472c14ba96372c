package com.zendenor.bosch.esi.updateclient.tree;

import com.zendenor.bosch.esi.updateclient.job.JobHolder;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

/**
 * Edits a row with the same layout the renderer shows, so the product checkbox and the Info
 * button receive the clicks. The edited value is not used: the checkbox writes its state to the
 * product itself.
 */
public class CheckboxTreeCellEditor extends AbstractCellEditor implements TreeCellEditor {

    private static final long serialVersionUID = 1L;
    private JobHolder checkboxTreeModel;

    public CheckboxTreeCellEditor(JobHolder treeModel) {
        this.checkboxTreeModel = treeModel;
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value,
            boolean isSelected, boolean expanded, boolean leaf, int row) {
        return new TreeCellRendererLayout(tree.getGraphics(), tree, value,
            checkboxTreeModel).getLayout();
    }

    @Override
    public Object getCellEditorValue() {
        return null;
    }
}
