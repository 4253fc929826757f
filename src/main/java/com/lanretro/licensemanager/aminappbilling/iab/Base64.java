package com.lanretro.licensemanager.aminappbilling.iab;

/**
 * Base64 decoding for the billing key and signatures.
 */
public final class Base64
{
  private Base64()
  {
  }

  /**
   * Throws BillingException for null or malformed input.
   */
  public static byte[] decode(String s) throws BillingException
  {
    if (s == null) {
      throw new BillingException("null input");
    }
    try {
      return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    } catch (IllegalArgumentException e) {
      throw new BillingException("bad base-64: " + e.getMessage());
    }
  }
}
