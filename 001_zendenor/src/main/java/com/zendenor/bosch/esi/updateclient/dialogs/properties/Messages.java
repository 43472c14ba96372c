package com.zendenor.bosch.esi.updateclient.dialogs.properties;

import com.zendenor.bosch.esi.updateclient.utils.ResourceBundleUtf8;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class Messages {

  private static final String BUNDLE_NAME = "com.zendenor.bosch.esi.updateclient.dialogs.properties.messages"; //$NON-NLS-1$

  private static Locale defLocale;

  private static ResourceBundle RESOURCE_BUNDLE;

  private final static String LOCALE_DEFAULT = "en_US";

  static {

    // set default locale

    Locale.setDefault(new Locale(LOCALE_DEFAULT));


    // initialize resource bundle according to the configured language

    if (RESOURCE_BUNDLE == null) {

      // Until the download home path is set, getNL returns "en_EN" without reading any property
      // file. The bundle locale is chosen once, when this class loads.
      String nl = Settings.getNL();

      boolean languageAndCountryUsed = false;

      int indexOfUnderscore = nl.indexOf("_");
      if (indexOfUnderscore > -1) {
        languageAndCountryUsed = true;
      }

      if (languageAndCountryUsed) {

        // A value like "de_DE" becomes language "de" and country "DE". Any token after the second
        // is ignored.
        StringTokenizer st = new StringTokenizer(nl, "_");
        String language = st.nextToken();
        String country = st.nextToken();
        defLocale = new Locale(language, country);
      } else {

        defLocale = new Locale(nl);
      }

      // group of messages properties as own property file

      RESOURCE_BUNDLE = ResourceBundleUtf8.getBundle(BUNDLE_NAME, defLocale);
    }
  }

  private Messages() {
  }


  /**
   * translates key into actual messages according set language identifier
   * 
   * @param key to be translated
   * @return message according language identifier, if translation not found - (!) message
   *         key (!) returned
   */
  public static String getString(String key) {

    try {

      // retrieves string from resource's bundle

      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {

      // A missing key comes back wrapped, e.g. "title" gives "!title!", so gaps show in the UI
      // instead of throwing.
      return '!' + key + '!';
    }
  }
}
