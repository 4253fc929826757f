/*
 * Value object describing one updatable content component: its name, content path, language,
 * current sequence number, download URL and hash. Identity rests on name, language and path only.
 * equals and hashCode therefore treat two instances that differ just in sequence, URL, hash or
 * description as the same component, and the two methods stay consistent for use as keys in
 * hash-based collections.
 */
package com.lanretro.mobilesecurity.device;

public final class LiveUpdateInfo implements Cloneable {
    /**
     * Name of the LiveUpdate.
     */
    private String name;

    /**
     * The identifier of the content to update
     */
    private String path;

    /**
     * The description of the component.
     */
    private String description;

    /**
     * The current sequence of the component.
     */
    private long sequence;

    private String url;

    private boolean selected = false;

    private String hash;

    /**
     * Defaults to English; the language takes part in equality and, lowercased, in the name of the
     * index archive that LiveUpdateSession downloads.
     */
    private String language = "English";

    public String getLanguage() {

        return language;
    }

    /**
     * @param sequence the sequence to set
     */
    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public Object clone() {
        // Shallow copy via Object.clone; the catch cannot fire because the class implements
        // Cloneable.
        try {
            return (LiveUpdateInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public long getSequence() {
        return sequence;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof LiveUpdateInfo)) {
            return false;
        }

        LiveUpdateInfo info = (LiveUpdateInfo) obj;
        // A null name, language or path on this object makes the result false, even when it is
        // compared with itself.
        if (this.name == null || !this.name.equals(info.name)) {
            return false;
        }
        if (this.language == null || !this.language.equals(info.language)) {
            return false;
        }
        if (this.path == null || !this.path.equals(info.path)) {
            return false;
        }
        return true;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int hashCode() {
        // Sums the hashes of the same three fields that equals compares; each null field subtracts
        // a fixed amount instead, so an instance with all three null hashes to -6.
        int hashcode = 0;
        if (this.name != null) {
            hashcode += this.name.hashCode();
        } else {
            hashcode -= 1;
        }

        if (this.language != null) {
            hashcode += this.language.hashCode();
        } else {
            hashcode -= 2;
        }

        if (this.path != null) {
            hashcode += this.path.hashCode();
        } else {
            hashcode -= 3;
        }

        return hashcode;
    }
}
