package com.zendenor.bosch.esi.updateclient.dialogs.properties;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows element 0 (the display text) of the String[] items of a combo box; element 1 is the
 * stored value. Other values, such as null for an empty selection, are shown as they are.
 */
public class StringArrayComboRenderer extends DefaultListCellRenderer {

  private static final long serialVersionUID = 1L;

  @Override
  public Component getListCellRendererComponent(JList<?> list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    if (value instanceof String[]) {
      value = ((String[]) value)[0];
    }
    return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
  }
}
