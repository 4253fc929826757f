/*
 * One purchase record handed to BillingReceiver: its state, notification and order IDs, package
 * name and purchase time. The signed data and signature are stored privately and not read here.
 */
package com.lanretro.licensemanager.aminappbilling.iab;

public final class PurchaseData
{
  public PurchaseState state;
  public String notificationId;  // NULL is valid 
  public String orderId;  // NULL is valid
  private String signedData;
  public String packageName;
  public long purchaseTime;
  private String signature;

  public PurchaseData(PurchaseState state, String notificationId, String orderId, String signedData, String packageName,
      long purchaseTime, String signature)
  {
    // not NULL
    this.state = state;
    // A null notification ID marks a restored transaction, which BillingReceiver does not confirm.
    this.notificationId = notificationId;
    this.orderId = orderId;
    this.signedData = signedData;
    this.packageName = packageName;
    this.purchaseTime = purchaseTime;
    this.signature = signature;
  }
}
