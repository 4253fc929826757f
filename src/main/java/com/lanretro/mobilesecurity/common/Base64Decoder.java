/*
 * Decodes standard Base64 text into bytes. A static table maps 'A'–'Z', 'a'–'z', '0'–'9', '+' and
 * '/' to the values 0–63, and decodeChar finds a character's value by linear search. decode turns
 * each four-character group into up to three bytes and stops at '=' in the third or fourth
 * position. Any other unknown character, or a length not divisible by four, raises
 * ProcessingException.
 */
package com.lanretro.mobilesecurity.common;

import java.io.ByteArrayOutputStream;

/**
 * Helper class that allows decoding of Base64 encoded data.
 * 
 */
public final class Base64Decoder
{

    private static char[] ALPHABET;

    static
    {
        ALPHABET = new char[64];

        int i = 0;
        for (char ch = 'A'; ch <= 'Z'; ch++)
        {
            ALPHABET[i++] = ch;
        }

        for (char ch = 'a'; ch <= 'z'; ch++)
        {
            ALPHABET[i++] = ch;
        }

        for (char ch = '0'; ch <= '9'; ch++)
        {
            ALPHABET[i++] = ch;
        }
        ALPHABET[i++] = '+';
        ALPHABET[i++] = '/';
    }

    /**
     * Decode a single Base64 char
     */
    private static byte decodeChar(char ch) throws ProcessingException
    {
        if (ch == '=')
        {
            return -1;
        }

        for (int i = 0; i < ALPHABET.length; i++)
        {
            if (ALPHABET[i] == ch)
            {
                return (byte) i;
            }
        }
        throw new ProcessingException();
    }

    /**
     * Decode a Base64-encoded string
     */
    public static byte[] decode(String data) throws ProcessingException
    {
        // Whitespace and line breaks are not skipped, so they count toward the length and then
        // fail in decodeChar.
        if (data.length() % 4 != 0)
        {
            throw new ProcessingException();
        }
        ByteArrayOutputStream baout = new ByteArrayOutputStream();

        for (int i = 0; i < data.length(); i += 4)
        {
            char ch1 = data.charAt(i + 0);
            char ch2 = data.charAt(i + 1);
            char ch3 = data.charAt(i + 2);
            char ch4 = data.charAt(i + 3);

            byte b1 = decodeChar(ch1);
            byte b2 = decodeChar(ch2);
            byte b3 = decodeChar(ch3);

            // Example: for "TWE=", b1=19 and b2=22, so ob1 = 76 | (16>>4) = 77.
            byte ob1 = (byte) (b1 << 2 | (b2 & 0x30) >> 4);
            baout.write(ob1);

            if (ch3 == '=')
            {
                break;
            }
            // Bits shifted past eight are dropped by the byte cast: for "TWE=", 22<<4 | 4>>2 = 353
            // becomes 97, and the trailing '=' then stops decoding with the bytes 77, 97.
            byte ob2 = (byte) (b2 << 4 | (b3 & 0x3c) >> 2);
            baout.write(ob2);

            if (ch4 == '=')
            {
                break;
            }

            byte b4 = decodeChar(ch4);
            // b4 is decoded only after the padding check, so an '=' in the fourth position never
            // contributes its -1 value here.
            byte ob3 = (byte) ((b3 & 3) << 6 | b4);
            baout.write(ob3);
        }

        return baout.toByteArray();
    }
}
