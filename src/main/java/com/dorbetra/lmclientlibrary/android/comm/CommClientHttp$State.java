package com.dorbetra.lmclientlibrary.android.comm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.ClientStateCreator;

/**
 * The state of a {@link CommClientHttp}. This holds enough information to restore the state of the
 * class prior to storing it. Currently, this includes only cookies.
 *
 */
public class CommClientHttp$State implements Parcelable {

    /**
     * The CREATOR class to allow {@link CommClientHttp$State} to define a creator instance (as per
     * {@link Parcelable}).
     */
    public static final Parcelable.Creator<CommClientHttp$State> CREATOR = new ClientStateCreator();

    /**
     * The cookies that are associated with the state to restore.
     */
    private final List cookies;

    /**
     * Creates a new state from the given wrapper's client.
     *
     * @param state The wrapper whose state is to be obtained
     */
    public CommClientHttp$State(CommClientHttp state) {
        // Copies the cookies once at construction; later changes to the client's store are not
        // reflected.
        this.cookies = new ArrayList();

        loadCookies(state);
    }

    /**
     * A constructor to deserialize the client state from a parcel.
     *
     * @param cookies The cookies to restore the state with
     */
    private CommClientHttp$State(List cookies) {
        // Keeps the given list itself rather than a copy.
        this.cookies = cookies;
    }

    // Used by the parcel creator to restore a state from its cookies
    public CommClientHttp$State(List cookies, Object marker) {
        // The marker only selects this public overload and is not used.
        this(cookies);
    }

    /**
     * Loads the cookies currently in the wrapper's client.
     *
     * @param state The wrapper whose cookies are to be stored
     */
    private void loadCookies(CommClientHttp state) {
        // For any client that is not a DefaultHttpClient, the list stays empty.
        if (state.client instanceof DefaultHttpClient) {
            DefaultHttpClient httpClient = (DefaultHttpClient)state.client;

            // Get the cookie store from the client to save cookies
            CookieStore cookieStore = httpClient.getCookieStore();
            for (Cookie c : cookieStore.getCookies()) {
                cookies.add(new CommClientHttp$State$CookieParcel(c));
            }
        }
    }

    /**
     * Gets the cookies that were saved when this client was created
     *
     * @return The list of cookies saved in that client
     */
    public final List getCookies() {
        // Returns a copy, so callers cannot change the saved cookies.
        return new ArrayList(cookies);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Save all cookies in the parcel
        out.writeInt(cookies.size());
        // Every entry must be a CommClientHttp$State$CookieParcel. loadCookies ensures this, and a
        // list passed to the other constructors must hold the same type.
        for (CommClientHttp$State$CookieParcel c : (List<CommClientHttp$State$CookieParcel>) cookies) {
            out.writeParcelable(c, flags);
        }
    }
}
