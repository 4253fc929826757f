/*
 * Purchase states indexed by ordinal. fromCode maps 0, 1 and 2 to PURCHASED, CANCELED and
 * REFUNDED, and any other value to CANCELED.
 */
package com.lanretro.licensemanager.aminappbilling.iab;

public enum PurchaseState {
  // Responses to requestPurchase or restoreTransactions.
  PURCHASED,
  CANCELED,
  REFUNDED;

  public static PurchaseState fromCode(int i) {
    PurchaseState[] purchaseStates = PurchaseState.values();
    if (i >= 0 && i < purchaseStates.length) {
        return purchaseStates[i];
    } else {
        return CANCELED;
    }
}
}
