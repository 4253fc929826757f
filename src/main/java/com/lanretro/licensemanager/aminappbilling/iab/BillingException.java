/*
 * Checked exception for billing failures, with an optional message.
 */
package com.lanretro.licensemanager.aminappbilling.iab;

public final class BillingException extends Exception 
{
  public BillingException() 
  {
  }

  public BillingException(String message) 
  {
    super(message);
  }
}
