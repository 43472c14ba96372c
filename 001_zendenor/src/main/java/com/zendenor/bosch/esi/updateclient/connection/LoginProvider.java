/*
 * Logs the configured customer in to the web service and publishes the outcome. The public login
 * reads the customer number and password from Settings. The private login asks
 * WebServiceRequestExecutor for a result and maps it to a boolean; both methods then record the
 * outcome through StartUpdateClient.setLoggedIn. A failed check also switches the tray icon to the
 * disabled state, and an explicit rejection is remembered for wasLoginDenied.
 */
package com.zendenor.bosch.esi.updateclient.connection;

import com.zendenor.bosch.esi.updateclient.StartUpdateClient;
import com.zendenor.bosch.esi.updateclient.TrayIconManager;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;

import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

public class LoginProvider {


    public static Logger logger=LoggerFactory.getInstance().getLogger(LoginProvider.class);

    /**
     * Set when the service answers NotAuthenticated. Nothing in this class clears it, so it stays
     * true after a later successful login.
     */
    private static boolean loginWasDenied = false;
    
    /**
     * to login with Username and password
     * 
     * @param username
     *            the username
     * @param password
     *            the password
     * @return login Successfull or not
     * @throws LoginException
     *             if the login fails
     */
    

    private static boolean login(String username, String password) throws LoginException {
        logger.debug("login(String, String starts ...");
        boolean isAuthorized = false;
        WebServiceRequestExecutor.LoginResult result = WebServiceRequestExecutor.isAuthorized(username, password);
        // Only NotAuthenticated marks a denial; any result other than Authenticated fails the
        // login without setting the flag.
        if(result == WebServiceRequestExecutor.LoginResult.NotAuthenticated){
            loginWasDenied = true;
        }
        if (result == WebServiceRequestExecutor.LoginResult.Authenticated){
            isAuthorized = true;
        }
        if (isAuthorized==false){
            TrayIconManager.setTrayIcon(TrayIconManager.STATUS_SOFTDOWNLOAD_DISABLED);
        }
        logger.debug("login(String, String) returns isAuthorized = " + isAuthorized +"\n");
        StartUpdateClient.setLoggedIn(isAuthorized);
        return isAuthorized;
    }

    /** This is to check the login of the user
     * 
     * @return the Loginstatus
     */
    public static boolean login() {
        logger.debug("login() starts ...");
        String user = Settings.getCustomerNr();
        String password = Settings.getPassword();

        // check if user and pwd were already set
        if ((user != null) && (password != null)) {
            // Starts false, so a LoginException leaves the result false. The setLoggedIn call
            // below then covers that case too, where the private method never reached its own
            // call.
            boolean loginOk = false;
            try {
                loginOk = login(user, password);
            } catch (LoginException e) {
                logger.error("Login fails with the exception " + e );
                e.printStackTrace();
            }
            if (loginOk) {
                logger.info("Login successful");
            } else {
                logger.info("Login failed");
            }
            StartUpdateClient.setLoggedIn(loginOk);
            return loginOk;
        } else {
            // never write the password itself to the log
            logger.error("login() user("+ user + ") or password("+(password == null ? "null" : "***")+") are null!");
            // A null value in either setting fails the login without asking the service; empty
            // strings are still sent.
            StartUpdateClient.setLoggedIn(false);
            return false;
        }

    }
    
    public static boolean wasLoginDenied(){
        return loginWasDenied;
    }
}
