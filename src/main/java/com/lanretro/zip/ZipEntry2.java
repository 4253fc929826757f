/*
 * Describes one ZIP entry: its name, method, DOS-format time, CRC and sizes. Setters record, in
 * `flags`, which optional values have been set. Getters return -1, or 0 for `getDosTime`, until
 * the matching setter has run. The CRC and sizes are 32-bit unsigned values kept in ints and
 * widened back with a mask. Time conversion in both directions goes through one shared Calendar,
 * locked while in use.
 */
package com.lanretro.zip;

import java.util.Calendar;
import java.util.Date;

public final class ZipEntry2 implements Cloneable {
	/**
	 * Package-visible, so other classes in this package can fill them in directly.
	 */
	int localHeaderOffset;
	int dataStart;
	private int dosTime;
	private String name;
	private short flags = 0;
	private short method = -1;
	private byte[] extra = null;
	private String comment = null;
	private int crc;
	private int compressedSize;
	private int size;

	/**
	 * Bits in `flags`, one per optional value, telling whether its setter has run.
	 */
	private static int FLAG_CRC = 1;
	private static int FLAG_COMPRESSED_SIZE = 2;
	private static int FLAG_SIZE = 4;
	private static int FLAG_TIME = 8;

	private static Calendar calendar;

	/**
	 * Creates the shared Calendar on first use; the class lock keeps two threads from each making
	 * one.
	 */
	private static Calendar getCalendar() {
		synchronized (ZipEntry2.class) {
			if (calendar == null)
				calendar = Calendar.getInstance();
			return calendar;
		}
	}

	public ZipEntry2(String name) {
		int length = name.length();
		// Names longer than 65535 characters are rejected, the limit of an unsigned 16-bit length.
		if (length > 0xffff) {
			throw new IllegalArgumentException("name length is " + length);
		}
		this.name = name;
	}

	public final int getDosTime() {
		if ((flags & FLAG_TIME) == 0) {
			return 0;
		} else {
			return dosTime;
		}
	}

	public final int getMethod() {
		return method;
	}

	public final void setMethod(int method) {
		// only stored (0) and deflated (8) are allowed
		if (method != 0
				&& method != 8)
			throw new IllegalArgumentException();
		this.method = (short) method;
	}

	/**
	 * `time` is multiplied by 1000, so it is taken in seconds.
	 */
	public final void setTime(long time) {
		Calendar cal = getCalendar();
		synchronized (cal) {
			cal.setTime(new Date(time * 1000));
			// Packs the fields into one int: years since 1980 in 7 bits, then month, day, hour and
			// minute, then seconds halved. For example, 45 seconds is stored as 22 and decodes as
			// 44, so odd seconds are lost.
			dosTime = (cal.get(Calendar.YEAR) - 1980 & 0x7f) << 25
					| (cal.get(Calendar.MONTH) + 1) << 21
					| cal.get(Calendar.DAY_OF_MONTH) << 16
					| (cal.get(Calendar.HOUR_OF_DAY)) << 11
					| cal.get(Calendar.MINUTE) << 5
					| (cal.get(Calendar.SECOND) >> 1);
		}
		flags |= FLAG_TIME;
	}

	public final long getTime2() {
		if ((flags & FLAG_TIME) == 0)
			return -1;

		int sec = 2 * (dosTime & 0x1f);
		int min = (dosTime >> 5) & 0x3f;
		int hrs = (dosTime >> 11) & 0x1f;
		int day = (dosTime >> 16) & 0x1f;
		int mon = ((dosTime >> 21) & 0xf) - 1;
		int year = ((dosTime >> 25) & 0x7f) + 1980;

		try {
			Calendar cal = getCalendar();
			synchronized (cal) {
				// The decoded month is made zero-based again for Calendar.
				cal.set(year, mon, day, hrs, min, sec);
				cal.set(Calendar.MILLISECOND, 0);
				return cal.getTime().getTime();
			}
		} catch (RuntimeException ex) {
			// A date that Calendar can't build clears the time flag, so later calls return -1 at
			// once.
			flags &= ~FLAG_TIME;
			return -1;
		}
	}

	public final void setCrc(long crc) {
		// Rejects anything outside 0 to 2^32-1, including negative values, because their upper
		// bits are set.
		if ((crc & 0xffffffff00000000L) != 0)
			throw new IllegalArgumentException();
		this.crc = (int) crc;
		flags |= FLAG_CRC;
	}

	public final long getCrc() {
		// The mask restores the unsigned value, so a stored int of -1 reads back as 4294967295.
		return (flags & FLAG_CRC) != 0 ? crc & 0xffffffffl : -1;
	}

	public final void setSize(long size) {
		if ((size & 0xffffffff00000000L) != 0)
			throw new IllegalArgumentException();
		this.size = (int) size;
		flags |= FLAG_SIZE;
	}

	public final long getSize() {
		return (flags & FLAG_SIZE) != 0 ? size & 0xffffffffl : -1;
	}

	public final void setCompressedSize(long csize) {
		if ((csize & 0xffffffff00000000L) != 0)
			throw new IllegalArgumentException();
		this.compressedSize = (int) csize;
		flags |= FLAG_COMPRESSED_SIZE;
	}

	public final long getCompressedSize() {
		return (flags & FLAG_COMPRESSED_SIZE) != 0 ? compressedSize
				& 0xffffffffl : -1;
	}

	public final String getName() {
		return name;
	}

	public final byte[] getExtra() {
		return extra;
	}

	public final String getComment() {
		return comment;
	}

	@Override
	public final String toString() {
		return name;
	}

	@Override
	public final int hashCode() {
		return name.hashCode();
	}

	@Override
	public final Object clone() {
		try {
			ZipEntry2 e = (ZipEntry2) super.clone();
			if (extra != null) {
				// The extra array is copied so the clone doesn't share it. The name and comment
				// are immutable Strings, so they can be shared.
				e.extra = (byte[]) extra.clone();
			}
			return e;
		} catch (CloneNotSupportedException ex) {
			throw new InternalError();
		}
	}
}
