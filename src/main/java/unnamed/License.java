package unnamed;

import java.util.Date;

/**
 * Holds the software license and its properties.
 */
public class License {

    /**
     * Defines the status code associated to valid licenses.
     */
    public final static int STATUS_ACTIVE = 1;
    
    /**
     * Defines the status code associated to inactive licenses.
     */
    public final static int STATUS_INACTIVE = 2;
    
    /**
     * Defines the status code associated to revoked licenses.
     */
    public final static int STATUS_REVOKED = 3;
    
    /**
     * Defines the status code associated to expired licenses.
     */
    public final static int STATUS_EXPIRED = 4;
    
    /**
     * Holds the license ID.
     */
    private final Long id;
    
    /**
     * Holds the current status of the license.
     */
    private final int status;
    
    /**
     * Holds the license activation date.
     */
    private final Date activationDate;
    
    /**
     * Holds the product definition associated to this license.
     */
    private final ProductDefinition productDefinition;
    
    /**
     * Holds the license customer.
     */
    private final StringHolder customer;
    
    /**
     * Holds the device information of the license.
     */
    private final ValueHolder device;

    private final boolean flagOne;

    private final boolean flagTwo;
    
    /**
     * Holds the license salt.
     */
    private final String salt;

    /**
     * Holds an extra field of the license.
     */
    private final String extra;
    
    /**
     * Holds the creation date of the license.
     */
    private final Date creationDate;
    
    /**
     * Holds the last modification date of the license.
     */
    private final Date lastModifiedDate;
    
    /**
     * Creates an instance of the license based on a list of 
     * parameter.
     * 
     * @param id The license ID.
     * @param status The license status.
     * @param activationDate The license activation date.
     * @param productDefinition The product definition.
     * @param customer The customer.
     * @param device The device information.
     * @param creationDate The creation date.
     * @param lastModifiedDate The last modification date.
     * @param flagOne First license flag.
     * @param flagTwo Second license flag.
     * @param salt Salt string of the license.
     * @param extra Extra field data.
     */
    public License(Long id, int status, Date activationDate, ProductDefinition productDefinition,
                   StringHolder customer, ValueHolder device, Date creationDate, 
                   Date lastModifiedDate, boolean flagOne, boolean flagTwo, String salt, 
                   String extra) {
        // Fields are assigned before validation, but a failed check throws, so an invalid instance
        // is never returned.
        this.id = id;
        this.status = status;
        this.activationDate = activationDate;
        this.productDefinition = productDefinition;
        this.customer = customer;
        this.device = device;
        this.creationDate = creationDate;
        this.lastModifiedDate = lastModifiedDate;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.salt = salt;
        this.extra = extra;
        
        // Validate state
        if (this.status <= 0 || this.status > 4) {
            // Valid codes are 1 to 4, matching the STATUS_ constants. Checks run in a fixed order
            // and only the first failure is reported. Activation date and extra may be null.
            throw new IllegalArgumentException("License status must be one of active, inactive, "
                    + "revoked or expired, got '" + this.status + "'");
        } else if (this.id == null) {
            throw new IllegalArgumentException("ID can't be null");
        } else if (this.productDefinition == null) {
            throw new IllegalArgumentException("Product definition can't be null");
        } else if (this.customer == null) {
            throw new IllegalArgumentException("Customer can't be null");
        } else if (this.device == null) {
            throw new IllegalArgumentException("Device can't be null");
        } else if (this.creationDate == null) {
            throw new IllegalArgumentException("Creation date can't be null");
        } else if (this.lastModifiedDate == null) {
            throw new IllegalArgumentException("Last modification date can't be null");
        } else if (this.salt == null) {
            throw new IllegalArgumentException("Salt can't be null");
        }
    }

    /**
     * Returns the license ID.
     * 
     * @return The license ID.
     */
    public final Long getId() {
        return id;
    }

    /**
     * Verifies whether this license is expired or not with respect to the 
     * specified date.
     * 
     * @param currentDate The date that serves as reference for evaluating
     *                    the expiration state of the license.
     * @param usage The usage limits for the current evaluation.
     * 
     * @return True if the license is expired, false otherwise.
     */
    public final boolean isExpired(final Date currentDate, final UsageLimits usage) {
        // Check status for expired state
        if (status == STATUS_EXPIRED) {
            // A stored expired status wins regardless of dates or usage.
            return true;
        }

        // Return false if activation date is null
        if (activationDate == null) {
            // A license that was never activated never expires by time, and usage is not read on
            // this path. Otherwise the end time is added to the activation time as milliseconds.
            // For example, activation at 1000 with an end time of 500 is expired after 1500. With
            // no end time, any date after activation counts as expired.
            return false;
        }

        // Get lifetime of the license based on usage requirements
        Long lifetime = usage.getEndTime();

        // Otherwise, calculate lifetime based on activation
        if (lifetime != null) {
            // With lifetime limited, calculate limit
            return currentDate.after(new Date(activationDate.getTime() + lifetime));
        } else {
            // Without limit, use the activation date
            return currentDate.after(activationDate);
        }
    }

    /**
     * Returns the expiration status for this license.
     *
     * @param currentDate The date that serves as reference for evaluating
     *                    the expiration state of the license.
     * @param usage The usage limits for the current evaluation.
     * @return The expiration status for this license.
     */
    public final int getCurrentStatus(Date currentDate, UsageLimits usage) {
        // Only an active license can be reported as expired. Inactive, revoked and expired
        // statuses are returned as stored.
        return status == License.STATUS_ACTIVE && isExpired(currentDate, usage)? License.STATUS_EXPIRED : status;
    }

    /**
     * Returns the extra field data that is associated to this license.
     *
     * @return The extra field data that is associated to this license.
     */
    public final String getExtra() {
        return extra;
    }

    /**
     * Returns the creation date of the license.
     *
     * @return The creation date of the license.
     */
    public final Date getCreationDate() {
        return creationDate;
    }

    /**
     * Returns the activation date of the license or null if the license has
     * never been activated.
     *
     * @return The activation date of the license or null if the license has
     *         never been activated.
     */
    public final Date getActivationDate() {
        return activationDate;
    }

    /**
     * Returns the status of the license.
     *
     * @return The status of the license.
     */
    public final int getStatus() {
        return status;
    }

    /**
     * Returns the associated product definition part.
     *
     * @return The associated product definition part.
     */
    public final ProductDefinition getProductDefinition() {
        return productDefinition;
    }

    /**
     * Returns the associated customer for this license.
     *
     * @return The associated customer for this license.
     */
    public final StringHolder getCustomer() {
        return customer;
    }

    /**
     * Returns the device information.
     *
     * @return The device information.
     */
    public final ValueHolder getDevice() {
        return device;
    }

    /**
     * Returns the last modification date of the license.
     *
     * @return The last modification date of the license.
     */
    public final Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    /**
     * Returns the license salt portion.
     *
     * @return The license salt portion.
     */
    public final String getSalt() {
        return salt;
    }

}
