package com.zendenor.bosch.esi.updateclient.installer;

/**
 *         enum for informing about installation
 *
 */
public enum InstallationProgress {
    BEGIN, END
}
