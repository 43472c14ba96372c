package com.zendenor.bosch.esi.updateclient.logic;

import org.apache.log4j.Logger;

/**
 * The logger is named after the runtime subclass; sendEvent only logs and changes no state.
 */
public class State {

    // TODO: cleanup class

    protected Logger logger = Logger.getLogger(this.getClass());

    //TODO use events to transition between states. When connected, ready for download, etc.  begin event, process event, etc
    public void sendEvent(StateEvents eventName) {
        logger.debug("Event received: " + eventName);
    }
}
