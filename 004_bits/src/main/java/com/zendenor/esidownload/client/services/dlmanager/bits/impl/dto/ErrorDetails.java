/*
 * Immutable holder for three strings describing a failure (a file, a code and a context), which
 * are set once in the constructor and only read back through the getters.
 */
package com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto;

public class ErrorDetails {
  private String errorFile;
  private String errorCode;
  private String errorContext;
  
  public ErrorDetails(String errorFile, String errorCode, String errorContext) {
    this.errorFile = errorFile;
    this.errorCode = errorCode;
    this.errorContext = errorContext;
  }

  public String getErrorFile() {
    return this.errorFile;
  }

  public String getErrorCode() {
    return this.errorCode;
  }

  public String getErrorContext() {
    return this.errorContext;
  }
}
