package com.zendenor.bosch.esi.updateclient.utils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Loads message bundles whose properties files are written in UTF-8.
 */
public class ResourceBundleUtf8 {

  private ResourceBundleUtf8() {
    // utility class
  }

  /**
   * Since Java 9 properties bundles are read as UTF-8 (ISO-8859-1 only for a file that is not
   * valid UTF-8), so the standard lookup and fallback serve as they are.
   */
  public static ResourceBundle getBundle(String baseName, Locale locale) {
    return ResourceBundle.getBundle(baseName, locale);
  }
}
