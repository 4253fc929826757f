/*
 * Gives CharDecoder.decodeChars a path back to its decoder through the decoder field.
 */
package unnamed;

final class DecoderHolder {
	final CharDecoder decoder;
	
	DecoderHolder(CharDecoder stringDecoder) {

		this.decoder = stringDecoder;
	}
}
