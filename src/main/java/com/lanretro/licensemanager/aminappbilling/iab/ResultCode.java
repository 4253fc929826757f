/*
 * Result codes whose first seven ordinals, 0 to 6, follow the Market response values; the rest are
 * local errors. fromCode turns any out-of-range integer into RESULT_ERROR. Ordinals are compared
 * and stored, so the constants must keep their order.
 */
package com.lanretro.licensemanager.aminappbilling.iab;

public enum ResultCode
{
  // on the market Response class
  RESULT_OK,
  RESULT_USER_CANCELED, 
  RESULT_SERVICE_UNAVAILABLE,
  RESULT_BILLING_UNAVAILABLE,
  RESULT_ITEM_UNAVAILABLE,
  RESULT_DEVELOPER_ERROR,
  RESULT_ERROR,

  // not in the market
  RESULT_MARKET_CONTEXT_IS_NULL_ERROR,
  RESULT_MARKET_SERVICE_IS_NULL_ERROR,
  RESULT_ANDROID_VERSION_ERROR,
  RESULT_MARKET_NOT_INSTALL_ERROR,
  RESULT_DONUT_MARKET_VERSION_ERROR,
  RESULT_HONEYCOMB_MARKET_VERSION_ERROR,
  RESULT_BIND_MARKET_SERVICE_ERROR,

  RESULT_BACKGROUND_DATA_ERROR,
  RESULT_CONCURRENT_TRANSACTION_ERROR,
  RESULT_RECEIVE_INTENT_ERROR,

  RESULT_UNKNOWN_ERROR;
  
  public static ResultCode fromCode(int i) {
    ResultCode[] responseCodes = ResultCode.values();
    if (i >= 0 && i < responseCodes.length) {
        return responseCodes[i];
    } else {
        return RESULT_ERROR;
    }
}
}
