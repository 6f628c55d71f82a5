/*
 * Hashes a string with MD5 into a 32-digit lowercase hex string, sharing one MessageDigest created
 * when the class loads.
 */
package com.cyvotia.app488826.utils;

import com.cyvotia.app488826.error.ErrorReporter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Digest {
	
  /**
   * If creating the digest failed at class load, hash tries again on each call.
   */
  static MessageDigest digest;

  static {
    digest = null;
    
    try {
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException nsae) {
    	ErrorReporter.report(nsae);
    }
  }
  
  public static String hash(String in) {
    // The input itself is returned unchanged when MD5 is unavailable.
    String hash = in;
    	
    try {
      if (digest == null) digest = MessageDigest.getInstance("MD5");
        
      byte[] hashbytes = digest.digest(in.getBytes());
      // BigInteger drops leading zero digits, so a hash whose first byte is 0x0a prints 31 digits
      // and needs one zero put back.
      hash = new BigInteger(1, hashbytes). toString(16);
        
      // Pad with zeroes to 32 digits
      while (hash.length() < 32) {
        hash = "0" + hash;
      }
    } catch (NoSuchAlgorithmException nsae) {
      ErrorReporter.report(nsae);
    }
      
    return hash;
  }
}
