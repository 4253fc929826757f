package com.dorbetra.lmclientlibrary.android.comm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import unnamed.CookieParcelCreator;

/**
 * An implementation of Apache's {@link BasicClientCookie} to allow parcelling them along with
 * the {@link CommClientHttp}'s state. This requires additional fields as the underlying class does
 * not define a parcel creator.
 *
 */
public class CommClientHttp$State$CookieParcel extends BasicClientCookie implements Parcelable {

    /**
     * Creates a new cookie from the given values.
     */
    private CommClientHttp$State$CookieParcel(String name, String value, String comment, String domain,
                                 Date expires, String path, boolean secure, int version) {
        // Used by fromParcel. It sets the same fields that the copy constructor copies.
        super(name, value);
        setComment(comment);
        setDomain(domain);
        setExpiryDate(expires);
        setPath(path);
        setSecure(secure);
        setVersion(version);
    }

    /**
     * Creates a new cookie, loading its fields with the values from the given {@link Cookie}
     * instance.
     *
     * @param cookie The cookie from which values must be set
     */
    public CommClientHttp$State$CookieParcel(Cookie cookie) {
        // Copies only name, value, comment, domain, expiry, path, secure flag and version. Other
        // attributes of the source cookie are not carried over.
        super(cookie.getName(), cookie.getValue());
        setComment(cookie.getComment());
        setDomain(cookie.getDomain());
        setExpiryDate(cookie.getExpiryDate());
        setPath(cookie.getPath());
        setSecure(cookie.isSecure());
        setVersion(cookie.getVersion());
    }

    /**
     * Creates a new cookie instance from the given {@link Parcel} instance.
     *
     * @param in The parcel to retrieve the cookie information from
     */
    public static CommClientHttp$State$CookieParcel fromParcel(Parcel in) {
        // Must read in exactly the order writeToParcel writes: name, value, comment, domain,
        // expiry, path, secure, version. Parcels carry no field names, so any mismatch misreads
        // every later field.
        String name = in.readString();
        String value = in.readString();
        String comment = in.readString();
        String domain = in.readString();
        // The expiry is null for a session cookie. A null written with writeSerializable reads
        // back as null.
        Object o = in.readSerializable();
        Date expires = o != null ? (Date)o : null;
        String path = in.readString();
        // The secure flag is written as 1 or 0, so any nonzero value means secure.
        boolean secure = in.readInt() != 0;
        int version = in.readInt();

        return new CommClientHttp$State$CookieParcel(name, value, comment, domain, expires, path, secure, version);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write everything by hand
        dest.writeString(getName());
        dest.writeString(getValue());
        dest.writeString(getComment());
        dest.writeString(getDomain());
        dest.writeSerializable(getExpiryDate());
        dest.writeString(getPath());
        dest.writeInt(isSecure() ? 1 : 0);
        dest.writeInt(getVersion());
    }

    /**
     * The CREATOR class to allow the custom cookie to have a parcel creator. The creator for
     * {@link Parcelable} is needed in order to be able to store this object in parcels.
     */
    public static final Parcelable.Creator<CommClientHttp$State$CookieParcel> CREATOR = new CookieParcelCreator();
}
