/*
 * Mutable carrier for a transfer's progress: total and transferred byte counts, a fractional
 * progress value, and a numeric state with its text. It can be filled all at once through the full
 * constructor, or built empty and filled field by field through the setters.
 */
package com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto;

public class ProgressInformationObject {
  private long longBytesTotal;
  private long longBytesTransferred;
  private double doubleProgress;
  private int state;
  private String stateDescription;

  public ProgressInformationObject() {
    // Only state gets a non-default start value, so an empty object reads -1 rather than 0; bytes
    // and progress stay 0, and the description stays null.
    this.state = -1;
  }

  public ProgressInformationObject(long bytesTotal, long bytesTransferred, double progress, int state, String stateDescription) {
    this.longBytesTotal = bytesTotal;
    this.longBytesTransferred = bytesTransferred;
    this.doubleProgress = progress;
    this.state = state;
    this.stateDescription = stateDescription;
  }

  public long getLongBytesTotal() {
    return this.longBytesTotal;
  }

  public void setLongBytesTotal(long longBytesTotal) {
    this.longBytesTotal = longBytesTotal;
  }

  public long getLongBytesTransferred() {
    return this.longBytesTransferred;
  }

  public void setLongBytesTransferred(long longBytesTransferred) {
    this.longBytesTransferred = longBytesTransferred;
  }

  public double getDoubleProgress() {
    return this.doubleProgress;
  }

  public void setDoubleProgress(double doubleProgress) {
    this.doubleProgress = doubleProgress;
  }

  public int getState() {
    return this.state;
  }

  public void setState(int state) {
    this.state = state;
  }

  public String getStateDescription() {
    return this.stateDescription;
  }

  public void setStateDescription(String stateDescription) {
    this.stateDescription = stateDescription;
  }
}
