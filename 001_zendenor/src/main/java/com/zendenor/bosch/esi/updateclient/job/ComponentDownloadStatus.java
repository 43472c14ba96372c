/*
 * Pairs one update-list component with a download status of its own and identifies it by component
 * name and version, so equals and hashCode agree and the object behaves consistently in sets, maps
 * and list lookups.
 */
package com.zendenor.bosch.esi.updateclient.job;

import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;

public class ComponentDownloadStatus {

    private Component component;
    private DownloadStatus downloadStatus;

    public ComponentDownloadStatus(Component component) {
        this.component = component;
        downloadStatus = new DownloadStatus();
    }

    /**
     * Equality compares only the name and version strings; the download status is ignored, and two
     * statuses without a component are equal because both sides yield "n.a.".
     */
    public boolean equals(Object obj) {
        if (obj instanceof ComponentDownloadStatus) {
            ComponentDownloadStatus d = (ComponentDownloadStatus) obj;
            if (d.getPackageName().equals(getPackageName()) &&
                    d.getVersion().equals(getVersion())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Built from the same two strings as equals, so equal statuses hash alike: 37 times the name
     * hash plus the version hash.
     */
    public int hashCode() {
        int result = getPackageName().hashCode();
        result = 37 * result + getVersion().hashCode();
        return result;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public String toString() {
        return "CoponentDownloadStatus(" + getPackageName() + ", " + getVersion() + ")";
    }

    public Component getComponent() {
        return component;
    }

    private String getPackageName() {
        if (getComponent() != null)
            return getComponent().getComponentName();
        else
            return "n.a.";
    }

    /**
     * The numeric version ID is compared as its decimal string, so an ID of 42 becomes "42".
     */
    private String getVersion() {
        if (getComponent() != null)
            return String.valueOf(getComponent().getComponentVersionID());
        else
            return "n.a.";
    }
}
