package com.zendenor.bosch.esi.updateclient.utils;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.jaxb.controlfile.Component;
import com.zendenor.bosch.esi.updateclient.jaxb.controlfile.ComponentList;
import com.zendenor.bosch.esi.updateclient.jaxb.controlfile.DDMControlFile;
import com.zendenor.bosch.esi.updateclient.jaxb.controlfile.DDMControlFileWrapper;
import com.zendenor.bosch.esi.updateclient.jaxb.controlfile.Product;
import com.zendenor.bosch.esi.updateclient.jaxb.controlfile.ProductList;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * General utilities for the update application
 *
 */
public final class Tools {

  /** The Constant DEFAULT_ERROR_HWID. */
  private static final String DEFAULT_ERROR_HWID = "0000000000000000";

  /** The Constant HARDWARE_ID_LENGTH. */
  private static final int HARDWARE_ID_LENGTH = 16;

  /** The Constant VERSION_STRING_LENGTH. */
  private static final int VERSION_STRING_LENGTH = 12;

  /** The Constant MD5_HASH_NAME. */
  private static final String MD5_HASH_NAME = "MD5";

  /** The Constant BUFFER_SIZE. */
  private static final int BUFFER_SIZE = 8192;

  /** Bitmask to extract a byte. */
  private static final int BYTE_MASK = 0xff;

  /** The esi product name. */
  private static final String ESI_PRODUCT_NAME = "ESI-SD";

  /** The esi component name. */
  private static final String ESI_COMPONENT_NAME = "ESI-SD-Update";

  /** The LCF property. */
  private static final String LCF_PROPERTY = "dm-lcf-path";

  /** The Hardware id. */
  private static String hardwareID;

  /** The logger. */
  private static Logger log = Logger.getLogger(Tools.class);

  /** The progress formater. */
  private static DecimalFormat progressFormater = new DecimalFormat("###.##");

  /**
   * Instantiates a new tools.
   */
  private Tools() {
    // utility class
  }

  /**
   * Centers a given {@link javax.swing.JFrame}.
   *
   * @param dialog jdialog
   */
  public static void centerScreen(JFrame dialog) {
    Dimension dim = dialog.getToolkit().getScreenSize();
    Rectangle bounds = dialog.getBounds();
    // Half the leftover space on each axis. A window larger than the screen gets a negative
    // coordinate.
    dialog.setLocation((dim.width - bounds.width) / 2, (dim.height - bounds.height) / 2);
  }

  /**
   * Formats given percent value with at most two decimal places.
   *
   * @param percent the percent
   * @return formatted string, "-" if formatting fails
   */
  public static String formatPercent(double percent) {
    try {
      // At most two fraction digits and no trailing zeros: 33.3333 gives "33.33", and 50.0 gives
      // "50".
      return progressFormater.format(percent);
    } catch (NumberFormatException nfe) {
      return "-";
    }
  }

  /**
   * Get the Hardware id of the current host.
   *
   * @return the hardware id
   */
  public static String getHardwareID() {
    // A configured hardware ID wins. It is returned as is, without the 16-character cut, and is
    // not cached.
    String hwId = Settings.getHardwareId();
    if (hwId != null && hwId.length() > 0) {
      return hwId;
    }
    // The calculated ID is cached in the static field, so HwID is consulted only on the first call
    // without a configured ID.
    if (hardwareID == null) {
      log.debug("Calculating Hardware ID...");
      hardwareID = HwID.getHwID();
      // Null or shorter than 16 characters falls back to sixteen zeros, so the substring below
      // cannot go out of range.
      if (hardwareID == null || hardwareID.length() < HARDWARE_ID_LENGTH) {
        log.info("Unable to retrieve hardware ID. Using default " + HARDWARE_ID_LENGTH + "x0");
        hardwareID = DEFAULT_ERROR_HWID;
      }
      // to be sure the hardware id has length of 16 digits, cut it here
      hardwareID = hardwareID.substring(0, HARDWARE_ID_LENGTH);
      log.info("Hardware ID: " + hardwareID);
    }
    return hardwareID;
  }

  /**
   * Gets the build number.
   * 
   * @return the build number
   */
  public static Long getBuildNumber() {
    String version = getVersionString();
    if (version == null) {
      return 0l;
    }
    // The build number is the text from 12 characters after "(" up to ")". For example, "(" at
    // index 3 and ")" at index 20 give substring(15, 20).
    int openParenIndex = version.indexOf("(");
    int closeParenIndex = version.indexOf(")");
    // openParenIndex > 0 treats a "(" at index 0 the same as no parenthesis. Every non-parsable case returns
    // 0.
    if (openParenIndex > 0 && closeParenIndex > 0 && closeParenIndex > openParenIndex) {
      String buildNumber = version.substring(openParenIndex + VERSION_STRING_LENGTH, closeParenIndex);
      if (buildNumber.length() > 0) {
        try {
          return Long.parseLong(buildNumber);
        } catch (NumberFormatException e) {
          // ignore
          return 0l;
        }
      }
    }
    return 0l;
  }

  /**
   * Gets the version string from version.properties file packaged to the JAR.
   * 
   * @return the version string
   */
  public static String getVersionString() {
    String versionString = null;
    PropertiesConfiguration pc = null;
    InputStream is = null;
    try {
      is = Tools.class.getResourceAsStream("/version.properties");
      pc = new PropertiesConfiguration();
      pc.load(is);
      versionString = pc.getString("client-version");
    } catch (ConfigurationException e) {
      e.printStackTrace();
    } finally {
      closeInputstream(is);
    }
    log.debug("The version string is: " + versionString);
    return versionString;
  }

  /**
   * Gets md5 string for given file.
   *
   * @param fileToHash file
   * @return MD5 hash string. If error an empty string is returned.
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public static String getMD5HashForFile(File fileToHash) throws IOException {
    MessageDigest md;
    InputStream is;
    try {
      // An unavailable algorithm or a read error part-way through yields "". Only failure to open
      // the file propagates as IOException.
      md = MessageDigest.getInstance(MD5_HASH_NAME);
      is = null;
    } catch (NoSuchAlgorithmException e) {
      return "";
    }
    try {
      is = new FileInputStream(fileToHash);
    } catch (IOException e) {
      throw e;
    }
    byte[] buffer = new byte[BUFFER_SIZE];
    int read = 0;
    try {
      // read returns -1 at end of file. Each chunk is fed to the digest only up to the bytes
      // actually read.
      while ((read = is.read(buffer)) > 0) {
        md.update(buffer, 0, read);
      }
    } catch (IOException e) {
      return "";
    } finally {
      // The stream is closed here on every path. The later close() repeats it, which
      // FileInputStream accepts.
      closeInputstream(is);
    }
    byte[] digest = md.digest();
    is.close();
    StringBuffer hexString = new StringBuffer();
    for (int i = 0; i < digest.length; i++) {
      // Masking turns the signed byte into 0..255: -1 becomes "ff", and 5 becomes "5", padded to
      // "05". The result is always 32 lowercase hex characters.
      String hex = Integer.toHexString(BYTE_MASK & digest[i]);
      if (hex.length() == 1) {
        hexString.append('0');
      }
      hexString.append(hex);
    }
    String md5String = new String(hexString);
    log.info("Calculated MD5 hash for " + fileToHash + " (" + md5String + ")");
    return md5String;
  }

  /**
   * Strips the initial and trailing spaces.
   *
   * @param in the in
   * @return String without leading and ending spaces
   */
  public static String stripInitialAndTrailingSpaces(String in) {
    // StringUtils.trim returns null for null and also strips control characters, not just spaces.
    return StringUtils.trim(in);
  }

  /**
   * Close inputstream.
   *
   * @param s Inputstream
   */
  public static void closeInputstream(InputStream s) {
    // Close errors are ignored so this can be called from finally blocks.
    if (s != null) {
      try {
        s.close();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Close outputstream.
   *
   * @param s Outputstream
   */
  public static void closeOutputstream(OutputStream s) {
    if (s != null) {
      try {
        s.close();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Re-synchronizes version numbers in esi_nab.ini and lcf.xml.
   */
  public static void syncEsiWithLCF() {
    // -1 marks "version not found". The branches below rely on it.
    long lcfVersion = -1;
    long esiNabVersion = -1;

    String esiVersion = Settings.getActualVersionNumber();
    if (!StringUtils.isEmpty(esiVersion)) {
      // Separators are removed before parsing: "3.45/6" becomes 3456.
      esiVersion = esiVersion.replace(".", "");
      esiVersion = esiVersion.replace("/", "");
      try {
        esiNabVersion = Long.parseLong(esiVersion);
        // A parsed 0 never overwrites the LCF version.
        if (esiNabVersion == 0) {
          log.error("SD version from esi_nab is parsed to 0 => not synchronizing");
          return;
        }
      } catch (Exception e) {
        log.error("Could not parse version string from esi_nab: " + esiVersion + " => not synchronizing");
        return;
      }
    } else {
      // esiNabVersion stays -1 here. If the LCF still lists the SD, it is removed below.
      log.info("ESI[tronic] SD is not installed");
    }

    // get lcf.xml
    DDMControlFileWrapper controlFileWrapper;
    try {
      controlFileWrapper = Tools.getControlFileWrapper();
    } catch (Exception e) {
      log.error("Error while opening control file", e);
      return;
    }
    DDMControlFile controlFile = controlFileWrapper.getDataStructure();

    List<ProductList> productLists = controlFile.getProductList();

    if (productLists == null || productLists.size() == 0) {
      log.debug("Productlist is either null or empty");
    }
    // A null list aborts. An empty list continues, so an SD product can still be created below.
    if (productLists == null) {
      return;
    }
    // lcf.xml contain only one ProductList object, containing different products
    List<Product> products =
        productLists.isEmpty() ? new ArrayList<Product>() : productLists.get(0).getProduct();

    Component esiSdComponent = null;
    Product esiSdProduct = null;

    // iterate through the productlist of the lcf.xml
    for (Product product : products) {
      log.info("Product: " + product.getProductName());
      // Only the first component of the first component list is examined. With several ESI-SD
      // products, the last match wins.
      if (product.getProductName().equals(ESI_PRODUCT_NAME)) {

        String compName = product.getComponentList().get(0).getComponent().get(0).getComponentName();
        if (compName.equals(ESI_COMPONENT_NAME)) {
          lcfVersion = product.getComponentList().get(0).getComponent().get(0).getComponentVersionID();
          esiSdComponent = product.getComponentList().get(0).getComponent().get(0);
          esiSdProduct = product;
        }
      }
    }

    // sync versions
    if (esiNabVersion >= 0 && lcfVersion >= 0 && esiNabVersion != lcfVersion) {
      log.info("Found SD versions. LCF: " + lcfVersion + " / ESI_NAB: " + esiNabVersion + " => synchronizing");
      esiSdComponent.setComponentVersionID(esiNabVersion);
      controlFileWrapper.save();
    }

    else if (esiNabVersion == -1 && lcfVersion >= 0) {
      log.debug("Versions found " + esiNabVersion + " / " + lcfVersion);
      // more than 1 component found in lcf for the esi-sd?
      if (esiSdProduct.getComponentList().get(0).getComponent().size() <= 1) {
        log.info("Found SD version in lcf file but not in esi_nab.ini -> Removing version from lcf file (1)");
        products.remove(esiSdProduct);
      } else {
        log.info("Found SD version in lcf file but not in esi_nab.ini -> Removing version from lcf file (1*)");
        log.debug("SD consists of more than one component -> remove only ESI-SD-Update component");
        esiSdProduct.getComponentList().get(0).getComponent().remove(esiSdComponent);
      }
      controlFileWrapper.save();
    } else if (esiNabVersion >= 0 && lcfVersion == -1) {
      log.info("LCF doesn't contain ESI-SD-Version. Creating product " + ESI_PRODUCT_NAME + "/" + ESI_COMPONENT_NAME
          + " in lcf.xml with version " + esiNabVersion);

      // create new product containing the ESI-SD
      Product esiWithSD = new Product();
      esiWithSD.setProductName(ESI_PRODUCT_NAME);
      List<ComponentList> componentList = esiWithSD.getComponentList();
      ComponentList sdCompList = new ComponentList();
      Component sd = new Component();
      sd.setComponentName(ESI_COMPONENT_NAME);
      sd.setComponentVersionID(esiNabVersion);
      // Empty strings, not null, are stored for both fields.
      sd.setExpirationDate("");
      sd.setLimitRelease("");
      sdCompList.getComponent().add(sd);
      componentList.add(sdCompList);

      // The new product joins the first product list. A list is created only when none exists.
      if (productLists.size() > 0) {
        productLists.get(0).getProduct().add(esiWithSD);
      } else {
        ProductList pl = new ProductList();
        pl.getProduct().add(esiWithSD);
        productLists.add(pl);
      }
      controlFileWrapper.save();
      log.info("LCF.xml successfully updated");
    }
  }

  /**
   * Gets the control file wrapper.
   *
   * @return the control file wrapper
   * @throws FileNotFoundException if the control file cannot be found
   */
  public static DDMControlFileWrapper getControlFileWrapper() throws FileNotFoundException {
    String fileName = null;

    // Lookup order: the configured "dm-lcf-path" if that file exists, else the registry LcfFile
    // value. Any failure, including a null registry value, surfaces as FileNotFoundException.
    fileName = Settings.getProperty(LCF_PROPERTY);
    if (fileName == null || !(new File(fileName).exists())) {
      try {
        fileName = RegistryUtil.getControlFilePath();
        if (!(new File(fileName)).exists()) {
          log.error("Control file not found: " + fileName);
          throw new FileNotFoundException();
        }
      } catch (Exception e) {
        log.error("Control file not found: " + fileName, e);
        throw new FileNotFoundException();
      }
    }

    // by default we use the encrypted version
    boolean encrypted = true;

    // Only an explicit "false", in any case, turns encryption off. The property key is spelled as
    // it stands.
    String setting = Settings.getProperty("dm-encryted-lcf");
    if (setting != null && setting.equalsIgnoreCase("FALSE")) {
      encrypted = false;
    }

    return new DDMControlFileWrapper(fileName, encrypted);
  }

  /**
   * Checks if is file locked.
   *
   * @param file the file
   * @return true, if is file locked
   */
  public static boolean isFileLocked(File file) {
    // Returns true both when another process holds a lock and when the file cannot be opened. Mode
    // "rw" creates the file if it does not exist.
    boolean result;
    FileChannel channel = null;
    FileLock lock = null;
    try {
      channel = new RandomAccessFile(file, "rw").getChannel();
      // tryLock returns null when another program holds an overlapping lock.
      lock = channel.tryLock();
      if (lock == null) {
        result = true;
      } else {
        result = false;
      }
      // close may run up to three times on one path. Repeats are harmless because
      // FileChannel.close is idempotent and errors are ignored.
      close(channel, lock);
    } catch (FileNotFoundException e1) {
      close(channel, lock);
      result = true;
    } catch (IOException ioe) {
      close(channel, lock);
      result = true;
    } finally {
      close(channel, lock);
    }
    return result;
  }

  /**
   * Closes file.
   *
   * @param channel the channel
   * @param lock the lock
   */
  private static void close(FileChannel channel, FileLock lock) {
    // The lock is released before its channel is closed.
    if (lock != null) {
      try {
        lock.release();
      } catch (Exception e) {
      }
    }

    if (channel != null) {
      try {
        channel.close();
      } catch (Exception e) {
      }
    }
  }

  /**
   * The main method.
   *
   * @param args the arguments
   */
  public static void main(String[] args) {
    System.out.println(isFileLocked(new File("c:\\works\\notes.txt")));
  }
}
