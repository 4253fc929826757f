package com.lanretro.licensemanager.aminappbilling;

/**
 * Catalog of all products, filled from the resources by MarketLicense.
 */
public final class ProductCatalog {

    /**
     * Null until a MarketLicense is built with matching id and title arrays.
     */
    public static Product[] products;
}
