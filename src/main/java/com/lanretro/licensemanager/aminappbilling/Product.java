/*
 * Data holder for one catalog entry; BillingController reads trialDays to lengthen the license on
 * purchase and shorten it on refund.
 */
package com.lanretro.licensemanager.aminappbilling;

public final class Product {
    public String productId;
    private float price;
    public String productTitle;
    private String description;
    public int trialDays;

    public Product(String productId, float price, String productTitle,
            String description, int trialDays) {
        this.productId = productId;
        this.price = 0.0f;
        this.productTitle = productTitle;
        this.description = null;
        this.trialDays = trialDays;
    }
}
