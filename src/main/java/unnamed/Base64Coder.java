/*
 * Converts between byte arrays and standard Base64 text with '=' padding, and can break encoded
 * output into 76-character lines joined by CR LF. encode fills a char array in one pass over whole
 * 3-byte groups, then writes the final padded quartet separately. decode first checks the whole
 * string and works out the exact output length from the non-separator count and the trailing '='
 * signs. It then unpacks 4-character groups into 24-bit words. The static decode table is built
 * once at class load and is shared by every decode call.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.CorruptedDataException;

import java.util.Arrays;

public class Base64Coder {
	private static final String logTag = Base64Coder.class.getName();
	private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	/**
	 * Indexed by char code below 256: alphabet chars hold their 6-bit value, '=' holds 0 so
	 * padding adds zero bits, and every other entry is -1.
	 */
	private static final int[] decodeTable = new int[256];

	public static final String encode(byte[] data, boolean lineBreaks) {
		return new String(encodeToChars(data, lineBreaks));
	}

	public static final byte[] decode(String text) throws CorruptedDataException {
		int length = text != null ? text.length() : 0;
		if (length == 0) {
			return new byte[0];
		} else {
			// Line breaks are the only characters allowed outside the alphabet
			int separatorCount = 0;

			int index;
			for (index = 0; index < length; ++index) {
				// Chars at or above 256 would index past the table, so that bound is tested first;
				// only CR (13) and LF (10) may fall outside the alphabet, and anything else
				// throws.
				if (text.charAt(index) >= decodeTable.length || decodeTable[text.charAt(index)] < 0) {
					++separatorCount;
					if (text.charAt(index) != 13 && text.charAt(index) != 10) {
						throw new CorruptedDataException("Base 64 content is corrupted");
					}
				}
			}

			// Four data characters carry exactly three bytes, so a partial quartet means the input
			// is truncated.
			if ((length - separatorCount) % 4 != 0) {
				throw new CorruptedDataException("Base 64 content is corrupted");
			} else {
				int padCount = 0;
				index = length;
				// Walks back from the end, counting '=' signs, until it reaches a character whose
				// table value is positive.
				while (index > 1) {
					--index;
					if (decodeTable[text.charAt(index)] > 0) {
						break;
					}

					if (text.charAt(index) == 61) {
						++padCount;
					}
				}

				// Example: "QUI=" has 4 data chars, 6*4>>3 gives 3 bytes, and one pad sign leaves
				// 2.
				int outputLength = (6 * (length - separatorCount) >> 3) - padCount;
				byte[] output = new byte[outputLength];
				int outIndex = 0;

				for (int inIndex = 0; outIndex < outputLength; ) {
					int bits = 0;

					for (int digit = 0; digit < 4; ++digit) {
						int value = decodeTable[text.charAt(inIndex++)];
						if (value >= 0) {
							bits |= value << 18 - digit * 6;
						} else {
							// A separator consumes input but no digit slot, so the group still
							// collects four real digits.
							--digit;
						}
					}

					output[outIndex++] = (byte) (bits >> 16);
					// The final group may yield only one or two bytes when padding was counted.
					if (outIndex < outputLength) {
						output[outIndex++] = (byte) (bits >> 8);
						if (outIndex < outputLength) {
							output[outIndex++] = (byte) bits;
						}
					}
				}

				return output;
			}
		}
	}

	private static char[] encodeToChars(byte[] data, boolean lineBreaks) {
		int length = data != null ? data.length : 0;
		if (length == 0) {
			return new char[0];
		} else {
			int evenLength = length / 3 * 3;
			// Rounds up to whole quartets: 4 bytes give ((4-1)/3+1)<<2 = 8 chars.
			int charCount = (length - 1) / 3 + 1 << 2;
			int breakCount;
			if (lineBreaks) {
				// Two chars (CR LF) per full 76-char line before the last: 152 chars give
				// (151/76)<<1 = 2.
				breakCount = (charCount - 1) / 76 << 1;
			} else {
				breakCount = 0;
			}

			int totalLength = charCount + breakCount;
			char[] output = new char[totalLength];
			int outIndex = 0;
			int lineGroups = 0;

			for (int inIndex = 0; inIndex < evenLength; ) {
				int bits = (255 & data[inIndex++]) << 16 | (255 & data[inIndex++]) << 8 | 255 & data[inIndex++];
				output[outIndex++] = alphabet[63 & bits >>> 18];
				output[outIndex++] = alphabet[63 & bits >>> 12];
				output[outIndex++] = alphabet[63 & bits >>> 6];
				output[outIndex++] = alphabet[63 & bits];
				// 19 groups of 4 chars make a 76-char line; the totalLength - 2 test keeps a break
				// from being written after the final line.
				if (lineBreaks && ++lineGroups == 19 && outIndex < totalLength - 2) {
					output[outIndex++] = 13;
					output[outIndex++] = 10;
					lineGroups = 0;
				}
			}

			int remainder = length - evenLength;
			if (remainder > 0) {
				// Leftover bits are aligned to 6-bit fields from bit 17 down: one byte fills two
				// chars plus "==", and two bytes fill three chars plus "=".
				int bits = (255 & data[evenLength]) << 10;
				if (remainder == 2) {
					bits |= (255 & data[length - 1]) << 2;
				}

				output[totalLength - 4] = alphabet[bits >> 12];
				output[totalLength - 3] = alphabet[63 & bits >>> 6];
				output[totalLength - 2] = remainder == 2 ? alphabet[bits & 63] : 61;
				output[totalLength - 1] = 61;
			}

			return output;
		}
	}

	static {
		Arrays.fill(decodeTable, -1);
		int count = alphabet.length;
		for (int index = 0; index < count; decodeTable[alphabet[index]] = index++) {
			;
		}

		decodeTable[61] = 0;
	}
}
