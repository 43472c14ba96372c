package com.zendenor.bosch.esi.updateclient.dialogs.properties.panels;

import com.zendenor.bosch.esi.updateclient.StartUpdateClient;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.listeners.IPanelToggledListener;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Description: This class flags all implementing classes as Containers of Update Manager property
 * settings
 * 
 */

public abstract class UpdateManagerJPanel extends JPanel implements IPanelToggledListener {
  public static Logger logger = LoggerFactory.getInstance().getLogger(UpdateManagerJPanel.class);
  private static final long serialVersionUID = 5206616619437855076L;

  public abstract void updateStatus();

  @Override
  public void panelToggled(Object source) {
    updateStatus();
  }

  /**
   * @return <code>true</code>, if the User is logged in else <code>false</code>
   */
  protected boolean isLoggedIn() {
    // Each call goes to StartUpdateClient.login(); the result is not cached here.
    return StartUpdateClient.login();
  }

  /**
   * This only logs; subclasses may add their own cleanup.
   */
  public void dispose() {
    logger.debug("Panel is about to be disposed");
  }
}
