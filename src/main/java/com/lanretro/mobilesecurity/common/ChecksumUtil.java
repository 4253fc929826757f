/*
 * Reduces a CRC32 over a byte range to a single byte. The 32-bit CRC is written big-endian into
 * eight bytes, and those bytes are summed with byte wraparound.
 */
package com.lanretro.mobilesecurity.common;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * ChecksumUtil contains checksum utility methods.
 * 
 */
public final class ChecksumUtil
{
    /**
     * Computes the checksum for a byte array 
     */
    public static byte computeChecksum(final byte[] data, int offset, int length)
    {        
        CRC32 crc32 = new CRC32();
        crc32.update(data, offset, length);
        long longChecksum = crc32.getValue();

        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.putLong(longChecksum);

        byte highBytesSum = 0;
        byte[] checksumBytes = bb.array();
        // A CRC32 value fits in 32 bits, so the first four bytes are always zero and only the low
        // four change the sum.
        for (int i = 0; i < 8; i++)
        {
            highBytesSum += (byte) checksumBytes[i];
        }

        return highBytesSum;
    }
}
