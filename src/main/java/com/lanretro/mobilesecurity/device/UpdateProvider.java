package com.lanretro.mobilesecurity.device;

import android.content.Context;

import java.util.List;

/**
 * An LiveUpdate provider is responsible for installing and 
 * reporting updates for various products in device.
 */
public interface UpdateProvider {

    /**
     * Install the downloaded update of a product.
     * @param productKey The name of the product to be installed
     * @param version The downloaded version number
     * @param path The temporary working path of liveupdate
     * @return true if product is installed successfully; false otherwise
     */
    boolean install(Context context, String productKey, long version, String path);

    /**
     * @return List of the products handled by this UpdateProvider.
     */
    List getProducts(Context context);

}
