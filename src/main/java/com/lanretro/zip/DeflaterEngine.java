package com.lanretro.zip;

import java.util.zip.Adler32;

/**
 * Compresses the input set on it into an OutputBuffer as raw deflate data (RFC 1951) and keeps the
 * Adler-32 checksum of the input for the zlib trailer. The compression itself is done by the
 * platform's zlib.
 */
final class DeflaterEngine
{
    private final OutputBuffer pending;
    private final java.util.zip.Deflater zlib = new java.util.zip.Deflater(6, true);
    private final Adler32 adler = new Adler32();
    private final byte[] chunk = new byte[16384];
    private boolean finishRequested = false;

    DeflaterEngine(OutputBuffer pending)
    {
	this.pending = pending;
    }

    final void setStrategy(int strategy)
    {
	zlib.setStrategy(strategy);
    }

    final void setLevel(int level)
    {
	zlib.setLevel(level);
    }

    final void reset()
    {
	zlib.reset();
	adler.reset();
	finishRequested = false;
    }

    /**
     * The array is used in place until needsInput() returns true again.
     */
    final void setInput(byte[] b, int off, int len)
    {
	adler.update(b, off, len);
	zlib.setInput(b, off, len);
    }

    final boolean needsInput()
    {
	return zlib.needsInput();
    }

    final int getAdler()
    {
	return (int) adler.getValue();
    }

    final void resetAdler()
    {
	adler.reset();
    }

    /**
     * Compresses what it can into the pending buffer. With flush, all input so far is pushed out
     * up to a byte boundary; with finish, the last block is written once all input is used.
     * Returns true when output was produced, false when no progress is possible without more
     * input (or, when finishing, once the last block is out).
     */
    final boolean deflate(boolean flush, boolean finish)
    {
	if (finish && !finishRequested)
	{
	    zlib.finish();
	    finishRequested = true;
	}
	int mode = (flush && !finish) ? java.util.zip.Deflater.SYNC_FLUSH : java.util.zip.Deflater.NO_FLUSH;
	int count = zlib.deflate(chunk, 0, chunk.length, mode);
	if (count > 0)
	    pending.writeBlock(chunk, 0, count);
	return count > 0;
    }
}
