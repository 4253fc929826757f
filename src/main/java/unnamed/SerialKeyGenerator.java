/*
 * Derives a string key from the client's key material. Material that is not exactly 64 characters
 * long is cut or zero-padded to 48 bytes and Base64-encoded. A loop then applies rounds of
 * rearrangement, each chosen by a character of the string itself, until the counter reaches 64.
 * Each 16-character quarter is then decoded, mixed with a fixed key part and re-encoded. Null is
 * returned when the digest algorithm is unavailable or a decode fails; getInstance lazily creates
 * one instance without synchronization, and deriveKey is static.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.exceptions.DecodingException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SerialKeyGenerator
{
	private static final String TAG = SerialKeyGenerator.class.getName();
	private static final String[] KEY_PARTS = {"", "", "", ""};
	private static SerialKeyGenerator instance;

	private SerialKeyGenerator()
	{
	}

	public static SerialKeyGenerator getInstance()
	{
		if (instance == null)
		{
			instance = new SerialKeyGenerator();
		}
		return instance;
	}

	public static String deriveKey()
	{
		String s = ClientInfo.getInstance().getKeyMaterial();
		// Example: 10 ASCII characters give 10 bytes followed by 38 zero bytes, and 48 bytes
		// encode to exactly 64 Base64 characters.
		if (s.length() != 64)
		{
			byte abyte0[] = s.getBytes();
			byte abyte1[] = new byte[48];
			if (abyte0.length >= 48)
			{
				System.arraycopy(abyte0, 0, abyte1, 0, 48);
			}
			else
			{
				System.arraycopy(abyte0, 0, abyte1, 0, abyte0.length);
				int j = 48 - abyte0.length;
				for (int k = abyte0.length; k < j; k++)
				{
					abyte1[k] = 0;
				}

			}
			s = Base64Coder.encode(abyte1, false);
		}
		MessageDigest obj;
		int i;
		try
		{
			// An unavailable algorithm ends the derivation with null.
			obj = MessageDigest.getInstance("");
		}
		catch (NoSuchAlgorithmException nosuchalgorithmexception)
		{
			return null;
		}
		i = 0;
		try
		{
			do
			{
				// Every round must leave the string at 64 characters; any other length throws
				// IllegalArgumentException, which is not caught here.
				if (s.length() != 64)
				{
					throw new IllegalArgumentException("");
				}
				// Each 16-character quarter decodes to 12 bytes; each byte is XORed with a
				// character of the key part taken in reverse quarter order and written at the
				// mirrored index 11 - i1.
				if (i == 64)
				{
					String s1 = "";
					for (int l = 0; l < 4; l++)
					{
						byte abyte2[] = Base64Coder.decode(s.substring(l * 16, 16 * (l + 1)));
						for (int i1 = 0; i1 < abyte2.length; i1++)
						{
							abyte2[11 - i1] = (byte) (KEY_PARTS[3 - l].charAt(i1 + l) ^ abyte2[i1]);
						}

						s1 = s1 + Base64Coder.encode(abyte2, false);
					}

					return s1;
				}
				StringBuffer stringbuffer = null;
				// The branch is picked by the character at index codePointAt(34) % 64, so the
				// string steers its own change each round.
				switch (s.charAt(s.codePointAt(34) % 64))
				{
				// These cases delete three characters from a copy and then run the shared step
				// after the switch.
				case 51:
				case 55:
				case 65:
				case 99:
					stringbuffer = new StringBuffer(s);
					stringbuffer.replace(s.codePointAt(9) % 61, 3 + s.codePointAt(9) % 61, "");
					break;

				// Swaps ten 5-character blocks between positions derived from leading code points
				// and the fixed positions k1 * k1 % 30.
				case 72:
				case 105:
					StringBuffer stringbuffer2 = new StringBuffer(s);
					for (int k1 = 0; k1 < 10; k1++)
					{
						String s4 = stringbuffer2.substring(k1 * s.codePointAt(k1) % 60, 5 + k1 * s.codePointAt(k1) % 60);
						stringbuffer2.replace(k1 * s.codePointAt(k1) % 60, 5 + k1 * s.codePointAt(k1) % 60, stringbuffer2.substring(k1 * k1 % 30, 5 + k1 * k1 % 30));
						stringbuffer2.replace(k1 * k1 % 30, 5 + k1 * k1 % 30, s4);
					}

					s = stringbuffer2.toString();
					i++;
					continue;

				// Deletes two characters at the computed position.
				case 71:
				case 102:
					s = (new StringBuffer(s)).replace(s.codePointAt(34) % 64, 2 + s.codePointAt(34) % 64, "").toString();
					i++;
					continue;

				case 74:
				case 75:
				case 76:
					StringBuffer stringbuffer5 = new StringBuffer(s);
					for (int i2 = 0; i2 < 32; i2 += 4)
					{
						Character character = Character.valueOf(stringbuffer5.charAt(i2));
						stringbuffer5.replace(i2, i2 + 1, (new Character(stringbuffer5.charAt(63 - i2))).toString());
						stringbuffer5.replace(62 - i2, 63 - i2, character.toString());
					}
					// falls through to the digest step; the swapped copy is not kept

				case 78:
				// Overwrites 28 characters starting at i % 36 with the encoded digest; the largest
				// start, 35, ends at 63, inside the string.
				case 109:
					obj.reset();
					StringBuffer stringbuffer1 = new StringBuffer(s);
					stringbuffer1.replace(i % 36, 28 + i % 36, Base64Coder.encode(obj.digest(s.getBytes()), false));
					s = stringbuffer1.toString();
					i++;
					continue;

				// Deletes one character at the computed position.
				case 79:
				case 80:
				case 81:
				case 82:
					StringBuffer stringbuffer4 = new StringBuffer(s);
					stringbuffer4.replace(s.codePointAt(34) % 64, 1 + s.codePointAt(34) % 64, "");
					s = stringbuffer4.toString();
					i++;
					continue;

				// j2 is doubled inside the loop, so digest slices land at 0, 2, 6, 14 and 30, and
				// from 31 onward each character is swapped with the one before it.
				case 83:
				case 84:
				case 85:
				case 86:
					StringBuffer stringbuffer3 = new StringBuffer(s);
					for (int j2 = 0; j2 < s.length(); j2++)
					{
						if (j2 < 29)
						{
							j2 <<= 1;
							stringbuffer3.replace(j2, 5 + j2, Base64Coder.encode(obj.digest(s.substring(j2 >>> 1, 5 + (j2 >>> 1)).getBytes()), false).substring(1, 6));
						}
						else
						{
							Character character1 = Character.valueOf(stringbuffer3.charAt(j2));
							stringbuffer3.replace(j2, j2 + 1, (new Character(stringbuffer3.charAt(j2 - 1))).toString());
							stringbuffer3.replace(j2 - 1, j2, character1.toString());
						}
					}

					s = stringbuffer3.toString();
					i++;
					continue;

				// Replaces character i with the first digit of its code point, then puts a string
				// chosen by the range of i at the computed position.
				default:
					StringBuffer stringbuffer6 = new StringBuffer(s);
					stringbuffer6.replace(i, i + 1, (new Character((new Integer(s.codePointAt(i))).toString().charAt(0))).toString());
					String s5;
					if (i < 10)
					{
						s5 = "";
					}
					else if (i < 20)
					{
						s5 = "";
					}
					else if (i < 30)
					{
						s5 = "";
					}
					else if (i > 29)
					{
						s5 = "";
					}
					else
					{
						s5 = "";
					}
					stringbuffer6.replace(s.codePointAt(34) % 64, 1 + s.codePointAt(34) % 64, s5);
					s = stringbuffer6.toString();
					i++;
					continue;

				// These cases make no edit of their own and run only the shared step below.
				case 50:
				case 56:
				case 66:
				case 116:
					break;
				}
				StringBuffer stringbuffer7;
				// Shared step: copies the character at index 7 into the computed position, then
				// deletes index 7.
				if (stringbuffer == null)
				{
					stringbuffer7 = new StringBuffer(s);
				}
				else
				{
					stringbuffer7 = stringbuffer;
				}
				stringbuffer7.replace(s.codePointAt(34) % 64, 1 + s.codePointAt(34) % 64, (new Character(s.charAt(7))).toString());
				s = stringbuffer7.replace(7, 8, "").toString();
				i++;
			}
			while (true);
		}
		catch (DecodingException decodingexception)
		{
			return null;
		}
	}
}
