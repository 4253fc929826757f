/*
 * Builds a short string from an int by walking an eight-row state table; each step reads one bit
 * of the input and emits one character from a parallel character table. Before the walk, the table
 * entries are mixed with one character of TokenHolder's token, chosen by the length of
 * AesKeyProvider.access$000's result.
 */
package unnamed;

final class CharDecoder {
    CharDecoder(AesKeyProvider context) {
        this.context = context;
    }

    private AesKeyProvider context;

    public final String decodeChars(int decodedIndex) {
        DecoderHolder holder = new DecoderHolder(this);
        int[][] transitionTable = new int[][] { { 364, 363 }, { 366, 359 }, { 365, 364 }, { 364, 367 }, { 360, 360 }, { 367, 360 }, { 363, 367 }, { 364, 359 } };
        int columnIndexCurrent = 0;
        for (int indexTable = 0; indexTable < transitionTable.length; indexTable++) {
            // The index 2*(length%3) can only be 0, 2 or 4, all inside TokenHolder's six-character
            // token.
            int tk = new TokenHolder(holder.decoder.context).token.charAt(2 * (AesKeyProvider.access$000(holder.decoder.context).length() % 3));
            transitionTable[indexTable][columnIndexCurrent] = transitionTable[indexTable][columnIndexCurrent] ^ tk;
            transitionTable[indexTable][Math.abs(columnIndexCurrent - 1)] = transitionTable[indexTable][Math.abs(columnIndexCurrent - 1)] ^ 0x16d;
            // The column that gets the token character alternates from row to row, and the other
            // column gets 0x16d.
            columnIndexCurrent = (columnIndexCurrent + 1) % 2;
        }
        char[][] charTable = new char[][] { { ';', 'b' }, { ',', '$' }, { '<', '.' }, { 'J', 'h' }, { '&', '$' }, { 'I', '|' }, { 'j', '?' }, { 'k', 'e' } };
        int indexCurrent = 0;
        StringBuilder sb = new StringBuilder();
        // each bit of the index, lowest first, picks the column of the current row
        while(indexCurrent != 8) {
            int column = 1 & decodedIndex;
            decodedIndex = decodedIndex >> 1;
            sb.append(charTable[indexCurrent][column]);
            // The walk ends only when a mixed entry equals 8, so the result length is the number
            // of steps taken before that, with rows 0 to 7 as valid states.
            indexCurrent = transitionTable[indexCurrent][column];
        }
        return sb.toString();
    }
}
