/*
 * Holds one registry record: entry name, encryption flag, encryption key and value file; only the
 * key can change after construction. serialize writes it as "name;encrypted;key;fileName", for
 * example "token;true;k1;LM123456789", which loadRegistry splits back on ';'.
 */
package unnamed;

import java.io.File;

final class RegistryEntry {
    private boolean encrypted;
    private String key;
    private File file;
    private String name;

    public RegistryEntry(String name, boolean encrypted, String key, File file) {
        this.name = name;
        this.encrypted = encrypted;
        this.key = key;
        this.file = file;
    }

    public final File getFile() {
        return file;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getName() {
        return name;
    }

    public final String serialize() {
        return String.format("%s;%s;%s;%s", name, Boolean.toString(encrypted), key, file.getName());
    }
}
