package com.lanretro.archive.zip;

import com.lanretro.zip.Deflater;
import com.lanretro.zip.ZipEntry2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * Writes a zip archive to a stream. Data written after putNextEntry belongs to that entry; close
 * ends the last entry and writes the central directory. Entries are deflated unless their method
 * is set to stored, in which case their size and CRC must be set beforehand. The sizes and CRC of a
 * deflated entry follow its data in a data descriptor, so the target stream is never rewound.
 */
public final class ZipWriter extends OutputStream
{
	private static final int STORED = 0;
	private static final int DEFLATED = 8;

	private static final int LOCAL_HEADER_SIGNATURE = 0x04034b50;
	private static final int DATA_DESCRIPTOR_SIGNATURE = 0x08074b50;
	private static final int CENTRAL_HEADER_SIGNATURE = 0x02014b50;
	private static final int END_SIGNATURE = 0x06054b50;

	/** Version 2.0: deflate and data descriptors. */
	private static final int VERSION = 20;

	/** General purpose flags: sizes in a data descriptor, UTF-8 names. */
	private static final int FLAG_DATA_DESCRIPTOR = 0x0008;
	private static final int FLAG_UTF8 = 0x0800;

	private OutputStream out;
	private Deflater deflater = new Deflater(6, true);
	private byte[] buffer = new byte[4096];
	private CRC32 crc = new CRC32();

	/** Finished entries, with the offset of each local header at the same index. */
	private ArrayList entries = new ArrayList();
	private ArrayList offsets = new ArrayList();

	private ZipEntry2 current = null;
	private int currentMethod;
	private int currentFlags;
	private int currentSize;
	private int offset = 0;
	private boolean closed = false;

	public ZipWriter(OutputStream out)
	{
		this.out = out;
	}

	/**
	 * Compression level 0 to 9 of the deflated entries, for entries started after this call.
	 */
	public void setLevel(int level)
	{
		deflater.setLevel(level);
	}

	public void putNextEntry(ZipEntry2 entry) throws IOException
	{
		if (closed)
			throw new ZipException("ZipWriter is closed");
		if (current != null)
			closeEntry();

		int method = entry.getMethod();
		if (method == -1)
			method = DEFLATED;
		int flags = FLAG_UTF8;
		if (method == STORED)
		{
			if (entry.getCrc() == -1 || entry.getSize() == -1)
				throw new ZipException("stored entry " + entry.getName() + " needs its size and CRC");
			entry.setCompressedSize(entry.getSize());
		}
		else
		{
			flags |= FLAG_DATA_DESCRIPTOR;
		}
		if (entry.getDosTime() == 0)
			entry.setTime(System.currentTimeMillis() / 1000);

		byte[] name = encode(entry.getName());
		byte[] extra = entry.getExtra() == null ? new byte[0] : entry.getExtra();

		offsets.add(Integer.valueOf(offset));
		writeInt(LOCAL_HEADER_SIGNATURE);
		writeShort(VERSION);
		writeShort(flags);
		writeShort(method);
		writeInt(entry.getDosTime());
		if (method == STORED)
		{
			writeInt((int) entry.getCrc());
			writeInt((int) entry.getCompressedSize());
			writeInt((int) entry.getSize());
		}
		else
		{
			writeInt(0);
			writeInt(0);
			writeInt(0);
		}
		writeShort(name.length);
		writeShort(extra.length);
		writeBytes(name, 0, name.length);
		writeBytes(extra, 0, extra.length);

		current = entry;
		currentMethod = method;
		currentFlags = flags;
		currentSize = 0;
		crc.reset();
		if (method == DEFLATED)
			deflater.reset();
	}

	/**
	 * Ends the current entry: the rest of its deflated data and its data descriptor are written.
	 */
	public void closeEntry() throws IOException
	{
		if (current == null)
			throw new ZipException("no entry is open");

		int compressedSize;
		if (currentMethod == DEFLATED)
		{
			deflater.finish2();
			while (!deflater.isFinished())
				deflateToStream();
			compressedSize = deflater.getTotalOut();
		}
		else
		{
			compressedSize = currentSize;
			if (currentSize != current.getSize() || crc.getValue() != current.getCrc())
				throw new ZipException("stored entry " + current.getName() + " does not match its size or CRC");
		}

		current.setSize(currentSize & 0xffffffffL);
		current.setCompressedSize(compressedSize & 0xffffffffL);
		current.setCrc(crc.getValue());
		current.setMethod(currentMethod);

		if ((currentFlags & FLAG_DATA_DESCRIPTOR) != 0)
		{
			writeInt(DATA_DESCRIPTOR_SIGNATURE);
			writeInt((int) current.getCrc());
			writeInt((int) current.getCompressedSize());
			writeInt((int) current.getSize());
		}

		entries.add(current);
		current = null;
	}

	@Override
	public void write(int b) throws IOException
	{
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		if (current == null)
			throw new ZipException("no entry is open");
		if (len == 0)
			return;
		crc.update(b, off, len);
		currentSize += len;
		if (currentMethod == DEFLATED)
		{
			deflater.setInput(b, off, len);
			while (!deflater.needsInput())
				deflateToStream();
		}
		else
		{
			writeBytes(b, off, len);
		}
	}

	@Override
	public void flush() throws IOException
	{
		out.flush();
	}

	/**
	 * Ends the open entry, writes the central directory and closes the target stream.
	 */
	@Override
	public void close() throws IOException
	{
		if (closed)
			return;
		if (current != null)
			closeEntry();

		int directoryStart = offset;
		for (int i = 0; i < entries.size(); i++)
		{
			ZipEntry2 entry = (ZipEntry2) entries.get(i);
			int method = entry.getMethod();
			int flags = FLAG_UTF8 | (method == DEFLATED ? FLAG_DATA_DESCRIPTOR : 0);
			byte[] name = encode(entry.getName());
			byte[] extra = entry.getExtra() == null ? new byte[0] : entry.getExtra();
			byte[] comment = entry.getComment() == null ? new byte[0] : encode(entry.getComment());

			writeInt(CENTRAL_HEADER_SIGNATURE);
			writeShort(VERSION);
			writeShort(VERSION);
			writeShort(flags);
			writeShort(method);
			writeInt(entry.getDosTime());
			writeInt((int) entry.getCrc());
			writeInt((int) entry.getCompressedSize());
			writeInt((int) entry.getSize());
			writeShort(name.length);
			writeShort(extra.length);
			writeShort(comment.length);
			writeShort(0); // disk number
			writeShort(0); // internal attributes
			writeInt(0); // external attributes
			writeInt(((Integer) offsets.get(i)).intValue());
			writeBytes(name, 0, name.length);
			writeBytes(extra, 0, extra.length);
			writeBytes(comment, 0, comment.length);
		}
		int directorySize = offset - directoryStart;

		writeInt(END_SIGNATURE);
		writeShort(0); // this disk
		writeShort(0); // disk with the directory
		writeShort(entries.size());
		writeShort(entries.size());
		writeInt(directorySize);
		writeInt(directoryStart);
		writeShort(0); // archive comment length

		closed = true;
		out.close();
	}

	private void deflateToStream() throws IOException
	{
		int count = deflater.deflate(buffer, 0, buffer.length);
		if (count > 0)
			writeBytes(buffer, 0, count);
	}

	private static byte[] encode(String text)
	{
		try
		{
			return text.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private void writeBytes(byte[] b, int off, int len) throws IOException
	{
		out.write(b, off, len);
		offset += len;
	}

	/** Little endian, as all zip header fields are. */
	private void writeShort(int value) throws IOException
	{
		out.write(value & 0xff);
		out.write((value >> 8) & 0xff);
		offset += 2;
	}

	private void writeInt(int value) throws IOException
	{
		writeShort(value & 0xffff);
		writeShort((value >>> 16) & 0xffff);
	}
}
