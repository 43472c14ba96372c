/*
 * Builds a JButton that, when clicked, passes a URL parsed once at construction to the desktop
 * browser and logs any failure instead of throwing it.
 */
package com.zendenor.bosch.esi.updateclient.tree;

import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * A button that opens a URL in the desktop's browser.
 */
public class OpenBrowserButton extends JButton {

    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getInstance().getLogger(OpenBrowserButton.class);

    /**
     * @throws MalformedURLException for a null or malformed url
     */
    public OpenBrowserButton(String text, String url) throws MalformedURLException {
        super(text);
        // Parsing here makes a bad URL fail the constructor and not the click; the final local is
        // what the listener captures.
        final URL target = new URL(url);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Both toURI, for a URL that is not a valid URI, and an unsupported Desktop
                    // throw here; the broad catch covers them, so the failure only reaches the
                    // log.
                    Desktop.getDesktop().browse(target.toURI());
                } catch (Exception ex) {
                    logger.error("Unable to open " + target + " in the browser: " + ex);
                }
            }
        });
    }
}
