/*
 * Constant names for control and check files, command-line prefixes, command codes, the
 * developer-mode system key and the password property keys that IOHelper reads.
 */
package com.zendenor.bosch.control.ddm.model;

public class DDMTypes {

    public static final String      CONTROL_FILE_NAME = "lcf.xml";
    public static final String      PROGRAM_DATA_PATH = "ProgramData\\";
    public static final String      CHECK_FILE_NAME = "DDMCheck.xml";
    public static final String 		EXECUTION_PARAMETER = "-do=";
    public static final String		PRODUCT_NAME_PARAMETER = "-pn=";
    public static final String		COMPONENT_LIST_PARAMETER = "-cl=";
    public static final String		UPDATE_COMMAND = "up";
    public static final String 		REMOVE_PRODUCT_COMMAND = "rp";
    public static final String 		REMOVE_COMPONENT_COMMAND = "rc";
    public static final String 		DDM_DEVELOPER_MODE_SYSTEM_KEY = "ddmDeveloperMode";
    public static final String 		DDM_BASIC_CONTROL_FILE = "DDMBasicControlFile.xml";
    public static final String 		USER_PW_KEY = "dm-customer-pwd";
    public static final String 		USER_PROXY_PW_KEY = "proxy-pwd";
    public static final String 		CHECK_PW_COMMAND = "-checkpw";
    
    /**
     * Builds a fresh three-element array on each call, so callers may change it freely. Each entry
     * is the execution prefix joined to one command code: "-do=" + "up" gives "-do=up", followed
     * by "-do=rp" and "-do=rc".
     */
    public static String[] getAllowedUpdateCommands(){
    	
    	String[] allowedUpdateCommands = new String[3];
    	allowedUpdateCommands[0] = EXECUTION_PARAMETER + UPDATE_COMMAND;
    	allowedUpdateCommands[1] = EXECUTION_PARAMETER + REMOVE_PRODUCT_COMMAND;
    	allowedUpdateCommands[2] = EXECUTION_PARAMETER + REMOVE_COMPONENT_COMMAND;
		
		return allowedUpdateCommands;
    	
    }

}
