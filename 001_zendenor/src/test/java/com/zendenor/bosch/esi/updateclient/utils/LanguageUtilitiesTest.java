/*
 * Checks the fallback order of getComponentDescriptionForLanguage. It prefers the description
 * whose language code matches, ignoring case, then the first description, then the component name
 * when there are no descriptions.
 */
package com.zendenor.bosch.esi.updateclient.utils;

import static org.junit.Assert.assertEquals;

import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.ComponentDescriptions;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Description;

import org.junit.Test;

public class LanguageUtilitiesTest {

  @Test
  public void picksTheLanguageIgnoringCaseElseTheFirstElseTheName() {
    Component component = new Component();
    component.setComponentName("Comp");
    // With no descriptions set, the component name "Comp" is returned.
    assertEquals("Comp", LanguageUtilities.getComponentDescriptionForLanguage(component, "de"));

    component.setComponentDescriptions(new ComponentDescriptions());
    for (String[] text : new String[][] {{"en", "English"}, {"DE", "Deutsch"}}) {
      Description description = new Description();
      description.setLanguageISOCode(text[0]);
      description.setDescriptionText(text[1]);
      component.getComponentDescriptions().getDescription().add(description);
    }
    // "de" matches the stored code "DE" despite the difference in case.
    assertEquals("Deutsch", LanguageUtilities.getComponentDescriptionForLanguage(component, "de"));
    // No description is in "fr", so the first one in the list, "English", is returned.
    assertEquals("English", LanguageUtilities.getComponentDescriptionForLanguage(component, "fr"));
  }
}
