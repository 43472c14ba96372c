package com.zendenor.bosch.esi.updateclient.utils;

import java.awt.Frame;
import java.awt.Image;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A tray icon that shows a Swing popup menu. The menu needs a showing invoker, so a small
 * undecorated dialog is shown at the mouse position while the menu is open; when that dialog
 * loses the focus the menu is hidden.
 */
public class JPTrayIcon extends TrayIcon {

  private JPopupMenu menu;

  private final JDialog invoker = new JDialog((Frame) null);

  public JPTrayIcon(Image image) {
    super(image);
    invoker.setUndecorated(true);
    invoker.setAlwaysOnTop(true);
    invoker.setSize(1, 1);
    invoker.addWindowFocusListener(new WindowAdapter() {
      public void windowLostFocus(WindowEvent e) {
        if (menu != null) {
          menu.setVisible(false);
        }
      }
    });
    // The popup trigger comes with the press on some systems and with the release on others.
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        showMenu(e);
      }

      public void mouseReleased(MouseEvent e) {
        showMenu(e);
      }
    });
  }

  public void setJPopupMenu(JPopupMenu menu) {
    this.menu = menu;
    menu.addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        invoker.setVisible(false);
      }

      public void popupMenuCanceled(PopupMenuEvent e) {
        invoker.setVisible(false);
      }
    });
  }

  /**
   * Tray icon mouse events carry screen coordinates; JPopupMenu moves the menu onto the screen.
   */
  private void showMenu(MouseEvent e) {
    if (menu != null && e.isPopupTrigger()) {
      invoker.setLocation(e.getX(), e.getY());
      invoker.setVisible(true);
      menu.show(invoker.getContentPane(), 0, 0);
      invoker.toFront();
    }
  }
}
