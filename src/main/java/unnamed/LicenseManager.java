/*
 * Manages the locally stored rights object. It reads the encoded rights file from app storage,
 * decodes it lazily and caches both forms, installs or deletes that file, and keeps a derived
 * status string under the registry key "license_state". Reads, installs and deletes synchronize on
 * the file registry's lock. A private lock only guards the refreshing flag, so refresh does not
 * start another LicenseStateTask while the flag is set. After an install or delete, the caches are
 * cleared, the support lock is reset, a refresh starts and message scheduling is re-checked.
 */
package unnamed;

import android.util.Log;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.exceptions.LicenseCorruptedException;
import com.dorbetra.lmclientlibrary.android.exceptions.LicenseException;
import com.dorbetra.lmclientlibrary.android.exceptions.StorageException;

import java.util.Date;

public final class LicenseManager extends LocalizingBase {
   private static final String TAG = LicenseManager.class.getName();
   /**
    * Set under lock in refresh and cleared by setRefreshing; while it is true, refresh returns
    * without starting a thread.
    */
   boolean refreshing = false;
   private final Object lock = new Object();
   /**
    * Decoded and encoded caches; both stay null until first read and are reset together by
    * clearCache.
    */
   private RightsObject rightsObject;
   private EncodedRightsObject encodedRightsObject;
   String stateKey;

   // Always clears the flag, whatever value is passed.
   static boolean setRefreshing(LicenseManager manager, boolean value) {
      manager.refreshing = false;
      return false;
   }

   /**
    * The manager argument is unused; the value comes straight from the registry.
    */
   static String getStoredState(LicenseManager manager) {
      return readStoredState();
   }

   /**
    * A non-null state is written and a storage failure is ignored; a null state removes the entry
    * instead.
    */
   static void storeState(LicenseManager manager, String state) {
      EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();
      if(state != null) {
         try {
            registry.writeString("license_state", state);
         } catch (StorageException e) {
            // the state is left unsaved
         }
         return;
      }

      registry.removeEntry("license_state");
   }

   /**
    * Null when no license loads; otherwise the license status at the current time under its
    * policy, as a string.
    */
   static String computeState(LicenseManager manager) {
      RightsObject rights = manager.findLicense();
      if(rights == null) {
         return null;
      }

      StringBuilder builder = new StringBuilder();
      Date now = ClientInfo.getInstance().getManagers().getTime().now();
      builder.append(rights.getLicense().getCurrentStatus(now, rights.getPolicy()));
      return builder.toString();
   }

   static String readStoredState() {
      EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();

      try {
         return registry.readString("license_state");
      } catch (StorageException e) {
         return null;
      }
   }

   /**
    * Decodes on the first call that finds an encoded object. If no rights file exists the cache
    * stays null, so later calls try again.
    */
   private RightsObject loadLicense() throws LicenseCorruptedException {
      if(this.rightsObject == null) {
         EncodedRightsObject encoded = this.getRightsObject();
         RightsObject decoded = null;
         if(encoded != null) {
            decoded = encoded.toRightsObject();
         }

         this.rightsObject = decoded;
      }

      return this.rightsObject;
   }

   private void clearCache() {
      this.encodedRightsObject = null;
      this.rightsObject = null;
   }

   private EncodedRightsObject getRightsObject() throws LicenseCorruptedException {
      if(this.encodedRightsObject == null) {
         this.encodedRightsObject = loadRightsObject();
      }

      return this.encodedRightsObject;
   }

   /**
    * Null when the file is absent. An IllegalArgumentException keeps its cause; any other failure,
    * including a read error, becomes LicenseCorruptedException without a cause.
    */
   private static EncodedRightsObject loadRightsObject() throws LicenseCorruptedException {
      if(!FileUtils.fileExists(ClientInfo.getInstance().getContext(), EncryptedFileRegistry.getSecondaryFileName())) {
         return null;
      } else {
         try {
            EncodedRightsObject encoded = new EncodedRightsObject(FileUtils.readText(ClientInfo.getInstance().getContext(), EncryptedFileRegistry.getSecondaryFileName(), true));
            return encoded;
         } catch (IllegalArgumentException e) {
            throw new LicenseCorruptedException("Rights object data is invalid", e);
         } catch (Exception e) {
            throw new LicenseCorruptedException("Rights object is corrupted");
         }
      }
   }

   private static Object getLock() {
      return ClientInfo.getInstance().getManagers().getFiles().getLock();
   }

   /**
    * The check-and-set is atomic under the lock, so concurrent calls start at most one thread;
    * force is handed to the task unchanged.
    */
   public final void refresh(boolean force) {
      Object refreshLock = this.lock;
      synchronized(refreshLock) {
         if(this.refreshing) {
            return;
         }

         this.refreshing = true;
      }

      Thread thread = new Thread(new LicenseStateTask(this, force));
      thread.start();
   }

   public final boolean deleteRights() {
      boolean success;
      synchronized(getLock())
      {
         EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();
         // && short-circuits: if the file can't be deleted the registry is not committed, and the
         // cache is cleared only when both steps succeed.
         if(FileUtils.deleteFile(ClientInfo.getInstance().getContext(), EncryptedFileRegistry.getSecondaryFileName()) && registry.commitRegistry()) {
            this.clearCache();
            success = true;
         } else {
            success = false;
         }
      }

      // These follow-up steps run whether or not the delete succeeded, and outside the registry
      // lock.
      ClientInfo.getInstance().getManagers().getSupport().resetLocked();
      this.refresh(false);
      MessageScheduler messages = ClientInfo.getInstance().getManagers().getMessages();
      messages.rescheduleIfIntervalChanged();
      return success;
   }

   public final boolean installRights(EncodedRightsObject encodedRightsObject) {
      if(encodedRightsObject == null) {
         throw new IllegalArgumentException("Rights object can\'t be null");
      } else {
         EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();
         boolean success;
         synchronized(getLock())
         {
            try {
               // Any exception while writing or committing is logged and reported as false; the
               // cache is then kept as it was.
               FileUtils.writeFile(ClientInfo.getInstance().getContext(), encodedRightsObject.getData(), EncryptedFileRegistry.getSecondaryFileName());
               if(registry.commitRegistry()) {
                  this.clearCache();
                  success = true;
               } else {
                  success = false;
               }
            } catch (Exception e) {
               Log.e(TAG, "Couldn\'t install rights object", e);
               success = false;
            }
         }

         ClientInfo.getInstance().getManagers().getSupport().resetLocked();
         this.refresh(false);
         MessageScheduler messages = ClientInfo.getInstance().getManagers().getMessages();
         messages.rescheduleIfIntervalChanged();
         return success;
      }
   }

   /**
    * Checks only that an encoded rights file exists and can be read, without decoding it into a
    * RightsObject. So this can be true while findLicense returns null, and a corrupted file counts
    * as no rights.
    */
   public final boolean hasRights() {
      boolean result;
      try {
         boolean present;
         synchronized(getLock())
         {

            if(this.getRightsObject() != null) {
               present = true;
            } else {
               present = false;
            }
         }

         boolean found = false;
         if(present) {
            found = true;
         }

         result = found;
      } catch (LicenseException e) {
         result = false;
      }

      return result;
   }

   public final RightsObject getLicense() throws LicenseCorruptedException {
      synchronized(getLock())
      {
         RightsObject rights = this.loadLicense();
         return rights;
      }
   }

   /**
    * Maps a license error to null, so callers see null both for no license and for a corrupted
    * one.
    */
   public final RightsObject findLicense() {
      RightsObject rights;
      try {
         rights = this.getLicense();
      } catch (LicenseException e) {
         rights = null;
      }

      return rights;
   }

   /**
    * Loads without taking the registry lock and turns any exception, not only license errors, into
    * null with a log entry.
    */
   protected final RightsObject tryLoadLicense() {
      RightsObject rights;
      try {
         rights = this.loadLicense();
      } catch (Exception e) {
         Log.e(TAG, "Rights object is invalid");
         rights = null;
      }

      return rights;
   }
}
