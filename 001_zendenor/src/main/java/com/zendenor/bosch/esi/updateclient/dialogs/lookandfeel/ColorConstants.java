/*
 * Shared RGB colours as static constants: a bright blue accent, a near-white gray and a light
 * gray.
 */
package com.zendenor.bosch.esi.updateclient.dialogs.lookandfeel;

import java.awt.Color;

public class ColorConstants {

  public static final Color LIGHT_BLUE = new Color(34, 159, 241);

  public static final Color LIGHT_GRAY = new Color(245, 245, 245);

  public static final Color GRAY = new Color(220, 220, 220);

}
