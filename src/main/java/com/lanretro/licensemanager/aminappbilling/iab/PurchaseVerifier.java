/*
 * Checks signed purchase data from the billing service and turns its orders into PurchaseData
 * objects. generateNonce records a random nonce in a static set. verifyPurchase2 then verifies the
 * RSA signature using a key built from BillingSender.getAccountId(), parses the JSON, and requires
 * the data's nonce to be in that set. The nonce is removed only after every order has parsed. The
 * nonce set and helper are static and shared by all calls, so generateNonce must run before the
 * response carrying that nonce is verified.
 */
package com.lanretro.licensemanager.aminappbilling.iab;

import android.text.TextUtils;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanretro.licensemanager.LicenseCore;

public final class PurchaseVerifier
{
    /**
     * Shared across all verifications; verifyPurchase2 sets its level to 1 and its key to salt
     * before each signature check.
     */
    private static LicenseCore            helper = new LicenseCore();
    private static final SecureRandom     random = new SecureRandom();

    /**
     * Handed to helper.setKey on every verifyPurchase2 call that has a non-empty signature.
     */
    private static final byte[]          salt   = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x00                        };

    /**
     * Nonces issued and not yet consumed; a HashSet, so a repeated random value is stored once.
     */
    private static HashSet<Long>          nonces = new HashSet<Long>();

    /**
     * Returns a fresh 64-bit value from SecureRandom and remembers it, so a later response
     * carrying it can pass the nonce check once.
     */
    public static long generateNonce()
    {
        long nonce = random.nextLong();
        nonces.add(nonce);
        return nonce;
    }

    /**
     * Decodes a Base64 X.509 key into an RSA PublicKey. Bad Base64 (the package Base64 throws
     * BillingException) or a bad key spec is logged and rethrown as IllegalArgumentException.
     */
    private static PublicKey generatePublicKey( String encodedPublicKey )
    {
        try
        {
            byte[] decodedKey = Base64.decode( encodedPublicKey );
            KeyFactory keyFactory = KeyFactory.getInstance( "RSA" );
            return keyFactory.generatePublic( new X509EncodedKeySpec( decodedKey ) );
        }
        catch( NoSuchAlgorithmException e )
        {
            // This should never happen.
            throw new RuntimeException( e );
        }
        catch( InvalidKeySpecException e )
        {
            Log.e( "Security", "Invalid key specification." );
            throw new IllegalArgumentException( e );
        }
        catch( BillingException e )
        {
            Log.e( "Security", "Base64 decoding failed." );
            throw new IllegalArgumentException( e );
        }
    }

    /**
     * Verifies the signature of the signed purchase data and returns the
     * orders it contains, or null if verification or parsing fails.
     */
    public static ArrayList verifyPurchase2( String signedData, String signature )
    {
        Log.d( "Security", "verifyPurchase()......" );
        // Null data or signature returns null before any parsing.
        if ( signedData == null )
        {
            Log.e( "Security", "signedData is null" );
            return null;
        }
        if ( signature == null )
        {
            Log.e( "Security", "signature is null" );
            return null;
        }

        boolean verifyResult = false;
        // An empty signature skips signature checking, leaving verifyResult false; parsing still
        // runs and only the test product IDs below survive the filter at the end of the loop.
        if ( !TextUtils.isEmpty( signature ) )
        {
            helper.setLevel( 1 );
            helper.setKey( salt );

            // generatePublicKey's IllegalArgumentException is not caught here, so a malformed
            // account key escapes this method instead of returning null.
            verifyResult = verifySignature( generatePublicKey( BillingSender.getAccountId() ),
                signedData, signature );
            if ( !verifyResult )
            {
                Log.e( "Security", "verifyPurchase : signature does not match data!" );
                Log.d( "Security", "signedData = " + signedData );
                return null;
            }
            Log.d( "Security", "verifyPurchase : signature is right!" );
        }

        JSONObject json;
        JSONArray orders = null;
        JSONObject order;
        long nonce = 0L;
        int length = 0;
        try
        {
            // optLong reads a missing nonce as 0, and a missing orders array leaves length at 0,
            // which yields an empty list if the nonce check passes.
            json = new JSONObject( signedData );
            nonce = json.optLong( "nonce" );
            orders = json.optJSONArray( "orders" );
            if ( orders != null )
                length = orders.length();
        }
        catch( JSONException e )
        {
            return null;
        }
        Log.d( "Security", "Nonce = " + nonce );
        // Rejects data whose nonce was never issued or was already consumed by an earlier
        // successful call.
        if ( !( nonces.contains( Long.valueOf( nonce ) ) ) )
        {
            Log.e( "Security", "verifyPurchase : Nonce not match: " + nonce );
            return null;
        }

        ArrayList purchases = new ArrayList();
        for ( int i = 0; i < length; i++ )
        {
            try
            {
                // getInt, getString and getLong throw when a required field is missing; the catch
                // then returns null for the whole batch and leaves the nonce unconsumed.
                order = orders.getJSONObject( i );
                int state = order.getInt( "purchaseState" );
                PurchaseState purchaseState = PurchaseState.fromCode( state );
                Log.d( "Security", "purchaseState = " + state + " : " + purchaseState );
                String productId = order.getString( "productId" );
                Log.d( "Security", "productId = " + productId );
                String packageName = order.getString( "packageName" );
                Log.d( "Security", "packageName = " + packageName );
                long purchaseTime = order.getLong( "purchaseTime" );
                Log.d( "Security", "purchaseTime = " + purchaseTime );
                // orderId defaults to an empty string and developerPayload to null when absent.
                String orderId = order.optString( "orderId", "" );
                Log.d( "Security", "orderId = " + orderId );
                String notifyId = null;
                if ( order.has( "notificationId" ) )
                {
                    notifyId = order.getString( "notificationId" );
                    Log.d( "Security", "notifyId = " + notifyId );
                }
                String developerPayload = order.optString( "developerPayload", null );
                Log.d( "Security", "developerPayload = " + developerPayload );

                // valid is true only for the four android.test.* product IDs.
                boolean valid = false;
                if ( productId != null )
                {
                    if ( productId.equals( "android.test.purchased" )
                        || productId.equals( "android.test.refunded" )
                        || productId.equals( "android.test.canceled" ) )
                    {
                        valid = true;
                    }
                    else
                    {
                        if ( productId.equals( "android.test.item_unavailable" ) )
                            valid = true;
                    }
                }
                // An order is kept if the signature verified or it is a test ID. For example, with
                // an empty signature, "android.test.purchased" is kept and any other ID is
                // skipped.
                if ( ( !( valid ) ) && ( !( verifyResult ) ) )
                    continue;
                purchases.add( new PurchaseData( purchaseState, notifyId, productId, orderId,
                    packageName, purchaseTime, developerPayload ) );
            }
            catch( JSONException e )
            {
                Log.e( "Security", "JSON exception: ", e );
                return null;
            }
        }
        // Consuming the nonce here means a given nonce is accepted by at most one successful call.
        nonces.remove( Long.valueOf( nonce ) );
        return purchases;
    }

    /**
     * Verifies that the signature from the server matches the computed
     * signature on the data. Returns true if the data is correctly signed.
     * 
     * @param publicKey
     *            public key associated with the developer account
     * @param signedData
     *            signed data from server
     * @param signature
     *            server signature
     * @return true if the data and signature match
     */
    private static boolean verifySignature( PublicKey publicKey, String signedData, String signature )
    {
        // Verifies SHA1withRSA over signedData.getBytes(), which uses the platform default
        // charset. Each listed exception is logged and yields false, so callers see only a
        // boolean.
        try
        {
            Signature sig = Signature.getInstance( "SHA1withRSA" );
            sig.initVerify( publicKey );
            sig.update( signedData.getBytes() );
            if ( !( sig.verify( Base64.decode( signature ) ) ) )
            {
                Log.e( "Security", "Signature verification failed." );
                return false;
            }
            return true;
        }
        catch( NoSuchAlgorithmException e )
        {
            Log.e( "Security", "NoSuchAlgorithmException." );
        }
        catch( InvalidKeyException e )
        {
            Log.e( "Security", "Invalid key specification." );
        }
        catch( SignatureException e )
        {
            Log.e( "Security", "Signature exception." );
        }
        catch( BillingException e )
        {
            Log.e( "Security", "Base64 decoding failed." );
        }
        return false;
    }
}
