package com.zendenor.bosch.esi.updateclient.utils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;

/**
 * Hardware ID of this machine, taken from the first network interface (in the system's index
 * order) that is not a loopback and has a hardware address.
 */
public class HwID {

  private static Logger log = Logger.getLogger(HwID.class);

  private HwID() {
    // utility class
  }

  /**
   * The upper-case SHA-256 hex of that hardware address (64 characters), or null when no
   * interface has one.
   */
  public static String getHwID() {
    try {
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        byte[] mac = ni.getHardwareAddress();
        if (!ni.isLoopback() && mac != null && mac.length > 0) {
          return DigestUtils.sha256Hex(mac).toUpperCase();
        }
      }
    } catch (SocketException e) {
      log.error("Unable to read the network interfaces: " + e.getMessage());
    }
    return null;
  }
}
