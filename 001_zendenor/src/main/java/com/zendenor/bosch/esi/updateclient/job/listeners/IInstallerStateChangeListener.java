/*
 * Callback that receives an InstallationProgress value each time the installer's state changes.
 */
package com.zendenor.bosch.esi.updateclient.job.listeners;

import com.zendenor.bosch.esi.updateclient.installer.InstallationProgress;

public interface IInstallerStateChangeListener {
    void handleInstallerStateChange(InstallationProgress progress);
}
