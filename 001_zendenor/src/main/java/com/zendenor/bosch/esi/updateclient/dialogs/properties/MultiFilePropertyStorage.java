/*
 * Treats three property files in one folder as a single lookup. load reads the user, client and
 * server files, in that order, into a list. get returns the value from the first file holding the
 * key, and put changes it only in that first file. store writes each list entry back to the file
 * at the same index, so load must run before get, put or store have anything to work on.
 */
package com.zendenor.bosch.esi.updateclient.dialogs.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

public class MultiFilePropertyStorage {
  private static ArrayList<String> propFiles = new ArrayList<String>();
  private File propFolder;
  
  private ArrayList<Properties> propertiesList = new ArrayList<Properties>();
  
  static{
    propFiles.add("user.properties");
    propFiles.add("client.properties");
    propFiles.add("server.properties");
  }
  
  
  public MultiFilePropertyStorage(File propFolder){
    this.propFolder = propFolder ;
  }
  
  public void load() throws FileNotFoundException, IOException{
    // Throws before any file is read, so a missing folder leaves the list empty rather than partly
    // filled.
    if(propFolder == null || !propFolder.exists()){
      throw new IllegalStateException("Property file folder not defined or does not exist");
    }
    for(String file : propFiles){
      Properties p = new Properties();
      try(FileInputStream in = new FileInputStream(new File(propFolder, file))){
        p.load(in);
      }
      propertiesList.add(p);
    }
  }
  
  public void store() throws FileNotFoundException, IOException{
    for(int i=0; i<propertiesList.size(); i++){
      File f = new File(propFolder, propFiles.get(i));
      
      try(FileWriter writer = new FileWriter(f)){
        propertiesList.get(i).store(writer, null);
      }
    }
  }
  
  
  public String get(String property){
    for(int i=0; i<propertiesList.size(); i++){
      Object value = propertiesList.get(i).get(property);
      if(value != null){
        return (String)value;
      }
    }
    
    return null;
  }
  
  /**
   * A key missing from all three files is not added anywhere, so the call then has no effect.
   */
  public void put(String property, String value){
    for(int i=0; i<propertiesList.size(); i++){
      if(propertiesList.get(i).getProperty(property) != null){
        propertiesList.get(i).put(property, value);
        return;
      }
    }
  }
}
