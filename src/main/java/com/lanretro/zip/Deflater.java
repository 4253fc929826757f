package com.lanretro.zip;

/**
 * Compresses input with the deflate algorithm described in RFC 1951.
 * 
 * This class is <i>not</i> thread safe.  This is inherent in the API, due
 * to the split of deflate and setInput. 
 */
public final class Deflater
{
    private OutputBuffer pending;
    private DeflaterEngine engine;
    private boolean noHeader;
    
    /* Compression level */
    private int level;
    
    /* current state */
    private int state;
    private int totalOut;
    
    // Set if a preset dictionary is used
    private static final int IS_SETDICT   = 0x01;

    // Set if a flush was requested
    private static final int IS_FLUSHING  = 0x04;

    // Set if the input is complete
    private static final int IS_FINISHING = 0x08;

    /**
     * Any state at or above this value has written the header; deflate writes it only while state
     * is below BUSY_STATE.
     */
    private static final int BUSY_STATE   = 0x10;

    private static final int FLUSHING_STATE = 0x14;  

    /**
     * 0x1c is BUSY_STATE | IS_FLUSHING | IS_FINISHING (0x10 | 0x04 | 0x08), which finish2 produces
     * once the header is out.
     */
    private static final int FINISHING_STATE = 0x1c;
    private static final int FINISHED_STATE  = 0x1e;
    
    // No further use is possible in this state
    private static final int CLOSED_STATE    = 0x7f;

    /**
     * Creates a new deflater with default compression level.
     */
    public Deflater()
    {
	this(DEFAULT_COMPRESSION, false);
    }

    /**
     * Creates a new deflater.
     * @param lvl not used; the compression level is always set to 6.
     * @param nowrap true, iff we should suppress the deflate header at the 
     * beginning and the adler checksum at the end of the output.
     */
    public Deflater(int lvl, boolean nowrap)
    {
	this.pending = new OutputBuffer();
	this.engine = new DeflaterEngine(pending);
	this.noHeader = nowrap;
	engine.setStrategy(DEFAULT_STRATEGY);
	setLevel(6);
	reset();
    }

    /**
     * sets default values for all fields.
     */
    public final void reset()
    {
	// With nowrap no zlib header is written, so output starts directly in BUSY_STATE.
	state = (noHeader ? BUSY_STATE : INIT_STATE);
	totalOut = 0;
	pending.bitCount = 0;
	pending.end = 0;
	pending.start = 0;
	engine.reset();
    }

    public final void setLevel(int lvl)
    {
	if (lvl == DEFAULT_COMPRESSION)
	    lvl = 6;
	else if (lvl < NO_COMPRESSION || lvl > BEST_COMPRESSION)
	    throw new IllegalArgumentException();
	
	if (this.level != lvl) 
	{
	    this.level = lvl;
	    engine.setLevel(lvl);
	}
    }

    /**
     * Deflates the current input block.  Returns true if deflate should
     * return to its caller.
     */
    private boolean doFlush() 
    {
	if (!engine.deflate((state & IS_FLUSHING) != 0,
			    (state & IS_FINISHING) != 0))
	{
	    // When the engine makes no further progress, a plain busy state returns to the caller to
	    // wait for more input.
	    if (state == BUSY_STATE)
		return true;
	    else if (state == FLUSHING_STATE)
	    {
		if (level != NO_COMPRESSION)
		{
		    // Pads with 10-bit empty blocks until at least 8 bits past the next byte boundary are
		    // written. Example: bitCount 3 gives 8 + 5 = 13 bits needed, so two blocks are
		    // written.
		    int neededbits = 8 + ((-pending.bitCount) & 7);
		    while (neededbits > 0)
		    {
			// write a empty huffman block 
			pending.writeBits(EMPTY_BLOCK, 10);
			neededbits -= 10;
		    }
		}
		state = BUSY_STATE;
	    }
	    else if (state == FINISHING_STATE)
	    {
		// The trailer must start on a byte boundary. Adler-32 is written as two shorts, high half
		// first.
		pending.alignToByte();
		if (!noHeader)
		{
		    int adler = engine.getAdler();
		    pending.writeShort(adler >> 16);
		    pending.writeShort(adler & 0xffff);
		}
		state = FINISHED_STATE;
	    }
	}
	
	return false;
    }

    /** 
     * Sets the data which should be compressed by next {@link #deflate
     * deflate} call.  This should only be called, when {@link #needsInput()}
     * returns true.
     */
    public final void setInput(byte[] b, int off, int len)
    {
	// Input is refused once finish2 has set IS_FINISHING.
	if ((state & IS_FINISHING) != 0)
	    throw new IllegalStateException("finish()/end() already called");
	engine.setInput(b, off, len);
    }
    
    private void writeHeader() 
    {
        // Maps the level to the 2-bit level field. Example: level 6 gives 5 >> 1 = 2, while level
        // 0 gives -1 and is clamped to 3.
        int level_flags = (level - 1) >> 1;
        if (level_flags < 0 || level_flags > 3)
            level_flags = 3;
        // zlib header: deflate method with a 32K window
        int header = 0x7800 | (level_flags << 6);
        
        if ((state & IS_SETDICT) != 0)
            // preset dictionary flag
            header |= 0x20;

	// make the header a multiple of 31
	header += 31 - (header % 31);

	// The header has just been rounded up to a multiple of 31, as zlib's check requires. Example:
	// 0x7880 = 30848, 30848 % 31 = 3, so 28 is added, giving 0x789C.
	pending.writeShort(header);
	// With a preset dictionary, its Adler-32 follows the header, and the checksum is restarted for
	// the data.
	if ((state & IS_SETDICT) != 0) 
        {
	    int chksum = engine.getAdler();
	    engine.resetAdler();
	    pending.writeShort(chksum >> 16);
	    pending.writeShort(chksum & 0xffff);
	}
	// Keeps any flush or finish request made before the header was written.
	state = (BUSY_STATE | (state & (IS_FLUSHING | IS_FINISHING)));
    }

    /**
     * Returns the total number of output bytes.  This is not
     * synchronized.
     */
    public final int getTotalOut()
    {
	return totalOut;
    }

    /** 
     * Deflates the input to the output buffer.
     *
     * @param output the buffer where we write the compressed data.
     * @param offset the offset where we want to start the output.
     * @param length the number of bytes we want to write.
     * @exception IllegalStateException if the deflater has been closed.
     * @return the number of compressed bytes put into output.  0 bytes
     * may be returned without causing harm, just call the deflate again.
     */
    public final int deflate(byte[] output, int offset, int length)
    {
	int origLength = length;

	if (state ==  CLOSED_STATE)
	    throw new IllegalStateException("Deflater closed");

	// The header is written on the first deflate call, so it encodes the level in effect at that
	// point.
	if (state < BUSY_STATE) 
	{
	    // output header
	    writeHeader();
	}

	for (;;) {
	    int count = pending.flush(output, offset, length);
	    offset += count;
	    totalOut += count;
	    length -= count;
	    // Stops when the output buffer is full or everything, including the trailer, has been
	    // handed out.
	    if (length == 0 || state == FINISHED_STATE)
	    {
		break;
	    }
	    if (doFlush())
		break;
	}

	return origLength - length;
    }

    /**
     * Requests that the pending input be flushed.
     */
    final void setFlush() 
    {
	state |= IS_FLUSHING;
    }

    /**
     * Tells the deflater that the provided input is the last.
     * @see #deflate
     */
    public final void finish2() 
    {
	state |= IS_FLUSHING | IS_FINISHING;
    }

    /**
     * Returns true if all input data have been deflated.
     */
    public final boolean isFinished()
    {
	return state == FINISHED_STATE && pending.isFlushed();
    }
    
    /**
     * Returns true iff {@link #setInput setInput} must be called.
     */
    public final boolean needsInput()
    {
	return engine.needsInput();
    }

    /*
     * Inheritance from Object.
     */
    @Override
    protected final void finalize() {
	 // nothing
    }

    /*
     * Compression levels.
     */
    private static final int NO_COMPRESSION = 0;
    private static final int DEFAULT_COMPRESSION = -1;
    private static final int BEST_COMPRESSION = 9;

    /**
     * The compression strategy constant for the default strategy.
     */
    private static final int DEFAULT_STRATEGY = 0;

    /* Constants for state */
    private static final int INIT_STATE = 0x00;

    /* The empty block written when flushing */
    private static final int EMPTY_BLOCK = 2; 
}
