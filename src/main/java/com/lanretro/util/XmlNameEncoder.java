package com.lanretro.util;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.BitSet;

/*
 * Encodes strings into valid XML names, escaping invalid characters in the
 * "_xHHHH_" format.
 */
public final class XmlNameEncoder
{
    /* bit set for valid chars in a name (char value used as index) */
    private static final BitSet validNameChars;

    /**
     * Runs once when the class loads. 0x12 is only an initial size; BitSet grows as higher bits
     * are set, up to 0xD7A3 here, and get() above the highest set bit returns false. Every call
     * only sets bits, so the order of the calls does not matter. For set(from, to) the upper bound
     * is exclusive.
     */
    static
    {
        /* initialize the bit set for valid name characters */
        validNameChars = new BitSet(0x12);

        /*
         * valid name chars: BaseChar U Ideographic U [_:]
         */

        /* '.' and '-' */
        validNameChars.set(0x2E);
        // '-' and '.' are accepted anywhere in the name, including the first position; no rule
        // here separates start characters from others.
        validNameChars.set(0x2D);

        /* [_:] */
        validNameChars.set(0x5F);
        // ':' passes through unescaped.
        validNameChars.set(0x3A);

        /* [#x0041-005A] Basic Latin Capital A..Z */
        validNameChars.set(0x41, 0x5B);
        /* [#x0061-007A] Basic Latin Lowercase a..z */
        validNameChars.set(0x61, 0x7B);

        /* [#x00C0-00D6] Latin-1 Capital Letter A, Ae, C, E, I, N, O */
        validNameChars.set(0xC0, 0xD7);
        /* [#x00D8-00F6] Latin-1 Capital Letter O, U, Sharp S */
        validNameChars.set(0xD8, 0xF7);
        /* [#x00F8-00FF] Latin-1 Small Letter Lowercase Letters from O */
        validNameChars.set(0xF8, 0x100);

        /* [#x0100-0131] Latin Extended-A */
        validNameChars.set(0x100, 0x132);
        /* [#x0134-013E] Latin Extended-A */
        validNameChars.set(0x134, 0x13F);
        /* [#x0141-0148] Latin Extended-A */
        validNameChars.set(0x141, 0x149);
        /* [#x014A-017E] Latin Extended-A */
        validNameChars.set(0x14A, 0x17F);
        /* [#x0180-01C3] Latin Extended-B */
        validNameChars.set(0x180, 0x1C4);
        /* [#x01CD-01F0] Latin Extended-B */
        validNameChars.set(0x1CD, 0x1F1);
        /* [#x01F4-01F5] Latin Extended-B */
        validNameChars.set(0x1F4, 0x1F6);
        /* [#x01FA-0217] Latin Extended-B */
        validNameChars.set(0x1FA, 0x218);
        /* [#x0250-02A8] IPA Extensions */
        validNameChars.set(0x250, 0x2A9);
        /* [#x02BB-02C1] Spacing Modifier Letters */
        validNameChars.set(0x2BB, 0x2C2);

        /* #x0386 Greek Capital Letter Alpha with Tonos */
        validNameChars.set(0x386);
        /* #x0388-038A Greek Capital Letters preceded by the above */
        validNameChars.set(0x388, 0x38B);
        /* #x038C Greek Capital Letter Omicron with Tonos */
        validNameChars.set(0x38C);
        /* [#x038E-03A1 Greek Capital Letter Upsilon with Tonos, */
        validNameChars.set(0x38E, 0x3A2);
        /* [#x03A3-03CE Greek Capital Letter Sigma, Alpha with */
        validNameChars.set(0x3A3, 0x3CF);
        /* [#x03D0-03D6] Greek Beta Symbol, Upsilon with Acute and */
        validNameChars.set(0x3D0, 0x3D7);
        /* #x03DA Greek Letter Stigma (archaic) */
        validNameChars.set(0x3DA);
        /* #x03DC Greek Letter Digamma */
        validNameChars.set(0x3DC);
        /* #x03DE Greek Letter Koppa */
        validNameChars.set(0x3DE);
        /* #x03E0 Greek Letter Sampi */
        validNameChars.set(0x3E0);
        /* [#x03E2-03F3] Coptic archaic Greek letters */
        validNameChars.set(0x3E2, 0x3F4);

        /* [#x0401-040C] Cyrillic Capital Letter Io, Dje, Gje, Ukrainian */
        validNameChars.set(0x401, 0x40D);
        /* [#x040E-044F] Cyrillic Capital Letter Short U, Lowercase Letters */
        validNameChars.set(0x40E, 0x450);
        /* [#x0451-045C] Cyrillic Small Letter Io, Dje, Gje, Ukrainian */
        validNameChars.set(0x451, 0x45D);
        /* [#x045E-0481] Cyrillic Small Letter Short U and other Slavic */
        validNameChars.set(0x45E, 0x482);
        /* [#x0490-04C4] Cyrillic Capital Letter Ghe with Upturn, */
        validNameChars.set(0x490, 0x4C5);
        /* [#x04C7-04C8] Cyrillic letters */
        validNameChars.set(0x4C7, 0x4C9);
        /* [#x04CB-04CC] Cyrillic letters */
        validNameChars.set(0x4CB, 0x4CD);
        /* [#x04D0-04EB] Cyrillic Capital Letter A with Breve, */
        validNameChars.set(0x4D0, 0x4EC);
        /* [#x04EE-04F5] Cyrillic Capital Letter U with Macron, U with */
        validNameChars.set(0x4EE, 0x4F6);
        /* [#x04F8-04F9] Cyrillic Capital Letter Yeru with Diaeresis, */
        validNameChars.set(0x4F8, 0x4FA);

        /* [#x0531-0556] Armenian Captial Letters */
        validNameChars.set(0x531, 0x557);
        /* #x0559 Armenian Modifier Letter Right Half Ring */
        validNameChars.set(0x559);
        /* [#x0561-0586] Armenian Small Letters */
        validNameChars.set(0x561, 0x587);

        /* [#x05D0-05EA] Hebrew Alef, Bet, Gimel, Dalet, He, Vav, Zayin, */
        validNameChars.set(0x5D0, 0x5EB);
        /* [#x05F0-05F2] Hebrew Double Vav, Vav-Yod, and Yod-Yod */
        validNameChars.set(0x5F0, 0x5F3);

        /* [#x0621-063A] Arabic Geminate Hamza, Hamza On-The-Line Alef, */
        validNameChars.set(0x621, 0x63B);
        /* [#x0641-064A] Arabic Feh, Qaf, Kaf, Lam, Meem, Noon, Heh, */
        validNameChars.set(0x641, 0x64B);
        /* [#x0671-06B7] Arabic Alef Wasla, Alef with Hamza Above and */
        validNameChars.set(0x671, 0x6B8);
        /* [#x06BA-06BE] Arabic letters */
        validNameChars.set(0x6BA, 0x6BF);
        /* [#x06C0-06CE] Arabic Heh with Yeh Above, Heh Goal, Heh with Yeh */
        validNameChars.set(0x6C0, 0x6CF);
        /* [#x06D0-06D3] Arabic letters */
        validNameChars.set(0x6D0, 0x6D4);
        /* #x06D5 Arabic Letter Ae */
        validNameChars.set(0x6D5);
        /* [#x06E5-06E6] Arabic Small Waw, Small Yeh */
        validNameChars.set(0x6E5, 0x6E7);

        /* [#x0905-0939] Devanagari letters */
        validNameChars.set(0x905, 0x93A);
        /* #x093D Devanagari Sign Avagraha */
        validNameChars.set(0x93D);
        /* [#x0958-0961] Devanagari letters */
        validNameChars.set(0x958, 0x962);
        /* Bengali letters */
        validNameChars.set(0x985, 0x98D);
        // Sets 0x98F and 0x990; 0x98D and 0x98E stay clear and get escaped.
        validNameChars.set(0x98F, 0x991);
        // Sets 0x993 through 0x9A8; 0x991 and 0x992 stay clear.
        validNameChars.set(0x993, 0x9A9);
        // Sets 0x9AA through 0x9B0; 0x9A9 stays clear.
        validNameChars.set(0x9AA, 0x9B1);
        // 0x9B1 stays clear between the previous range and this single bit.
        validNameChars.set(0x9B2);
        // Sets 0x9B6 through 0x9B9; 0x9B3 to 0x9B5 stay clear.
        validNameChars.set(0x9B6, 0x9BA);
        // Sets 0x9DC and 0x9DD only.
        validNameChars.set(0x9DC, 0x9DE);
        // Sets 0x9DF through 0x9E1; 0x9DE stays clear.
        validNameChars.set(0x9DF, 0x9E2);
        /* [#x09F0-09F1] Bengali Ra With Middle Diagonal, Ra with Lower Diagonal */
        validNameChars.set(0x9F0, 0x9F2);
        /* Gurmukhi letters */
        validNameChars.set(0xA05, 0xA0B);
        // Sets 0xA0F and 0xA10; 0xA0B to 0xA0E stay clear.
        validNameChars.set(0xA0F, 0xA11);
        // Sets 0xA13 through 0xA28; 0xA11 and 0xA12 stay clear.
        validNameChars.set(0xA13, 0xA29);
        // Sets 0xA2A through 0xA30; 0xA29 stays clear.
        validNameChars.set(0xA2A, 0xA31);
        // Sets 0xA32 and 0xA33; 0xA31 stays clear.
        validNameChars.set(0xA32, 0xA34);
        // Sets 0xA35 and 0xA36; 0xA34 stays clear.
        validNameChars.set(0xA35, 0xA37);
        // Sets 0xA38 and 0xA39; 0xA37 stays clear.
        validNameChars.set(0xA38, 0xA3A);
        /* [#x0A59-0A5C] Gurmukhi Letters Khha, Ghha, Za, Rra */
        validNameChars.set(0xA59, 0xA5D);
        /* #x0A5E Gurmukhi Letter Fa */
        validNameChars.set(0xA5E);
        /* [#x0A72-0A74] Gurmukhi Iri, Ura, Ek Onkar */
        validNameChars.set(0xA72, 0xA75);
        /* Gujarati letters */
        validNameChars.set(0xA85, 0xA8C);
        // 0xA8C stays clear; the range above ended at 0xA8B.
        validNameChars.set(0xA8D);
        // Sets 0xA8F through 0xA91; 0xA8E stays clear.
        validNameChars.set(0xA8F, 0xA92);
        // Sets 0xA93 through 0xAA8; 0xA92 stays clear.
        validNameChars.set(0xA93, 0xAA9);
        // Sets 0xAAA through 0xAB0; 0xAA9 stays clear.
        validNameChars.set(0xAAA, 0xAB1);
        // Sets 0xAB2 and 0xAB3; 0xAB1 stays clear.
        validNameChars.set(0xAB2, 0xAB4);
        // Sets 0xAB5 through 0xAB9; 0xAB4 stays clear.
        validNameChars.set(0xAB5, 0xABA);
        // 0xABC, just below, is set further down with the combining marks.
        validNameChars.set(0xABD);
        /* #x0AE0 Gujarati Letter Vocalic Rr */
        validNameChars.set(0xAE0);

        /* Oriya letters */
        validNameChars.set(0xB05, 0xB0D);
        // Sets 0xB0F and 0xB10; 0xB0D and 0xB0E stay clear.
        validNameChars.set(0xB0F, 0xB11);
        // Sets 0xB13 through 0xB28.
        validNameChars.set(0xB13, 0xB29);
        // Sets 0xB2A through 0xB30; 0xB29 stays clear.
        validNameChars.set(0xB2A, 0xB31);
        // Sets 0xB32 and 0xB33.
        validNameChars.set(0xB32, 0xB34);
        // Sets 0xB36 through 0xB39; 0xB34 and 0xB35 stay clear.
        validNameChars.set(0xB36, 0xB3A);
        // 0xB3C, just below, is set further down with the combining marks.
        validNameChars.set(0xB3D);
        // Sets 0xB5C and 0xB5D.
        validNameChars.set(0xB5C, 0xB5E);
        // Sets 0xB5F through 0xB61; 0xB5E stays clear.
        validNameChars.set(0xB5F, 0xB62);
        /* Tamil letters */
        validNameChars.set(0xB85, 0xB8B);
        // Sets 0xB8E through 0xB90; 0xB8B to 0xB8D stay clear.
        validNameChars.set(0xB8E, 0xB91);
        // Sets 0xB92 through 0xB95; 0xB91 stays clear.
        validNameChars.set(0xB92, 0xB96);
        // Sets 0xB99 and 0xB9A.
        validNameChars.set(0xB99, 0xB9B);
        /* #x0B9C Tamil Letter Ja */
        validNameChars.set(0xB9C);
        /* [#x0B9E-0B9F] Tamil Letters Nya, Tta */
        validNameChars.set(0xB9E, 0xBA0);
        /* [#x0BA3-0BA4] Tamil Letters Nna, Ta */
        validNameChars.set(0xBA3, 0xBA5);
        /* [#x0BA8-0BAA] Tamil Letters Na, Nnna, Pa */
        validNameChars.set(0xBA8, 0xBAB);
        /* [#x0BAE-0BB5] Tamil Letters Ma Through Va */
        validNameChars.set(0xBAE, 0xBB6);
        /* [#x0BB7-0BB9] Tamil Letters Ssa, Sa, Ha */
        validNameChars.set(0xBB7, 0xBBA);

        /* Telugu letters */
        validNameChars.set(0xC05, 0xC0D);
        // Sets 0xC0E through 0xC10; 0xC0D stays clear.
        validNameChars.set(0xC0E, 0xC11);
        // Sets 0xC12 through 0xC28; 0xC11 stays clear.
        validNameChars.set(0xC12, 0xC29);
        // Sets 0xC2A through 0xC33; 0xC29 stays clear.
        validNameChars.set(0xC2A, 0xC34);
        // Sets 0xC35 through 0xC39; 0xC34 stays clear.
        validNameChars.set(0xC35, 0xC3A);
        /* [#x0C60-0C61] Telugu Letters Vocalic Rr, Vocalic Ll */
        validNameChars.set(0xC60, 0xC62);
        /* Kannada letters */
        validNameChars.set(0xC85, 0xC8D);
        // Sets 0xC8E through 0xC90; 0xC8D stays clear.
        validNameChars.set(0xC8E, 0xC91);
        // Sets 0xC92 through 0xCA8; 0xC91 stays clear.
        validNameChars.set(0xC92, 0xCA9);
        // Sets 0xCAA through 0xCB3; 0xCA9 stays clear.
        validNameChars.set(0xCAA, 0xCB4);
        // Sets 0xCB5 through 0xCB9; 0xCB4 stays clear.
        validNameChars.set(0xCB5, 0xCBA);
        /* #x0CDE Kannada Letter Fa */
        validNameChars.set(0xCDE);
        /* [#x0CE0-0CE1] Kannada Letters Vocalic Rr, Vocalic Ll */
        validNameChars.set(0xCE0, 0xCE2);
        /* Malayalam letters */
        validNameChars.set(0xD05, 0xD0D);
        // Sets 0xD0E through 0xD10; 0xD0D stays clear.
        validNameChars.set(0xD0E, 0xD11);
        // Sets 0xD12 through 0xD28; 0xD11 stays clear.
        validNameChars.set(0xD12, 0xD29);
        // Sets 0xD2A through 0xD39; 0xD29 stays clear.
        validNameChars.set(0xD2A, 0xD3A);
        /* [#x0D60-0D61] Malayalam Letters Vocalic Rr, Vocalic Ll */
        validNameChars.set(0xD60, 0xD62);
        /* [#x0E01-0E2E] Thai Characters Ko Kai Through Ho Nokhuk */
        validNameChars.set(0xE01, 0xE2F);
        /* #x0E30 Thai Character Sara A */
        validNameChars.set(0xE30);
        /* [#x0E32-0E33] Thai Characters Sara Aa, Sara Am */
        validNameChars.set(0xE32, 0xE34);
        /* [#x0E40-0E45] Thai Characters Sara E Through Lakkhangyao */
        validNameChars.set(0xE40, 0xE46);
        /* [#x0E81-0E82] Lao Letters Ko, Kho Sung */
        validNameChars.set(0xE81, 0xE83);
        /* #x0E84 Lao Letter Kho Tam */
        validNameChars.set(0xE84);
        /* [#x0E87-0E88] Lao Letters Ngo, Co */
        validNameChars.set(0xE87, 0xE89);
        /* #x0E8A Lao Letter So Tam */
        validNameChars.set(0xE8A);
        /* #x0E8D Lao Letter Nyo */
        validNameChars.set(0xE8D);
        /* [#x0E94-0E97] Lao Letters Do Through Tho Tam */
        validNameChars.set(0xE94, 0xE98);
        /* [#x0E99-0E9F] Lao Letters No Through Fo Sung */
        validNameChars.set(0xE99, 0xEA0);
        /* [#x0EA1-0EA3] Lao Letters Mo Through Lo Ling */
        validNameChars.set(0xEA1, 0xEA4);
        /* #x0EA5 Lao Letter Lo Loot */
        validNameChars.set(0xEA5);
        /* #x0EA7 Lao Letter Wo */
        validNameChars.set(0xEA7);
        /* [#x0EAA-0EAB] Lao Letters So Sung, Ho Sung */
        validNameChars.set(0xEAA, 0xEAC);
        /* [#x0EAD-0EAE] Lao Letters O, Ho Tam */
        validNameChars.set(0xEAD, 0xEAF);
        /* #x0EB0 Lao Vowel Sign A */
        validNameChars.set(0xEB0);
        /* [#x0EB2-0EB3] Lao Vowel Signs Aa, Am */
        validNameChars.set(0xEB2, 0xEB4);
        /* #x0EBD Lao Semivowel Sign Nyo */
        validNameChars.set(0xEBD);
        /* [#x0EC0-0EC4] Lao Vowels E Through Ai Maimalai */
        validNameChars.set(0xEC0, 0xEC5);

        /* [#x0F40-0F47] Tibetan Letters Ka Through Ja */
        validNameChars.set(0xF40, 0xF48);
        /* [#x0F49-0F69] Tibetan Letters Nya Through Kssa */
        validNameChars.set(0xF49, 0xF6A);

        /* [#x10A0-10C5] Georgian Capital Letters */
        validNameChars.set(0x10A0, 0x10C6);
        /* [#x10D0-10F6] Georgian Letters */
        validNameChars.set(0x10D0, 0x10F7);

        /* Hangul Jamo letters */
        validNameChars.set(0x1100);
        // Sets 0x1102 and 0x1103; 0x1101 stays clear.
        validNameChars.set(0x1102, 0x1104);
        // Sets 0x1105 through 0x1107; 0x1104 stays clear.
        validNameChars.set(0x1105, 0x1108);
        // 0x1108 stays clear.
        validNameChars.set(0x1109);
        // Sets 0x110B and 0x110C; 0x110A stays clear.
        validNameChars.set(0x110B, 0x110D);
        // Sets 0x110E through 0x1112; 0x110D stays clear.
        validNameChars.set(0x110E, 0x1113);
        // The single bits from here to 0x1150 leave their neighbours, such as 0x113D and 0x113F,
        // clear, so those get escaped.
        validNameChars.set(0x113C);
        validNameChars.set(0x113E);
        validNameChars.set(0x1140);
        validNameChars.set(0x114C);
        validNameChars.set(0x114E);
        validNameChars.set(0x1150);
        // Sets 0x1154 and 0x1155.
        validNameChars.set(0x1154, 0x1156);
        validNameChars.set(0x1159);
        // Sets 0x115F through 0x1161.
        validNameChars.set(0x115F, 0x1162);
        // 0x1162 stays clear; the same holds for 0x1164, 0x1166 and 0x1168 in the lines below.
        validNameChars.set(0x1163);
        validNameChars.set(0x1165);
        validNameChars.set(0x1167);
        validNameChars.set(0x1169);
        // Sets 0x116D and 0x116E.
        validNameChars.set(0x116D, 0x116F);
        // Sets 0x1172 and 0x1173.
        validNameChars.set(0x1172, 0x1174);
        // 0x1174 stays clear.
        validNameChars.set(0x1175);
        validNameChars.set(0x119E);
        validNameChars.set(0x11A8);
        validNameChars.set(0x11AB);
        // Sets 0x11AE and 0x11AF.
        validNameChars.set(0x11AE, 0x11B0);
        // Sets 0x11B7 and 0x11B8.
        validNameChars.set(0x11B7, 0x11B9);
        // 0x11B9 stays clear.
        validNameChars.set(0x11BA);
        // Sets 0x11BC through 0x11C2.
        validNameChars.set(0x11BC, 0x11C3);
        validNameChars.set(0x11EB);
        validNameChars.set(0x11F0);
        validNameChars.set(0x11F9);

        /* [#x1E00-1E9B] Latin Extended Additional Capital A With Ring */
        validNameChars.set(0x1E00, 0x1E9C);
        /* [#x1EA0-1EF9] Latin Extended Additional Capital A with Dot Below, */
        validNameChars.set(0x1EA0, 0x1EFA);
        /* [#x1F00-1F15] Greek Extended Alpha with Psili, Alpha with Dasia, */
        validNameChars.set(0x1F00, 0x1F16);
        /* [#x1F18-1F1D] Greek Extended Capital Letters Epsilon With Psili, */
        validNameChars.set(0x1F18, 0x1F1E);
        /* [#x1F20-1F45] Greek Extended Small Letters Eta With Psili, Eta With */
        validNameChars.set(0x1F20, 0x1F46);
        /* [#x1F48-1F4D] Greek Extended Capital Letters Omicron With Psili, */
        validNameChars.set(0x1F48, 0x1F4E);
        /* [#x1F50-1F57] Greek Extended Small Letters Upsilon With Psili, */
        validNameChars.set(0x1F50, 0x1F58);
        /* #x1F59 Greek Extended Capital Letter Upsilon With Dasia */
        validNameChars.set(0x1F59);
        /* #x1F5B Greek Extended Capital Letter Upsilon With Dasia and */
        validNameChars.set(0x1F5B);
        /* #x1F5D Greek Extended Capital Letter Upsilon With Dasia and */
        validNameChars.set(0x1F5D);
        /* [#x1F5F-1F7D] Greek Extended Letters From Capital Upsilon With */
        validNameChars.set(0x1F5F, 0x1F7E);
        /* [#x1F80-1FB4] Greek Extended Small Letters Alpha With Psili and */
        validNameChars.set(0x1F80, 0x1FB5);
        /* [#x1FB6-1FBC] Greek Extended Alpha Letters */
        validNameChars.set(0x1FB6, 0x1FBD);
        /* #x1FBE Greek Prosgegrammeni */
        validNameChars.set(0x1FBE);
        /* [#x1FC2-1FC4] Greek Extended Eta Letters With Varia and Ypogegrammeni */
        validNameChars.set(0x1FC2, 0x1FC5);
        /* [#x1FC6-1FCC] Greek Extended Eta and Capital Eta Letters */
        validNameChars.set(0x1FC6, 0x1FCD);
        /* [#x1FD0-1FD3] Greek Extended Iota Letters With Vrachy, Dialytika, */
        validNameChars.set(0x1FD0, 0x1FD4);
        /* [#x1FD6-1FDB] Greek Extended Iota Letters with Perispomeni and */
        validNameChars.set(0x1FD6, 0x1FDC);
        /* [#x1FE0-1FEC] Greek Extended Upsilon Letters with Vrachy, Dialytika, */
        validNameChars.set(0x1FE0, 0x1FED);
        /* [#x1FF2-1FF4] Greek Extended Omega Letters with Varia and Ypogegrammeni */
        validNameChars.set(0x1FF2, 0x1FF5);
        /* [#x1FF6-1FFC] Greek Extended Omega and Capital Omega Letters */
        validNameChars.set(0x1FF6, 0x1FFD);

        /* #x2126 Ohm Sign */
        validNameChars.set(0x2126);
        /* [#x212A-212B] Kelvin Sign, Angstrom Sign */
        validNameChars.set(0x212A, 0x212C);
        /* #x212E Estimated Sign */
        validNameChars.set(0x212E);
        /* [#x2180-2182] Roman Numerals One Thousand C D Through Ten Thousand */
        validNameChars.set(0x2180, 0x2183);

        /* [#x3041-3094] Hiragana Letters */
        validNameChars.set(0x3041, 0x3095);
        /* [#x30A1-30FA] Katakana Letters */
        validNameChars.set(0x30A1, 0x30FB);
        /* [#x3105-312C] Bopomofo Letters B Through Gn */
        validNameChars.set(0x3105, 0x312D);

        /* [#xAC00-D7A3] Hangul Syllables Ga Through Hih */
        validNameChars.set(0xAC00, 0xD7A4);

        /* [#x4E00-9FA5] CJK Unified Ideographs */
        validNameChars.set(0x4E00, 0x9FA6);
        /* #x3007 Ideographic Number Zero */
        validNameChars.set(0x3007);
        /* [#x3021-3029] Hangzhou Numerals One Through Nine */
        validNameChars.set(0x3021, 0x302A);

        /* [#x0300-0345] Combining Diacritical Marks */
        validNameChars.set(0x300, 0x346);
        /* [#x0360-0361] Combining Double Tilde and Double Inverted Breve */
        validNameChars.set(0x360, 0x362);
        /* #x0483 Combining Cyrillic Titlo */
        validNameChars.set(0x483);
        /* [#x0484-0486] Combining Cyrillic Palatalization, Combining */
        validNameChars.set(0x484, 0x487);
        /* #x0591 Hebrew Accent Etnahta */
        validNameChars.set(0x591);
        /* [#x0592-05A1]and[#x05A3-05B9] Hebrew Accents and Points */
        validNameChars.set(0x592, 0x5A2);
        // Sets 0x5A3 through 0x5B9; 0x5A2 stays clear between the two ranges.
        validNameChars.set(0x5A3, 0x5BA);
        /* #x05BB Hebrew Point Qubuts */
        validNameChars.set(0x5BB);
        /* #x05BC Hebrew Point Dagesh or Mapiq */
        validNameChars.set(0x5BC);
        /* #x05BD Hebrew Point Meteg */
        validNameChars.set(0x5BD);
        /* #x05BF Hebrew Point Rafe */
        validNameChars.set(0x5BF);
        /* #x05C1 Hebrew Point Shin Dot */
        validNameChars.set(0x5C1);
        /* #x05C2 Hebrew Point Sin Dot */
        validNameChars.set(0x5C2);
        /* #x05C4 Hebrew Mark Upper Dot */
        validNameChars.set(0x5C4);
        /* [#x064B-0652] Arabic Fathatan, Dammatan, Kasratan, Fatha, Damma, */
        validNameChars.set(0x064B, 0x0653);
        /* #x0670 Arabic Letter Superscript Alef */
        validNameChars.set(0x0670);
        /* [#x06D6-06E4] Arabic Small High Ligature Sad With Lam With Alef */
        validNameChars.set(0x06D6, 0x06E5);
        /* [#x06E7-06E8] Arabic Small High Yeh, Small High Noon */
        validNameChars.set(0x06E7, 0x06E9);
        /* [#x06EA-06ED] Arabic Empty Centre Low Stop, Empty Centre High Stop, */
        validNameChars.set(0x06EA, 0x06EE);

        /* [#x0901-0903] Devanagari Sign Candrabindu, Anusvara, Visarga */
        validNameChars.set(0x901, 0x904);
        /* #x093C Devanagari Sign Nukta */
        validNameChars.set(0x93C);
        /* [#x093E-094D] Devanagari Vowel Signs Aa Through Virama */
        validNameChars.set(0x93E, 0x94E);
        /* [#x0951-0954] Devanagari Stress Signs Udatta Through Acute */
        validNameChars.set(0x951, 0x955);
        /* [#x0962-0963] Devanagari Vowel Signs Vocalic L And Vocalic Ll */
        validNameChars.set(0x962, 0x964);
        /* [#x0981-0983] Bengali Sign Candrabindu Through Visarga */
        validNameChars.set(0x981, 0x984);
        /* #x09BC Bengali Sign Nukta */
        validNameChars.set(0x9BC);
        /* #x09BE Bengali Vowel Sign Aa */
        validNameChars.set(0x9BE);
        /* #x09BF Bengali Vowel Sign I */
        validNameChars.set(0x9BF);
        /* [#x09C0-09C4] Bengali Vowel Sign Ii Through Vocalic Rr */
        validNameChars.set(0x9C0, 0x9C5);
        /* [#x09C7-09C8] Bengali/Assamese Vowel Signs E And Ai */
        validNameChars.set(0x9C7, 0x9C9);
        /* [#x09CB-09CD] Bengali/Assamese Vowel Signs O And Au Through Virama */
        validNameChars.set(0x9CB, 0x9CE);
        /* #x09D7 Bengali Au Length Mark */
        validNameChars.set(0x9D7);
        /* [#x09E2-09E3] Bengali Vowel Sign Vocalic L And Ll */
        validNameChars.set(0x9E2, 0x9E4);

        /* #x0A02 Gurmukhi Sign Bindi */
        validNameChars.set(0xA02);
        /* #x0A3C Gurmukhi Sign Nukta */
        validNameChars.set(0xA3C);
        /* #x0A3E Gurmukhi Vowel Sign Aa */
        validNameChars.set(0xA3E);
        /* #x0A3F Gurmukhi Vowel Sign I */
        validNameChars.set(0xA3F);
        /* [#x0A40-0A42] Gurmukhi Vowel Signs Ii Through Uu */
        validNameChars.set(0xA40, 0xA43);
        /* [#x0A47-0A48] Gurmukhi Vowel Signs Ee And Ai */
        validNameChars.set(0xA47, 0xA49);
        /* [#x0A4B-0A4D] Gurmukhi Vowel Signs Oo Through Virama */
        validNameChars.set(0xA4B, 0xA4E);
        /* [#x0A70-0A71] Gurmukhi Tippi And Addak */
        validNameChars.set(0xA70, 0xA72);
        /* [#x0A81-0A83] Gujarati Sign Candrabindu Through Visarga */
        validNameChars.set(0xA81, 0xA84);
        /* #x0ABC Gujarati Sign Nukta */
        validNameChars.set(0xABC);
        /* [#x0ABE-0AC5] Gujarati Vowel Signs Aa Through Candra E */
        validNameChars.set(0xABE, 0xAC6);
        /* [#x0AC7-0AC9] Gujarati Vowel Signs E Through Candra O */
        validNameChars.set(0xAC7, 0xACA);
        /* [#x0ACB-0ACD] Gujarati Vowel Signs O And Au Through Virama */
        validNameChars.set(0xACB, 0xACE);

        /* [#x0B01-0B03] Oriya Sign Candrabindu Through Visarga */
        validNameChars.set(0xB01, 0xB04);
        /* #x0B3C Oriya Sign Nukta */
        validNameChars.set(0xB3C);
        /* [#x0B3E-0B43] Oriya Vowel Signs Aa Through Vocalic R */
        validNameChars.set(0xB3E, 0xB44);
        /* [#x0B47-0B48] Oriya Vowel Sign E And Ai */
        validNameChars.set(0xB47, 0xB49);
        /* [#x0B4B-0B4D] Oriya Vowel Signs O And Au Through Virama */
        validNameChars.set(0xB4B, 0xB4E);
        /* [#x0B56-0B57] Oriya Ai Length Mark And Au Length Mark */
        validNameChars.set(0xB56, 0xB58);
        /* [#x0B82-0B83] Tamil Sign Anusvara And Visarga */
        validNameChars.set(0xB82, 0xB84);
        /* [#x0BBE-0BC2] Tamil Vowel Signs Aa Through Uu */
        validNameChars.set(0xBBE, 0xBC3);
        /* [#x0BC6-0BC8] Tamil Vowel Signs E Through Ai */
        validNameChars.set(0xBC6, 0xBC9);
        /* [#x0BCA-0BCD] Tamil Vowel Signs O And Au Through Virama */
        validNameChars.set(0xBCA, 0xBCE);
        /* #x0BD7 Tamil Au Length Mark */
        validNameChars.set(0xBD7);

        /* [#x0C01-0C03] Telugu Sign Candrabindu Through Visarga */
        validNameChars.set(0xC01, 0xC04);
        /* [#x0C3E-0C44] Telugu Vowel Signs Aa Through Vocalic Rr */
        validNameChars.set(0xC3E, 0xC45);
        /* [#x0C46-0C48] Telugu Vowel Signs E Through Ai */
        validNameChars.set(0xC46, 0xC49);
        /* [#x0C4A-0C4D] Telugu Vowel Signs O And Au Through Virama */
        validNameChars.set(0xC4A, 0xC4E);
        /* [#x0C55-0C56] Telugu Length Marks */
        validNameChars.set(0xC55, 0xC57);
        /* [#x0C82-0C83] Kannada Sign Anusvara And Visarga */
        validNameChars.set(0xC82, 0xC84);
        /* [#x0CBE-0CC4] Kannada Vowel Signs Aa Through Vocalic Rr */
        validNameChars.set(0xCBE, 0xCC5);
        /* [#x0CC6-0CC8] Kannada Vowel Signs E Through Ai */
        validNameChars.set(0xCC6, 0xCC9);
        /* [#x0CCA-0CCD] Kannada Vowel Signs O And Au Through Virama */
        validNameChars.set(0xCCA, 0xCCE);
        /* [#x0CD5-0CD6] Kannada Length Marks */
        validNameChars.set(0xCD5, 0xCD7);

        /* [#x0D02-0D03] Malayalam Sign Anusvara And Visarga */
        validNameChars.set(0xD02, 0xD04);
        /* [#x0D3E-0D43] Malayalam Vowel Signs Aa Through Vocalic R */
        validNameChars.set(0xD3E, 0xD44);
        /* [#x0D46-0D48] Malayalam Vowel Signs E Through Ai */
        validNameChars.set(0xD46, 0xD49);
        /* [#x0D4A-0D4D] Malayalam Vowel Signs O And Au Through Virama */
        validNameChars.set(0xD4A, 0xD4E);
        /* #x0D57 Malayalam Au Length Mark */
        validNameChars.set(0xD57);
        /* #x0E31 Thai Character Mai Han-Akat */
        validNameChars.set(0xE31);
        /* [#x0E34-0E3A] Thai Character Sara I Through Phinthu */
        validNameChars.set(0xE34, 0xE3B);
        /* [#x0E47-0E4E] Thai Character Maitaikhu Through Yamakkan */
        validNameChars.set(0xE47, 0xE4F);
        /* #x0EB1 Lao Vowel Sign Mai Kan */
        validNameChars.set(0xEB1);
        /* [#x0EB4-0EB9] Lao Vowel Signs I Through Uu */
        validNameChars.set(0xEB4, 0xEBA);
        /* [#x0EBB-0EBC] Lao Vowel Sign Mai Kon And Semivowel Sign Lo */
        validNameChars.set(0xEBB, 0xEBD);
        /* [#x0EC8-0ECD] Lao Tone Marks Mai Ek Through Niggahita */
        validNameChars.set(0xEC8, 0xECE);

        /* [#x0F18-0F19] Tibetan Astrological Signs */
        validNameChars.set(0xF18, 0xF1A);
        /* #x0F35 Tibetan Mark Ngas Bzung Nyi Zla */
        validNameChars.set(0xF35);
        /* #x0F37 Tibetan Mark Ngas Bzung Sgor Rtags */
        validNameChars.set(0xF37);
        /* #x0F39 Tibetan Mark Tsa -phru */
        validNameChars.set(0xF39);
        /* [#x0F3E-0F3F] Tibetan Signs Yar Tshes And Mar Tshes */
        validNameChars.set(0xF3E, 0xF40);
        /* [#x0F71-0F84] Tibetan Vowel Signs and Marks */
        validNameChars.set(0xF71, 0xF85);
        /* [#x0F86-0F8B] Tibetan Signs */
        validNameChars.set(0xF86, 0xF8C);
        /* [#x0F90-0F95] Tibetan Subjoined Letters */
        validNameChars.set(0xF90, 0xF96);
        /* #x0F97 Tibetan Subjoined Letter Ja */
        validNameChars.set(0xF97);
        /* [#x0F99-0FAD] Tibetan Subjoined Letters */
        validNameChars.set(0xF99, 0xFAE);
        /* [#x0FB1-0FB7] Tibetan Subjoined Letters */
        validNameChars.set(0xFB1, 0xFB8);
        /* #x0FB9 Tibetan Subjoined Letter Kssa */
        validNameChars.set(0xFB9);

        /* [#x20D0-20DC] Combining Diacritical Marks for Symbols */
        validNameChars.set(0x20D0, 0x20DD);
        /* #x20E1 Combining Left Right Arrow Above */
        validNameChars.set(0x20E1);

        /* [#x302A-302F] Ideographic and Hangul Tone Marks */
        validNameChars.set(0x302A, 0x3030);
        /* [#x3099-309A] Combining Katakana-Hiragana Voiced And Semi-Voiced Sound Marks */
        validNameChars.set(0x3099, 0x309B);

        /* [#x0030-0039] Digits 0 Through 9 */
        validNameChars.set(0x30, 0x3A);

        /*
         * [#x0660-0669] Arabic-Indic Digits 0 Through 9
         */
        validNameChars.set(0x660, 0x66A);

        /*
         * [#x06F0-06F9] Extended Arabic-Indic Digits 0 Through 9
         */
        validNameChars.set(0x6F0, 0x6FA);

        /* [#x0966-096F] Devanagari Digits Zero Through Nine */
        validNameChars.set(0x966, 0x970);
        /* [#x09E6-09EF] Bengali Digits 0 Through 9 */
        validNameChars.set(0x9E6, 0x9F0);
        /* [#x0A66-0A6F] Gurmukhi Digits Zero Through Nine */
        validNameChars.set(0xA66, 0xA70);
        /* [#x0AE6-0AEF] Gujarati Digits Zero Through Nine */
        validNameChars.set(0xAE6, 0xAF0);
        /* [#x0B66-0B6F] Oriya Digits Zero Through Nine */
        validNameChars.set(0xB66, 0xB70);
        /* #x0BE7-0BEF Tamil Digits 1 Through 9 */
        validNameChars.set(0xBE7, 0xBF0);
        /* [#x0C66-0C6F] Telugu Digits Zero Through Nine */
        validNameChars.set(0xC66, 0xC70);
        /* [#x0CE6-0CEF] Kannada Digits Zero Through Nine */
        validNameChars.set(0xCE6, 0xCF0);
        /* [#x0D66-0D6F] Malayalam Digits 0 Through 9 */
        validNameChars.set(0xD66, 0xD70);
        /* [#x0E50-0E59] Thai Digits Zero Through Nine */
        validNameChars.set(0xE50, 0xE5A);
        /* [#x0ED0-0ED9] Lao Digits Zero Through Nine */
        validNameChars.set(0xED0, 0xEDA);
        /* [#x0F20-0F29] Tibetan Digits Zero Through Nine */
        validNameChars.set(0xF20, 0xF2A);

        /* #x00B7 Middle Dot */
        validNameChars.set(0xB7);
        /* #x02D0 Modifier Letter Triangular Colon */
        validNameChars.set(0x2D0);
        /* #x02D1 Modifier Letter Half Triangular Colon */
        validNameChars.set(0x2D1);
        /* #x0387 Greek Ano Teleia */
        validNameChars.set(0x387);
        /* #x0640 Arabic Tatweel */
        validNameChars.set(0x640);
        /* #x0E46 Thai Character Maiyamok */
        validNameChars.set(0xE46);
        /* #x0EC6 Lao Ko La */
        validNameChars.set(0xEC6);
        /* #x3005 Ideographic Iteration Mark */
        validNameChars.set(0x3005);
        /* #x3031-3035 Vertical Kana Repeat Marks */
        validNameChars.set(0x3031, 0x3036);
        /* [#x309D-309E] Hiragana Iteration Marks */
        validNameChars.set(0x309D, 0x309F);
        /* [#x30FC-30FE] Katakana-Hiragana Prolonged Sound Mark, Katakana Iteration Marks */
        validNameChars.set(0x30FC, 0x30FF);
    }

    /*
     * encodes the given name in conformance with XML naming rules: invalid
     * characters become "_xHHHH_", and an underscore followed by 'x' is
     * escaped as "_x005f_"
     */
    public static String encodeXmlName(String name)
    {
        /* check if the name parameter object is null */
        if (name == null)
        {
            /* return an empty string if the name is null */
            return "";
        }
        /* make sure name is not an empty string */
        else if (name.length() == 0)
        {
            /* return the original name as is */
            return name;
        } else
        {
            /* allocate string buffer for encoded XML element names */
            StringBuilder encodedBuffer = new StringBuilder();

            /*
             * iterate through each character in the element name to make sure
             * the XML element name is formatted correctly
             */
            CharacterIterator iter = new StringCharacterIterator(name);
            // An empty name never gets here. Surrogate code units 0xD800 to 0xDFFF are never set,
            // so each half of a supplementary character is escaped on its own, like "_xd83d_".
            for (char c = iter.first(); c != CharacterIterator.DONE; c = iter.next())
            {
                /* if the current char is an underscore, we handle it specially */
                if (c == '_')
                {
                    // This consumes the following character, so the loop's next() resumes after
                    // it.
                    char cNext = iter.next();

                    /* if there is a next character, check it... */
                    if (cNext != CharacterIterator.DONE)
                    {
                        /* does the character sequence match "_x..."? */
                        if (cNext != 'x')
                        {
                            /* no, just append the char, no encoding necessary */
                            encodedBuffer.append(c).append(cNext);
                        } else
                        {
                            /* escape the underscore in front of 'x' */
                            encodedBuffer.append("_x005f_");
                            // "_xy" becomes "_x005f_xy": only the underscore is escaped, and the
                            // 'x' is kept literally.
                            encodedBuffer.append(cNext);
                        }
                    } else
                    {
                        /* nothing to do except append the current char */
                        encodedBuffer.append(c);
                        /* there is no next character, we have reached the end of string */
                        break;
                    }
                }

                /*
                 * encode the character, checking valid chars as well as non
                 * valid ones
                 */
                else if (!validNameChars.get(c))
                {
                    /* use the escaped hex "_xHHHH_" format */
                    String hexStr = Integer.toHexString(c);
                    // The hex is padded to four digits and is lowercase: 0x9 gives "_x0009_", a
                    // space gives "_x0020_", and 0x2C2 gives "_x02c2_". char is unsigned, so the c
                    // >= 0 test always holds.
                    if ((c >= 0) && (c <= 0x00F))
                        encodedBuffer.append("_x000").append(hexStr);
                    else if ((c >= 0x010) && (c <= 0x0FF))
                        encodedBuffer.append("_x00").append(hexStr);
                    else if ((c >= 0x100) && (c <= 0xFFF))
                        encodedBuffer.append("_x0").append(hexStr);
                    else
                        encodedBuffer.append("_x").append(hexStr);
                    // The trailing underscore closes the "_xHHHH_" form.
                    encodedBuffer.append('_');
                }

                /* otherwise, just append the char */
                else
                {
                    // Valid characters are copied unchanged.
                    encodedBuffer.append(c);
                }
            }

            /* return the encoded XML element name */
            return encodedBuffer.toString();
        }
    }

}
