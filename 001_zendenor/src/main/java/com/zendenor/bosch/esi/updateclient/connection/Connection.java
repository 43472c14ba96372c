package com.zendenor.bosch.esi.updateclient.connection;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class Connection {

    protected static Logger logger = LoggerFactory.getInstance().getLogger(Connection.class);

    /** HTTP connection protocol: <code>http</code>. */
    public static final String PROTOCOL = "http";

    /** Separator to concatenate two elements of an URL: <code>:</code>. */
    public static final String URL_SEPARATOR = ":";

    /** Header name for proxy authorization: <code>Proxy-Authorization</code>. */
    public static final String HEADER_PROXY_AUTHORIZATION = "Proxy-Authorization";

    /** Header value scheme for proxy authorization: <code>Basic</code>. */
    public static final String HEADER_PROXY_SCHEME = "Basic ";

    /** The system property name for the proxy host: <code>http.proxyHost</code>. */
    public static final String HTTP_PROXY_HOST = "http.proxyHost";

    /** The system property name for the proxy port: <code>http.proxyPort</code>. */
    public static final String HTTP_PROXY_PORT = "http.proxyPort";

    /**
     * to check the connection of the Client
     * 
     * @param msgBuffer
     *            to take the message
     * @return if the Connection is available
     */
    public static boolean testInternet(StringBuffer msgBuffer) {
        // Reachability is tested by reading the configured web service address in full. Every
        // outcome is also stored through Settings.setConnected. When a proxy is enabled, callers
        // must pass a non-null msgBuffer, because the proxy checks append to it directly.
        HttpURLConnection conn = null;
        try {
            URL url = getURL();
            logger.debug("URL: " + url);

            if (useProxy()) {
                if (!areProxyDataDefined()) {
                    logger.debug("A proxy should be used but the host and/or the port are not defined.");
                    msgBuffer.append("The proxy host and the proxy port should be at least defined.");
                    Settings.setConnected(false);
                    return false;
                } else {
                    Integer port = Integer.valueOf(0);
                    // get the port of the proxy
                    try {
                        // A non-numeric port fails here, before any connection is opened. A
                        // numeric port outside 0-65535, e.g. 70000, fails in InetSocketAddress
                        // instead and lands in the outer catch.
                        port = Integer.parseInt(Settings.getProxyPort());
                    } catch (NumberFormatException e) {
                        msgBuffer.append("The proxy port is not valid. " + e);
                        Settings.setConnected(false);
                        return false;
                    }

                    SocketAddress addr = new InetSocketAddress(Settings.getProxyHost(), port.intValue());
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
                    conn = (HttpURLConnection) url.openConnection(proxy);

                    logger.debug("Proxy-Host: " + Settings.getProxyHost() + " Proxy-Port: " + port);

                    // The header is sent only when both user and password are non-empty. Otherwise
                    // the proxy is used without credentials.
                    if (areUserAndPasswordDefined()) {
                        logger.debug("User and password for the proxy are defined.");
                        String proxyUser = Settings.getProxyUser();
                        String proxyPWD = Settings.getProxyPWD();

                        // Basic scheme: "user:password" in Base64. For example, "u:p" becomes
                        // "dTpw" and the header reads "Basic dTpw".
                        String password = proxyUser + ":" + proxyPWD;
                        String encodedPassword = new String(Base64.encodeBase64(password.getBytes()));
                        conn.setRequestProperty(HEADER_PROXY_AUTHORIZATION, HEADER_PROXY_SCHEME
                                + encodedPassword);

                    } else {
                        logger.debug("User and password for the proxy are not defined");
                    }
                }
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            // set the timouts to 5 seconds
            conn.setConnectTimeout(5000);
            // Connect and read are each capped at 5000 ms. Any exception from here on, including a
            // timeout or an HTTP error status, counts as not connected.
            conn.setReadTimeout(5000);

            conn.connect();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputLine;

            while ((inputLine = in.readLine()) != null) {
                if (msgBuffer != null) {
                    msgBuffer.append(inputLine);
                }
            }
            in.close();
        } catch (Exception e) {
            if (conn != null) {
                conn.disconnect();
            }
            if (msgBuffer != null) {
                msgBuffer.append(e);
            }
            Settings.setConnected(false);
            return false;
        }
        Settings.setConnected(true);
        return true;
    }

    /**
     * @return <code>True</code> if the parameter to use proxy is enabled
     */
    public static boolean useProxy() {
        return Settings.isProxyEnabled();
    }

    /**
     * @return <code>True</code> if the proxy host and the proxy port are defined in the parameters.
     */
    public static boolean areProxyDataDefined(){
            if (StringUtils.isNotEmpty(Settings.getProxyHost()) && StringUtils.isNotEmpty(Settings.getProxyPort())){
                return true;
            }
            return false;
    }
    
    
    /**
     * @return <code>True</code> if a user and a password are defined for the proxy.
     */
    public static boolean areUserAndPasswordDefined(){
            if (StringUtils.isNotEmpty(Settings.getProxyUser()) && StringUtils.isNotEmpty(Settings.getProxyPWD())){
                return true;
            }
            return false;
    }
    
    /**
     * Defines if the proxy user and the proxy password should be used
     * 
     * @return True if a proxy is used and a user is defined
     */
    public static boolean useProxyUserAndPassword() {

        if (!useProxy()) {
            return false;
        }

        boolean useProxyUserAndPassword = false;
        // Unlike areUserAndPasswordDefined, this checks only the user and trims it first. A
        // whitespace-only user counts as absent, and the password is not looked at.
        if (StringUtils.isNotEmpty(Settings.getProxyUser().trim())) {
            useProxyUserAndPassword = true;
        }
        return useProxyUserAndPassword;
    }

    /**
     * to get the WSDLLocation
     * 
     * @return the WSDLLocation
     */
    public static String getWSDLLocation() {
        return Settings.getDgWsUrl();
    }

    /**
     * @return to get URL
     * @throws MalformedURLException
     */
    private static URL getURL() throws MalformedURLException {
        String wsdlLocation = getWSDLLocation();
        // An empty or malformed address throws MalformedURLException here. testInternet then
        // reports the client as not connected.
        return new URL(wsdlLocation);
    }

}
