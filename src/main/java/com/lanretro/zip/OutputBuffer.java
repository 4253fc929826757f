package com.lanretro.zip;

/**
 * Holds deflated output until the Deflater hands it out. Bits are packed least significant first,
 * as deflate requires; the buffer grows as needed.
 */
final class OutputBuffer
{
    private byte[] buf = new byte[65536];

    /** Bits not yet stored in buf, and how many of them are valid. */
    private int bits;
    int bitCount;

    /** buf[start..end) is the output not yet handed out. */
    int start;
    int end;

    private void ensureSpace(int count)
    {
	if (end + count > buf.length)
	{
	    byte[] larger = new byte[Math.max(buf.length * 2, end + count)];
	    System.arraycopy(buf, 0, larger, 0, end);
	    buf = larger;
	}
    }

    /**
     * Appends the low count bits of b (count at most 16).
     */
    final void writeBits(int b, int count)
    {
	if (bitCount == 0)
	    bits = 0;
	bits |= b << bitCount;
	bitCount += count;
	if (bitCount >= 16)
	{
	    ensureSpace(2);
	    buf[end++] = (byte) bits;
	    buf[end++] = (byte) (bits >>> 8);
	    bits >>>= 16;
	    bitCount -= 16;
	}
    }

    /**
     * Writes a 16-bit value, most significant byte first (zlib header and checksum). The buffer
     * must be byte aligned.
     */
    final void writeShort(int s)
    {
	ensureSpace(2);
	buf[end++] = (byte) (s >> 8);
	buf[end++] = (byte) s;
    }

    /**
     * Writes whole bytes. The buffer must be byte aligned.
     */
    final void writeBlock(byte[] block, int offset, int length)
    {
	ensureSpace(length);
	System.arraycopy(block, offset, buf, end, length);
	end += length;
    }

    /**
     * Stores the remaining bits, padding the last byte with zeros.
     */
    final void alignToByte()
    {
	if (bitCount > 0)
	{
	    ensureSpace(2);
	    buf[end++] = (byte) bits;
	    if (bitCount > 8)
		buf[end++] = (byte) (bits >>> 8);
	}
	bits = 0;
	bitCount = 0;
    }

    /**
     * Copies up to length bytes of pending output into output and returns how many were copied.
     * Bits that do not yet fill a byte stay behind.
     */
    final int flush(byte[] output, int offset, int length)
    {
	if (bitCount >= 8)
	{
	    ensureSpace(1);
	    buf[end++] = (byte) bits;
	    bits >>>= 8;
	    bitCount -= 8;
	}
	if (length > end - start)
	{
	    length = end - start;
	    System.arraycopy(buf, start, output, offset, length);
	    start = 0;
	    end = 0;
	}
	else
	{
	    System.arraycopy(buf, start, output, offset, length);
	    start += length;
	}
	return length;
    }

    /**
     * True when every whole byte has been handed out.
     */
    final boolean isFlushed()
    {
	return end == 0;
    }
}
