package com.zendenor.bosch.esi.updateclient.utils;

import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Description;

import java.util.List;

/**
 * Picks the language-dependent texts of an update list component.
 */
public class LanguageUtilities {

  private LanguageUtilities() {
    // utility class
  }

  /**
   * The description text whose language code equals lang, ignoring case; else the first
   * description; else the component name.
   */
  public static String getComponentDescriptionForLanguage(Component component, String lang) {
    if (component.getComponentDescriptions() == null
        || component.getComponentDescriptions().getDescription().isEmpty()) {
      return component.getComponentName();
    }
    List<Description> descriptions = component.getComponentDescriptions().getDescription();
    for (Description description : descriptions) {
      if (lang != null && lang.equalsIgnoreCase(description.getLanguageISOCode())) {
        return description.getDescriptionText();
      }
    }
    return descriptions.get(0).getDescriptionText();
  }

  /**
   * The update list holds no info link for a component, so this is always null and the row shows
   * no Info button.
   */
  public static String getComponentInfoLink(Component component) {
    return null;
  }
}
