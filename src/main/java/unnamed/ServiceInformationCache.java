/*
 * Holds the service information groups shown for the license. Some groups are stored as XML in the
 * encrypted file registry under keys starting with "service_info_", and a built-in "basic" group
 * has its items rebuilt from the current license. The first public call loads every stored group
 * once, adds the built-in group if no stored group is titled basic, and sorts the list. Save,
 * remove and sync change the registry and the in-memory list together under the list's monitor.
 * Typed getters answer a key from the license itself first and otherwise from the first item with
 * that name.
 */
package unnamed;

import android.content.Context;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.exceptions.StorageException;
import com.dorbetra.lmclientlibrary.android.model.LicenseStatus;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationGroup;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationGroupParser;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class ServiceInformationCache extends LocalizingBase {
   private static final String TAG = ConversationButtonStore.class.getName();
   /**
    * Parser created on first use and shared by all instances through this static field.
    */
   private static ServiceInformationGroupParser groupType;
   /**
    * Re-sorted after every change and used as the monitor for loads and edits.
    */
   private final List groups;
   /**
    * Built-in "basic" group, order 0, whose item list rebuildItems clears and refills; it is added
    * to groups only when no other basic group is present.
    */
   private final ServiceInformationGroup defaultGroup;
   /**
    * Set only after a full load and item rebuild and never reset, so stored groups are read once
    * per instance.
    */
   private boolean loaded;

   public ServiceInformationCache() {
      this.groups = new ArrayList();
      this.defaultGroup = new ServiceInformationGroup("basic", 0, new ArrayList(6));
      this.loaded = false;
   }

   /**
    * Only status 1 yields a count; any other status gives 0. For product type 2 the billing period
    * end wins when it parses; otherwise the activation date serves as the end date, with -1 when
    * it is null.
    */
   private Integer computeRemainingDays(License license) {
      Integer result;
      if(license.getStatus() == 1) {
         if(license.getProductDefinition().getType() == 2) {
            Integer billingDays = this.billingRemainingDays();
            if(billingDays != null) {
               result = billingDays;
               return result;
            }
         }

         Date endDate = license.getActivationDate();
         if(endDate == null) {
            result = Integer.valueOf(-1);
            return result;
         }

         int days = daysUntil(endDate).intValue();
         return Integer.valueOf(days);
      } else {
         result = Integer.valueOf(0);
         return result;
      }
   }

   /**
    * Timestamp items hold epoch milliseconds shown with Date.toString. A missing or non-numeric
    * value makes Long.valueOf throw NumberFormatException, giving null. Other types return the raw
    * value, and a null item gives null.
    */
   private static String formatItemValue(ServiceInformationItem item) {
      Object value;
      if(item == null) {
         value = null;
      } else if("timestamp".equalsIgnoreCase(item.getDataType())) {
         try {
            String formatted = (new Date(Long.valueOf(item.getDataValue()).longValue())).toString();
            return formatted;
         } catch (NumberFormatException e) {
            value = null;
         }
      } else {
         value = item.getDataValue();
      }

      return (String)value;
   }

   private static String formatDate(Date date) {
      return date != null?date.toString():null;
   }

   /**
    * Adds the five license rows with null values, using the same names and orders (30 to 60) as
    * rebuildItems, so the basic group keeps its layout without license data.
    */
   private static void addLicenseItems(List items) {
      ServiceInformationItem codeItem = new ServiceInformationItem("license.code", localize("manage_license_license_code|License Code"), null, null, 30);
      ServiceInformationItem activationCodeItem = new ServiceInformationItem("license.activationCode", localize("manage_license_activation_code|Activation Code"), null, null, 35);
      ServiceInformationItem statusItem = new ServiceInformationItem("license.status", localize("manage_license_state|State"), null, null, 40);
      ServiceInformationItem creationDateItem = new ServiceInformationItem("license.creationDate", localize("manage_license_creation_date|Creation Date"), "timestamp", null, 50);
      ServiceInformationItem expirationDateItem = new ServiceInformationItem("license.expirationDate", localize("manage_license_expiration_date|Valid Until"), "timestamp", null, 60);
      items.add(codeItem);
      items.add(activationCodeItem);
      items.add(statusItem);
      items.add(creationDateItem);
      items.add(expirationDateItem);
   }

   /**
    * Null unless the item exists, has a value, is typed "integer" in any case and parses as an
    * int.
    */
   private static Integer parseIntegerItem(ServiceInformationItem item) {
      if(item != null && item.getDataValue() != null && "integer".equalsIgnoreCase(item.getDataType())) {
         try {
            Integer value = Integer.valueOf(item.getDataValue());
            return value;
         } catch (NumberFormatException e) {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Returns 0 when the date is now or past. Otherwise it counts from local midnight today (fields
    * 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND) in 86,400,000 ms days, rounding up.
    * Example: now is 14:00 on day D and the target is D+2 at 10:00, which is 58 hours after
    * midnight, 2.42 days, so 3.
    */
   private static Integer daysUntil(Date date) {
      long time = date.getTime();
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(ClientInfo.getInstance().getManagers().getTime().now());
      if(time - calendar.getTimeInMillis() <= 0L) {
         return Integer.valueOf(0);
      } else {
         calendar.set(11, 0);
         calendar.set(12, 0);
         calendar.set(13, 0);
         calendar.set(14, 0);
         return Integer.valueOf((int)Math.ceil((double)(time - calendar.getTimeInMillis()) / 8.64E7D));
      }
   }

   /**
    * Registry key of a group: the prefix that ensureLoaded lists by, followed by the title.
    */
   private static String getStorageKey(ServiceInformationGroup group) {
      return "service_info_" + group.getTitle();
   }

   /**
    * Same checks as parseIntegerItem, but for "timestamp" items read as epoch milliseconds.
    */
   private static Date parseDateItem(ServiceInformationItem item) {
      if(item != null && item.getDataValue() != null && "timestamp".equalsIgnoreCase(item.getDataType())) {
         try {
            Date date = new Date(Long.valueOf(item.getDataValue()).longValue());
            return date;
         } catch (NumberFormatException e) {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Days until the "subscription.billingPeriodEnd" timestamp, or null when that item is missing,
    * not a timestamp or non-numeric; findItem loads the groups first.
    */
   private Integer billingRemainingDays() {
      ServiceInformationItem item = this.findItem("subscription.billingPeriodEnd");
      Integer days;
      if(item != null && item.getDataValue() != null && "timestamp".equalsIgnoreCase(item.getDataType())) {
         try {
            Date periodEnd = new Date(Long.valueOf(item.getDataValue()).longValue());
            Integer remaining = daysUntil(periodEnd);
            days = remaining;
         } catch (NumberFormatException e) {
            days = null;
         }
      } else {
         days = null;
      }

      return days;
   }

   /**
    * Refills groups from every registry entry with the storage prefix; an entry that fails to read
    * or parse is skipped instead of failing the load. Sorting needs the groups to be mutually
    * comparable. rebuildItems runs before loaded is set, so the basic items exist once loaded is
    * true.
    */
   private void ensureLoaded() {
      if(!this.loaded) {
         List groupList = this.groups;
         synchronized(groupList) {
            this.groups.clear();
            EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();
            boolean hasBasic = false;
            Iterator keyIterator = registry.listKeys("service_info_").iterator();

            while(keyIterator.hasNext()) {
               String key = (String)keyIterator.next();

               boolean isBasic;
               try {
                  byte[] data = registry.readEncryptedBytes(key);
                  List target = this.groups;
                  if(groupType == null) {
                     groupType = new ServiceInformationGroupParser();
                  }

                  ServiceInformationGroup group = (ServiceInformationGroup)XmlUtils.parseXmlBytes(data, groupType);
                  target.add(group);
                  // Case-insensitive, so a stored group titled BASIC also stops the built-in group
                  // from being added.
                  isBasic = "basic".equalsIgnoreCase(group.getTitle());
               } catch (IOException e) {
                  continue;
               } catch (StorageException e) {
                  continue;
               }

               if(isBasic) {
                  hasBasic = true;
               }
            }

            if(!hasBasic) {
               this.groups.add(this.defaultGroup);
            }

            Collections.sort(this.groups);
         }

         this.rebuildItems();
         this.loaded = true;
      }
   }

   /**
    * First group whose title matches ignoring case, or null. It neither loads nor locks, so
    * callers run ensureLoaded and hold the groups monitor first.
    */
   private ServiceInformationGroup findGroup(String title) {
      ServiceInformationGroup found = null;
      Iterator iterator = this.groups.iterator();

      while(true) {
         if(iterator.hasNext()) {
            ServiceInformationGroup group = (ServiceInformationGroup)iterator.next();
            if(!group.getTitle().equalsIgnoreCase(title)) {
               continue;
            }

            found = group;
         }

         return found;
      }
   }

   /**
    * Searches groups in sorted order and returns the first item whose name matches ignoring case,
    * so an earlier group hides a same-named item in a later one.
    */
   private ServiceInformationItem findItem(String name) {
      this.ensureLoaded();
      Iterator groupIterator = this.groups.iterator();

      while(groupIterator.hasNext()) {
         Iterator itemIterator = ((ServiceInformationGroup)groupIterator.next()).getInformations().iterator();

         while(itemIterator.hasNext()) {
            ServiceInformationItem item = (ServiceInformationItem)itemIterator.next();
            if(item.getName().equalsIgnoreCase(name)) {
               return item;
            }
         }
      }

      return null;
   }

   /**
    * Removes every group from the registry and the list, except a basic group with no registry
    * entry. A failed registry removal returns false at once, leaving earlier removals in place. If
    * no basic group remains, the built-in one is re-added. Example: for groups basic (built in, no
    * entry) and support (stored), only support goes.
    */
   public final boolean syncGroups() {
      this.ensureLoaded();
      List groupList = this.groups;
      synchronized(groupList) {
         EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();
         Iterator iterator = this.groups.iterator();

         boolean result;
         boolean success;
         while(iterator.hasNext()) {
            ServiceInformationGroup group = (ServiceInformationGroup)iterator.next();
            String key = getStorageKey(group);
            // For a non-basic group, removeEntry is called without first checking contains.
            if(!"basic".equalsIgnoreCase(group.getTitle()) || registry.contains(key)) {
               if(!registry.removeEntry(key)) {
                  success = false;
                  result = success;
                  return result;
               }

               iterator.remove();
            }
         }

         if(this.findGroup("basic") == null) {
            this.groups.add(this.defaultGroup);
         }

         Collections.sort(this.groups);
         success = true;
         result = success;
         return result;
      }
   }

   /**
    * Writes the group's XML under its key first. Only when that succeeds is the in-memory group
    * with the same title (first match, ignoring case) replaced and the list re-sorted. An
    * exception from resetLocked after the write also returns false, so false does not always mean
    * nothing was stored.
    */
   public final boolean saveGroup(ServiceInformationGroup group) {
      this.ensureLoaded();
      String key = getStorageKey(group);

      boolean saved;
      try {
         List groupList = this.groups;
         synchronized(groupList) {
            byte[] data = XmlUtils.toBytes(group);
            EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();
            registry.writeBytes(key, data);
            String title = group.getTitle();
            Iterator iterator = this.groups.iterator();

            // replace a stored group with the same title
            while(iterator.hasNext()) {
               if(((ServiceInformationGroup)iterator.next()).getTitle().equalsIgnoreCase(title)) {
                  iterator.remove();
                  break;
               }
            }

            this.groups.add(group);
            Collections.sort(this.groups);
         }

         saved = true;
         ClientInfo.getInstance().getManagers().getSupport().resetLocked();
      } catch (Exception e) {
         saved = false;
         return saved;
      }

      return saved;
   }

   /**
    * An unknown title counts as success. The registry entry is removed only when present, and the
    * group leaves the list only if that removal succeeded; the built-in group, having no entry, is
    * just dropped from the list.
    */
   public final boolean removeGroup(String title) {
      this.ensureLoaded();
      List groupList = this.groups;
      synchronized(groupList) {
         ServiceInformationGroup group = this.findGroup(title);
         if(group != null) {
            EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();
            String key = getStorageKey(group);
            if(registry.contains(key) && !registry.removeEntry(key)) {
               return false;
            }

            this.groups.remove(group);
            return true;
         }

         return true;
      }
   }

   /**
    * Looks up the text item "flow.<action>" and otherwise builds the flow dispatcher path on the
    * current server. getStringValue returns null whenever no license loads, so without a license
    * the built URL is always used.
    */
   public final String getFlowUrl(String action) {
      String url;
      String configured = this.getStringValue("flow." + action);
      if(configured == null) {
         url = UrlBuilder.forCurrentServer().appendSegment("cl/flowDispatcher.do?action=" + action).toString();
      } else {
         url = configured;
      }

      return url;
   }

   /**
    * Refills the built-in group's items in place: version and environment (the server host)
    * always, then the five license rows. With no rights, or rights that fail to decode, the rows
    * are placeholders; for product type 2 they are left out. Dates are stored as epoch-millisecond
    * strings typed "timestamp", so formatItemValue and parseDateItem can read them back.
    */
   public final void rebuildItems() {
      List items = this.defaultGroup.getInformations();
      items.clear();
      ClientInfo enforcement = ClientInfo.getInstance().getManagers().getEnforcement();
      ServiceInformationItem versionItem = new ServiceInformationItem("version", localize("manage_license_version|Version"), null, "2.0, r10969", 10);
      ServiceInformationItem environmentItem = new ServiceInformationItem("environment", localize("manage_license_environment|Environment"), null, enforcement.getServerUrl().getHost(), 20);
      items.add(versionItem);
      items.add(environmentItem);
      LicenseManager licenseManager = ClientInfo.getInstance().getManagers().getRights();
      if(!licenseManager.hasRights()) {
         addLicenseItems(items);
      } else {
         RightsObject rights = licenseManager.findLicense();
         if(rights == null) {
            addLicenseItems(items);
         } else {
            License license = rights.getLicense();
            if(license.getProductDefinition().getType() != 2) {
               ServiceInformationItem codeItem = new ServiceInformationItem("license.code", localize("manage_license_license_code|License Code"), null, license.getId().toString(), 30);
               ServiceInformationItem activationCodeItem = new ServiceInformationItem("license.activationCode", localize("manage_license_activation_code|Activation Code"), null, license.getExtra(), 35);
               Date now = ClientInfo.getInstance().getManagers().getTime().now();
               int status = license.getCurrentStatus(now, rights.getPolicy());
               Context context = ClientInfo.getInstance().getContext();
               String statusName = Translations.getLicenseStateName(context, status);
               ServiceInformationItem statusItem = new ServiceInformationItem("license.status", localize("manage_license_state|State"), null, statusName, 40);
               Object creationValue;
               if(license.getCreationDate() != null) {
                  Long creationTime = Long.valueOf(license.getCreationDate().getTime());
                  creationValue = creationTime.toString();
               } else {
                  creationValue = null;
               }

               ServiceInformationItem creationDateItem = new ServiceInformationItem("license.creationDate", localize("manage_license_creation_date|Creation Date"), "timestamp", (String)creationValue, 50);
               Object expirationValue;
               // The Valid Until row is filled from the activation date, matching
               // license.expirationDate in the getters.
               if(license.getActivationDate() != null) {
                  Long expirationTime = Long.valueOf(license.getActivationDate().getTime());
                  expirationValue = expirationTime.toString();
               } else {
                  expirationValue = null;
               }

               ServiceInformationItem expirationDateItem = new ServiceInformationItem("license.expirationDate", localize("manage_license_expiration_date|Valid Until"), "timestamp", (String)expirationValue, 60);
               items.add(codeItem);
               items.add(activationCodeItem);
               items.add(statusItem);
               items.add(creationDateItem);
               items.add(expirationDateItem);
            }
         }
      }
   }

   /**
    * License fields come from the rights object, dates come through Date.toString and remaining
    * days come as a decimal string. Product types 1 to 4 map to names, others to UNKNOWN, and any
    * other key uses the first matching item. With no loadable license every key yields null,
    * including item keys.
    */
   public final String getLicenseValue(String key) {
      String value;
      label71: {
         RightsObject rights = ClientInfo.getInstance().getManagers().getRights().findLicense();
         if(rights == null) {
            value = null;
         } else if("product.name".equalsIgnoreCase(key)) {
            value = rights.getLicense().getProductDefinition().getName();
         } else if("product.description".equalsIgnoreCase(key)) {
            value = rights.getLicense().getProductDefinition().getDescription();
         } else if("license.activationCode".equalsIgnoreCase(key)) {
            value = rights.getLicense().getExtra();
         } else if("license.remainingDays".equalsIgnoreCase(key)) {
            Integer remainingDays = this.computeRemainingDays(rights.getLicense());
            if(remainingDays != null) {
               value = remainingDays.toString();
            } else {
               value = null;
            }
         } else if("license.status".equalsIgnoreCase(key)) {
            Date now = ClientInfo.getInstance().getManagers().getTime().now();
            value = LicenseStatus.describe(rights.getLicense().getCurrentStatus(now, rights.getPolicy()));
         } else if("product.type".equalsIgnoreCase(key)) {
            switch(rights.getLicense().getProductDefinition().getType()) {
            case 1:
               value = "FIXED";
               break label71;
            case 2:
               value = "MANAGED";
               break label71;
            case 3:
               value = "PERPETUAL";
               break label71;
            case 4:
               value = "TRIAL";
               break label71;
            default:
               value = "UNKNOWN";
               break label71;
            }
         } else if("license.creationDate".equalsIgnoreCase(key)) {
            value = formatDate(rights.getLicense().getCreationDate());
         } else if("license.expirationDate".equalsIgnoreCase(key)) {
            value = formatDate(rights.getLicense().getActivationDate());
         } else {
            value = formatItemValue(this.findItem(key));
         }
      }

      return value;
   }

   /**
    * A read-only view of the live list, not a copy, so later loads and edits show through it.
    */
   public final List getGroups() {
      this.ensureLoaded();
      List groupList = this.groups;
      synchronized(groupList) {
         List result = Collections.unmodifiableList(this.groups);
         return result;
      }
   }

   /**
    * Only product name, description and activation code come from the license; other keys need an
    * item flagged as text. No license means null for every key.
    */
   public final String getStringValue(String key) {
      String value;
      label65: {
         RightsObject rights = ClientInfo.getInstance().getManagers().getRights().findLicense();
         if(rights == null) {
            value = null;
         } else if("product.name".equalsIgnoreCase(key)) {
            value = rights.getLicense().getProductDefinition().getName();
         } else if("product.description".equalsIgnoreCase(key)) {
            value = rights.getLicense().getProductDefinition().getDescription();
         } else if("license.activationCode".equalsIgnoreCase(key)) {
            value = rights.getLicense().getExtra();
         } else {
            ServiceInformationItem item = this.findItem(key);
            if(item == null || !item.isText()) {
               value = null;
               return value;
            }

            value = item.getDataValue();
            return value;
         }

         return value;
      }

   }

   /**
    * Remaining days, status and product type come from the license as numbers; other keys read an
    * "integer" item. No license gives null for any key.
    */
   public final Integer getIntegerValue(String key) {
      Integer value = null;
      RightsObject rights = ClientInfo.getInstance().getManagers().getRights().findLicense();
      if(rights == null) {
         value = null;
      } else if("license.remainingDays".equalsIgnoreCase(key)) {
         Integer remainingDays = this.computeRemainingDays(rights.getLicense());
         value = remainingDays;
      } else if("license.status".equalsIgnoreCase(key)) {
         Date now = ClientInfo.getInstance().getManagers().getTime().now();
         int status = rights.getLicense().getCurrentStatus(now, rights.getPolicy());
         value = Integer.valueOf(status);
      } else if("product.type".equalsIgnoreCase(key)) {
         value = rights.getLicense().getProductDefinition().getType();
      } else {
         Integer parsed = parseIntegerItem(this.findItem(key));
         value = parsed;
      }

      return value;
   }

   /**
    * Creation and expiration dates come from the license, expiration from its activation date;
    * other keys read a "timestamp" item. Null when no license loads.
    */
   public final Date getDateValue(String key) {
      Date value;
      label29: {
         value = null;
         RightsObject rights = ClientInfo.getInstance().getManagers().getRights().findLicense();
         if(rights != null) {
            if("license.creationDate".equalsIgnoreCase(key)) {
               value = rights.getLicense().getCreationDate();
            } else if("license.expirationDate".equalsIgnoreCase(key)) {
               value = rights.getLicense().getActivationDate();
            } else {
               Date parsed = parseDateItem(this.findItem(key));
               value = parsed;
            }
         }

         Date result = value;
         return result;
      }

   }
}
