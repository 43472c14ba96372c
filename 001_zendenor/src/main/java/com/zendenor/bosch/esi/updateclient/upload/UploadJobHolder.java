package com.zendenor.bosch.esi.updateclient.upload;

import java.io.File;

/**
 * This class saves the information necessary to push a file to the backend. It assumes that the uploadfile and metafile
 * are directly in the same directory which must be specified in the settings. It furthermore has a flag that signifies
 * if the job has actually been transferred using BITS or not.
 *
 */
public class UploadJobHolder {

    private File uploadFile;
    private File metaFile;
    private boolean isUploading;
    private boolean isDisabled;

    /**
     * isUploading starts false. A job stays enabled until disable() is called, and nothing here
     * re-enables it.
     */
    public UploadJobHolder(String filename, String metaFile) {
        this.uploadFile = new File(filename);
        this.setMetaFile(new File(metaFile));
        this.isDisabled = false;
    }

    public void setUploadFile(File uploadFile) {
        this.uploadFile = uploadFile;
    }

    public File getUploadFile() {
        return uploadFile;
    }

    /**
     * Set when a BITS upload starts for this file. The queue expects at most one job with this
     * flag set.
     */
    public void setUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setMetaFile(File metaFile) {
        this.metaFile = metaFile;
    }

    public File getMetaFile() {
        return metaFile;
    }

    public boolean equals(UploadJobHolder object) {
        if (this == object) {
            return true;
        }
        if (this.getClass() != object.getClass()) {
            return false;
        }
        if (this.getUploadFile().equals(object.getUploadFile())
                && this.getMetaFile().equals(object.getMetaFile())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Disabled jobs stay in the queue, but getLatestJob never returns them.
     */
    public void disable() {
        isDisabled = true;
    }

    public boolean isDisabled() {
        return isDisabled;
    }
    
    @Override
    public String toString(){
        return "UploadJobHolder: " + this.uploadFile.getName();
    }
}
