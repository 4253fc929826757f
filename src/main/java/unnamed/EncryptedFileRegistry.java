/*
 * Stores named string or byte values, each in its own randomly named file in the app's files
 * directory, and keeps a registry file that maps each name to its file, encryption flag and key.
 * ensureLoaded reads the registry once into the entries map, and reads, writes and deletes then
 * work on that map under entriesLock. writeString, writeBytesMaybeEncrypted and removeEntry
 * rewrite the registry through saveRegistry, and commitRegistry writes it on demand. Encryption
 * uses the salt of the current license, or a fixed default key when no license is found.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.exceptions.FileLoadException;
import com.dorbetra.lmclientlibrary.android.exceptions.StorageException;

public class EncryptedFileRegistry extends LocalizingBase {
    private static final String LOG_TAG = EncryptedFileRegistry.class.getName();

    // Guards the generation of the primary/secondary file names
    private static final Object STATIC_LOCK = new Object();

    // The names of the registry file and of the secondary file, and the registry file itself
    private static String primaryFileName, secondaryFileName;
    /**
     * Resolved once from the primary file name and then reused for the rest of the process.
     */
    private static File registryFile;

    // A local cache of file entries
    private final Map entries;
    /**
     * Guards entries and the registry contents; subclasses reach it through getLock.
     */
    private final Object entriesLock;
    /**
     * Set after the first load by ensureLoaded or commitRegistry; while it is false, the next
     * access reads the registry from disk.
     */
    private boolean loaded;

    /**
     * Constructor
     */
    public EncryptedFileRegistry() {
        this.entries = new HashMap();
        this.entriesLock = new Object();
        this.loaded = false;
    }

    /**
     * Both names come from one generateFileNames call, so whichever getter runs first fixes the
     * pair for the process.
     */
    protected static String getSecondaryFileName() {
        synchronized (STATIC_LOCK) {
            if (secondaryFileName == null)
                generateFileNames();

            return secondaryFileName;
        }
    }

    private static String randomFileName(final Random random) {
        // nextInt returns 0..899999999, so the suffix spans 100000000..999999999 and always has
        // nine digits. For example, a draw of 5 gives "LM100000005".
        return "LM" + (100000000 + random.nextInt(900000000));
    }

    /**
     * A null entry, or a file not created yet, passes. Only an existing path that is not a regular
     * file or cannot be written is rejected.
     */
    private static void checkWritable(RegistryEntry entry) throws StorageException {
        if (entry != null) {
            final File file = entry.getFile();

            // When the file exists, check for some properties
            if (file.exists()) {
                if (!file.isFile()) {
                    throw new StorageException( file + " is not a file");
                }

                if (!file.canWrite()) {
                    throw new StorageException( file + " can't be written");
                }
            }
        }
    }

    public static boolean isPrimaryFile(File file) {
        return file != null && file.getName().equals(getPrimaryFileName());
    }

    /**
     * Decrypts the entry's file with the key recorded in the entry when it was last written, not
     * with the current registry key.
     */
    private String readDecryptedString(String key, boolean readOnly) throws StorageException {
        File file;

        ensureLoaded();

        synchronized (entriesLock) {
            final RegistryEntry entry = (RegistryEntry) entries.get(key);

            // checkReadable ignores null, so an unknown name falls through to the "is missing"
            // exception below.
            checkReadable(entry);

            // Check that the file usage was declared
            if (entry == null) {
                throw new StorageException(key + " is missing");
            }

            file = entry.getFile();

            try {
                return FileUtils.readDecryptedText(ClientInfo.getInstance().getContext(), file, true, entry.getKey());
            } catch (FileLoadException e) {
                throw new StorageException("Couldn't load or decrypt " + file, e);
            }
        }
    }

    private static void checkReadable(RegistryEntry entry) throws StorageException {
        if (entry != null) {
            final File file = entry.getFile();

            // Unlike checkWritable, a missing file fails here, because isFile is false for a path
            // that does not exist.
            if (!file.isFile()) {
                throw new StorageException(file + " is not a file");
            }

            if (!file.canRead()) {
                throw new StorageException(file + " can't be read");
            }
        }
    }

    public static boolean isSecondaryFile(File file) {
        return file != null && file.getName().equals(getSecondaryFileName());
    }

    private static String getPrimaryFileName() {
        synchronized (STATIC_LOCK) {
            if (primaryFileName == null) {
                generateFileNames();
            }

            return primaryFileName;
        }
    }

    /**
     * The registry holds one line per entry, "name;encrypted;key;fileName". For example,
     * "token;true;k1;LM123456789" becomes an encrypted entry named token with key k1 and file
     * LM123456789. A missing, unreadable or undecryptable registry leaves the cache empty instead
     * of failing.
     */
    private void loadRegistry(String key) {
        // Clear the local cache
        entries.clear();

        // Don't load from disk if the registry doesn't exist
        if (!getRegistryFile().exists() || !getRegistryFile().isFile() || !getRegistryFile().canRead()) {
            return;
        }

        String registry;
        try {
            registry = FileUtils.readDecryptedText(ClientInfo.getInstance().getContext(), getRegistryFile(), true, key);
        } catch (FileLoadException e) {
            return;
        }

        if (registry != null) {
            final String[] entryLines = registry.split("\\n");

            for (String line : entryLines) {
                if (line.length() > 0) {
                    try {
                        final String[] parts = line.split(";");
                        // Because the line is split on ';', a name or key containing ';' yields
                        // more than four parts and invalidates the whole registry.
                        if (parts.length != 4) {
                            throw new IllegalArgumentException("Registry mapping '" + line + "' is not of the form A;B;C;D");
                        }

                        // Create the entry
                        final String name = parts[0];
                        final boolean encrypted = Boolean.parseBoolean(parts[1]);
                        final String entryKey = parts[2];
                        final String fileName = parts[3];

                        // Fetch the file and make sure it still exists
                        final File file = ClientInfo.getInstance().getContext().getFileStreamPath(fileName);
                        // A line whose file no longer exists invalidates the whole registry as
                        // well.
                        if (!file.isFile()) {
                            throw new IllegalArgumentException("Registry mapping '" + line + "' points to a file which doesn't exist");
                        }

                        final RegistryEntry entry = new RegistryEntry(name, encrypted, entryKey, file);

                        entries.put(entry.getName(), entry);
                    } catch (IllegalArgumentException e) {
                        // Invalid registry file, forget its entries and stop
                        entries.clear();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Seeding Random with the client id's hash makes the same client id produce the same primary
     * and secondary names on every run, so the registry file is found again after a restart. The
     * loop redraws until the secondary name differs from the primary.
     */
    private static void generateFileNames() {
        // Find a pair of primary/secondary file names
        primaryFileName = null;
        secondaryFileName = null;

        final Random prg = new Random(ClientInfo.getInstance().getClientId().hashCode());

        primaryFileName = randomFileName(prg);

        do {
            secondaryFileName = randomFileName(prg);
        } while (secondaryFileName.equals(primaryFileName));
    }

    private static File getRegistryFile() {
        if (registryFile == null) {
            // The registry lives under the primary name in the app's files directory.
            registryFile = ClientInfo.getInstance().getContext().getFileStreamPath(getPrimaryFileName());
        }

        return registryFile;
    }

    /**
     * The loop exits only after its third condition is evaluated as false, so file is always
     * assigned then. The chosen name differs from both reserved names and does not exist on disk
     * yet. The draws use ClientInfo.random, not the seeded generator.
     */
    private static File createNewFile() {
        String filename;
        File file;

        do {
            filename = randomFileName(ClientInfo.random);
        } while (filename.equals(getPrimaryFileName()) ||
                 filename.equals(getSecondaryFileName()) ||
                 (file = ClientInfo.getInstance().getContext().getFileStreamPath(filename)).exists());

        return file;
    }

    /**
     * Writes every entry, one per line, encrypted with the current registry key. With no entries,
     * it deletes the registry file instead. Returns false only when that write or deletion fails.
     */
    private boolean saveRegistry() {
        final String registryKey = getRegistryKey();

        // Serialize the registry
        final StringBuilder sb = new StringBuilder();

        for (Object o : entries.values()) {
            final RegistryEntry e = (RegistryEntry) o;
            sb.append(e.serialize()).append("\n");
        }

        if (sb.length() > 0) {
            return FileUtils.writeEncryptedString(ClientInfo.getInstance().getContext(), sb.toString(), getRegistryFile(), registryKey);
        }

        if (getRegistryFile().exists()) {
            if (!FileUtils.deleteQuietly(getRegistryFile())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Loads the registry on first use with the current license key; later calls skip the disk.
     */
    private void ensureLoaded() {
        if (!loaded) {
            synchronized (entriesLock) {
                final String registryKey = getRegistryKey();
                loadRegistry(registryKey);
            }
            loaded = true;
        }
    }

    /**
     * Uses the salt of the license found in the current rights, or a fixed default key when no
     * license is found.
     */
    private static String getRegistryKey() {
        // Get the rights for the current license
        final RightsObject rights = ClientInfo.getInstance().getManagers().getRights().findLicense();

        String registryKey = "DEFAULT_REGISTRY_KEY";

        // If the server sent us rights, use the key of their license
        if (rights != null) {
            registryKey = rights.getLicense().getSalt();
        }

        return registryKey;
    }

    /**
     * A null or empty prefix returns every name; otherwise only names starting with the prefix are
     * returned. The result is a new list, so the caller can change it without touching the cache.
     */
    protected final List listKeys(String prefix) {
        ensureLoaded();

        synchronized (entriesLock) {
            // List all keys
            if (prefix == null || prefix.length() <= 0) {
                return new ArrayList(entries.keySet());
            }

            final List<String> filteredKeys = new ArrayList<String>();
            final String prefixValue = prefix;
            for (final Object o : entries.keySet()) {
                final String key = (String) o;
                if (key.startsWith(prefixValue)) {
                    filteredKeys.add(key);
                }
            }

            return filteredKeys;
        }
    }

    /**
     * Saves an entry as a string.
     *
     * @param key the name of the entry
     * @param value the string to save
     * @throws StorageException if the entry or the registry can't be saved
     */
    public final void writeString(String key, String value) throws StorageException {
        // A new name gets a fresh random file; an existing entry keeps its file and is re-keyed to
        // the current registry key. For a new name, a failed file write throws before the entry is
        // added. If the registry save fails after a successful write, the method throws but the
        // new entry stays in memory.
        ensureLoaded();

        synchronized (entriesLock) {
            final String registryKey = getRegistryKey();

            // Check for errors
            final RegistryEntry oldEntry = (RegistryEntry) entries.get(key);

            checkWritable(oldEntry);

            boolean isNewEntry = false;

            // Create a new entry if none exists, otherwise reuse the current one
            final RegistryEntry entry;
            if (oldEntry == null) {
                isNewEntry = true;
                entry = new RegistryEntry(key, true, registryKey, createNewFile());
            } else {
                entry = oldEntry;
                entry.setKey(registryKey);
            }

            // Save and encrypt the file
            final File file = entry.getFile();

            if (!FileUtils.writeEncryptedString(ClientInfo.getInstance().getContext(), value, file, registryKey)) {
                throw new StorageException("Couldn't encrypt or save " + file);
            }

            // Update the registry info
            if (isNewEntry) {
                entries.put(key, entry);
            } else {
                entry.setKey(registryKey);
            }

            if (!saveRegistry()) {
                throw new StorageException("Couldn't save file registry after saving " + file);
            }
        }
    }

    protected final void writeBytes(String key, byte[] value) throws StorageException {
        writeBytesMaybeEncrypted(key, value, true);
    }

    /**
     * encrypted chooses whether the value file is encrypted with the registry key or written as
     * plain bytes. It is stored in the entry only for a new name; an existing entry keeps its flag
     * and file.
     */
    protected final void writeBytesMaybeEncrypted(String key, byte[] value, boolean encrypted) throws StorageException {
        ensureLoaded();

        synchronized (entriesLock) {
            final String registryKey = getRegistryKey();

            // Check for errors
            final RegistryEntry oldEntry = (RegistryEntry) entries.get(key);

            checkWritable(oldEntry);

            boolean isInvalidEntryFound = false;
            final RegistryEntry entry;

            // Create a new entry if none exists, otherwise reuse the current one
            if (oldEntry == null) {
                // isInvalidEntryFound is true exactly when the name is new, so the branch below
                // adds the entry.
                isInvalidEntryFound = true;
                entry = new RegistryEntry(key, encrypted, registryKey, createNewFile());
            } else {
                entry = oldEntry;
            }

            // Save and encrypt the file
            final File file = entry.getFile();

            final boolean isFileSaved =
                    encrypted ? FileUtils.writeEncryptedBytes(ClientInfo.getInstance().getContext(), value, file, registryKey) :
                                FileUtils.writeBytesToFile(ClientInfo.getInstance().getContext(), value, file);

            if (!isFileSaved) {
                throw new StorageException("Couldn't encrypt or save " + file);
            }

            // Update the registry info
            if (isInvalidEntryFound) {
                entries.put(key, entry);
            } else {
                // An existing entry's key is updated only after its file has been written with
                // that key.
                entry.setKey(registryKey);
            }

            if (!saveRegistry()) {
                throw new StorageException("Couldn't save file registry after saving " + file);
            }
        }
    }

    /**
     * encrypted selects either decryption with the entry's stored key or a plain read. It must
     * match how the value was written, because the entry's own flag is not consulted here.
     */
    protected final byte[] readBytes(String key, boolean encrypted) throws StorageException {
        File file;

        ensureLoaded();

        synchronized (entriesLock) {
            final RegistryEntry entry = (RegistryEntry) entries.get(key);

            checkReadable(entry);

            // Check that the file usage was declared
            if (entry == null) {
                throw new StorageException(key + " is missing");
            }

            file = entry.getFile();

            try {
                if (encrypted) {
                    return FileUtils.readDecryptedBytes(ClientInfo.getInstance().getContext(), file, true, entry.getKey());
                } else {
                    return FileUtils.readBytes(ClientInfo.getInstance().getContext(), file, true);
                }
            } catch (FileLoadException e) {
                throw new StorageException("Couldn't load or decrypt " + file, e);
            }
        }
    }

    /**
     * Gives subclasses entriesLock so they can hold it across several calls.
     */
    protected final Object getLock() {
        return entriesLock;
    }

    public final boolean contains(String uniqueIdentifier) {
        ensureLoaded();

        synchronized (entriesLock) {
            return entries.containsKey(uniqueIdentifier);
        }
    }

    /**
     * Builds an inverse map from each value file's name to its entry name, for example
     * "LM123456789" to "token". A new map is built on each call.
     */
    public final Map getFileNameMap() {
        ensureLoaded();

        final Map map = new HashMap();

        synchronized (entriesLock) {
            for (Object o : entries.keySet()) {
                final String key = (String) o;
                map.put(((RegistryEntry) entries.get(key)).getFile().getName(), key);
            }
        }

        return map;
    }

    /**
     * Deletes the value file first and drops the entry only if that succeeded, then rewrites the
     * registry. Returns false for an unknown name, a failed delete or a failed registry save.
     */
    protected final boolean removeEntry(String uniqueIdentifier) {
        ensureLoaded();

        synchronized (entriesLock) {
            final RegistryEntry entry = (RegistryEntry) entries.get(uniqueIdentifier);

            // Delete the file if it exists
            if (entry != null) {
                final File file = entry.getFile();

                try {
                    if (file.exists()) {
                        if (!file.delete()) {
                            return false;
                        }
                    }
                } catch (Exception e) {
                    return false;
                }

                // Remove the entry from the registry
                entries.remove(uniqueIdentifier);

                return saveRegistry();
            }

            return false;
        }
    }

    /**
     * Removes entries through the iterator, so the map can change while it is being walked. The
     * first failed delete stops the loop and leaves that entry, and any not yet reached, in the
     * cache. Only the cache changes here; commitRegistry writes the result to disk.
     */
    public final boolean clearAll() {
        ensureLoaded();

        synchronized (entriesLock) {

            final Iterator i = entries.keySet().iterator();
            while (i.hasNext()) {
                final String key = (String) i.next();
                final RegistryEntry entry = (RegistryEntry) entries.get(key);

                // Delete the file if it exists
                final File file = entry.getFile();

                try {
                    if (file.exists()) {
                        if (!file.delete()) {
                            return false;
                        }
                    }
                } catch (Exception e) {
                    return false;
                }

                // Remove the entry from the registry
                i.remove();
            }

            return true;
        }
    }

    protected final byte[] readEncryptedBytes(String s) throws StorageException {
        return readBytes(s, true);
    }

    public final String readString(String s) throws StorageException {
        return readDecryptedString(s, true);
    }

    /**
     * Performs the same lazy load as ensureLoaded, but without taking entriesLock, then writes the
     * registry as it stands.
     */
    protected final boolean commitRegistry() {
        if (!loaded) {
            final String registryKey = getRegistryKey();
            loadRegistry(registryKey);
            loaded = true;
        }

        return saveRegistry();
    }
}
