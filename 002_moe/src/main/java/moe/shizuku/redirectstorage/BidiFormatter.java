/*
 * Wraps text for insertion into a paragraph of known direction. unicodeWrap judges the text's
 * direction with a caller-supplied heuristic. When that differs from the context, it embeds the
 * text between LRE/RLE and PDF, and it may add an LRM or RLM before and after. The mark choice
 * uses two static scans built on BidiScanner, which maps each code point to a Character
 * directionality constant (0 L, 1 R, 2 AL, 9 boundary neutral, 14 LRE, 15 LRO, 16 RLE, 17 RLO, 18
 * PDF).
 */
package moe.shizuku.redirectstorage;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {

    /**
     * Cursor over a sequence; callers set index before stepping.
     */
    public static final class BidiScanner {

        public final CharSequence text;
        public char lastChar;
        public final int length;
        public int index;

        // Directionality of every char below U+0700, filled once
        public static final byte[] directionalityCache = new byte[0x700];

        static {
            // Chars below U+0700 come from this table; the scans call Character.getDirectionality
            // for higher chars and for surrogate pairs.
            for (int i = 0; i < 0x700; i++) {
                directionalityCache[i] = Character.getDirectionality(i);
            }
        }

        public BidiScanner(CharSequence charSequence) {
            this.text = charSequence;
            this.length = charSequence.length();
        }

        /**
         * Steps index back one code point and returns its directionality; index must be above 0. A
         * low surrogate preceded by a high one moves index back 2, a lone one moves it back 1.
         */
        public final byte previousDirectionality() {
            this.lastChar = text.charAt(index - 1);
            if (Character.isLowSurrogate(lastChar)) {
                int codePoint = Character.codePointBefore(text, index);
                index -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }

            index--;
            char lastChar = this.lastChar;
            return lastChar < 0x700 ? directionalityCache[lastChar] : Character.getDirectionality(lastChar);
        }
    }

    public static final BidiFormatter LTR;
    public static final String LRM;
    public static final BidiFormatter RTL;
    public static final String RLM;

    public final int flags;
    public final boolean isRtlContext;
    public final TextDirectionHeuristic textDirectionHeuristic;

    static {
        // Both shared instances set flag bit 2, which turns on the leading mark in unicodeWrap.
        TextDirectionHeuristics.InternalHeuristic textDirectionHeuristic = TextDirectionHeuristics.defaultHeuristic;
        char c = '\u200e'; // LEFT-TO-RIGHT MARK
        LRM = Character.toString(c);
        char c2 = '\u200f'; // RIGHT-TO-LEFT MARK
        RLM = Character.toString(c2);

        LTR = new BidiFormatter(false, 2, textDirectionHeuristic);
        RTL = new BidiFormatter(true, 2, textDirectionHeuristic);
    }

    public BidiFormatter(boolean isRtlContext,
                         int flags,
                         TextDirectionHeuristics.InternalHeuristic textDirectionHeuristic) {
        this.isRtlContext = isRtlContext;
        this.flags = flags;
        this.textDirectionHeuristic = textDirectionHeuristic;
    }

    // Scans backwards from the end: -1 for left-to-right, 1 for right-to-left, 0 if undetermined
    public static int getEntryDirection(CharSequence charSequence) {
        BidiScanner bidiScanner = new BidiScanner(charSequence);
        bidiScanner.index = bidiScanner.length;
        // Walking backwards, a PDF enters an embedding and raises embeddingLevel, and an opener
        // leaves one. lastNonEmptyEmbeddingLevel keeps the level of the content nearest the end,
        // with 0 meaning none yet.
        int embeddingLevel = 0;
        int lastNonEmptyEmbeddingLevel = 0;
        while (bidiScanner.index > 0) {
            switch (bidiScanner.previousDirectionality()) {
                // Strong chars outside any embedding decide at once; inside one they only record
                // their level, as the default-case neutrals do.
                case 0:
                    if (embeddingLevel == 0) {
                        return -1;
                    }
                    if (lastNonEmptyEmbeddingLevel == 0) {
                        lastNonEmptyEmbeddingLevel = embeddingLevel;
                    }
                    break;
                case 1:
                case 2:
                    if (embeddingLevel == 0) {
                        return 1;
                    }
                    if (lastNonEmptyEmbeddingLevel == 0) {
                        lastNonEmptyEmbeddingLevel = embeddingLevel;
                    }
                    break;
                case 9:
                    break;
                // An opener whose level holds that recorded content gives its own direction.
                // Example: 'a', RLE, 'b', PDF scans PDF (level 1), then 'b' (records 1), then RLE
                // with 1 == 1, and returns 1.
                case 14:
                case 15:
                    if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                        return -1;
                    }
                    embeddingLevel--;
                    break;
                case 16:
                case 17:
                    if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                        return 1;
                    }
                    embeddingLevel--;
                    break;
                case 18:
                    embeddingLevel++;
                    break;
                default:
                    if (lastNonEmptyEmbeddingLevel == 0) {
                        lastNonEmptyEmbeddingLevel = embeddingLevel;
                    }
                    break;
            }
        }
        // Empty input, or chars that never settle a direction such as "12 ", give 0.
        return 0;
    }

    // Scans forwards from the start: -1 for left-to-right, 1 for right-to-left, 0 if undetermined
    public static int getExitDirection(CharSequence charSequence) {
        BidiScanner bidiScanner = new BidiScanner(charSequence);
        bidiScanner.index = 0;
        // The forward loop ends at the first content inside an embedding and keeps its level in
        // firstNonEmptyEmbeddingLevel. embeddingLevelDir holds the last opener's direction until a
        // PDF clears it.
        int firstNonEmptyEmbeddingLevel = 0;
        int embeddingLevelDir = 0;
        int embeddingLevel = 0;
        while (bidiScanner.index < bidiScanner.length && firstNonEmptyEmbeddingLevel == 0) {
            byte directionality;
            bidiScanner.lastChar = bidiScanner.text.charAt(bidiScanner.index);
            // A high surrogate followed by a low one is read as one code point and advances index
            // by 2.
            if (Character.isHighSurrogate(bidiScanner.lastChar)) {
                int codePoint = Character.codePointAt(bidiScanner.text, bidiScanner.index);
                bidiScanner.index += Character.charCount(codePoint);
                directionality = Character.getDirectionality(codePoint);
            } else {
                bidiScanner.index++;
                char lastChar = bidiScanner.lastChar;
                if (lastChar < 0x700) {
                    directionality = BidiScanner.directionalityCache[lastChar];
                } else {
                    directionality = Character.getDirectionality(lastChar);
                }
            }

            switch (directionality) {
                case 0:
                    if (embeddingLevel == 0) {
                        return -1;
                    }
                    firstNonEmptyEmbeddingLevel = embeddingLevel;
                    break;
                case 1:
                case 2:
                    if (embeddingLevel == 0) {
                        return 1;
                    }
                    firstNonEmptyEmbeddingLevel = embeddingLevel;
                    break;
                case 9:
                    break;
                case 14:
                case 15:
                    embeddingLevel++;
                    embeddingLevelDir = -1;
                    break;
                case 16:
                case 17:
                    embeddingLevel++;
                    embeddingLevelDir = 1;
                    break;
                case 18:
                    embeddingLevel--;
                    embeddingLevelDir = 0;
                    break;
                default:
                    firstNonEmptyEmbeddingLevel = embeddingLevel;
                    break;
            }
        }

        // With no strong char at level 0 and no content inside an embedding, the direction is
        // undetermined.
        if (firstNonEmptyEmbeddingLevel == 0) {
            return 0;
        }
        // The opener right before the content still applies; for example, LRE then 'x' gives -1.
        if (embeddingLevelDir != 0) {
            return embeddingLevelDir;
        }

        // A PDF cleared the direction, so walk back to the opener at the content's level. For RLE,
        // LRE, PDF, 'x' the walk passes 'x', rises to 2 at PDF, drops to 1 at LRE and returns 1 at
        // RLE.
        while (bidiScanner.index > 0) {
            switch (bidiScanner.previousDirectionality()) {
                case 14:
                case 15:
                    if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                        return -1;
                    }
                    embeddingLevel--;
                    break;
                case 16:
                case 17:
                    if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                        return 1;
                    }
                    embeddingLevel--;
                    break;
                case 18:
                    embeddingLevel++;
                    break;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Returns null for null text. dir must be a TextDirectionHeuristics.HeuristicImpl, or the cast
     * throws ClassCastException.
     */
    public final SpannableStringBuilder unicodeWrap(CharSequence text, TextDirectionHeuristic dir){
        if(text == null) return null;

        SpannableStringBuilder result = new SpannableStringBuilder();

        final int textLength = text.length();
        final boolean isRtl = ((TextDirectionHeuristics.HeuristicImpl) dir).isRtl(text, textLength);

        // Asks the fixed RTL or LTR heuristic, picked by isRtl, about the same text; the mark
        // rules below read the answer.
        boolean markIsRtl = (isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR)
                .isRtl(text, text.length());

        // In an LTR context an LRM leads when markIsRtl is set or the forward scan gives 1. In an
        // RTL context an RLM leads when markIsRtl is clear or the scan gives -1.
        if ((flags & 2) == 2) {
            result.append((!isRtlContext && (markIsRtl || getExitDirection((text)) == 1))?
                    LRM : (isRtlContext && (!markIsRtl || getExitDirection(text) == -1))?
                    RLM : ""
            );
        }
        // Example: right-to-left text in the LTR formatter becomes optional mark, U+202B, text,
        // U+202C, optional mark.
        if (isRtl != isRtlContext) {
            result.append(isRtl ? '\u202b' : '\u202a');
            result.append(text);
            result.append('\u202c');
        } else {
            result.append(text);
        }
        markIsRtl = (isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR)
                .isRtl(text, text.length());
        // The trailing mark follows the same rule, using the backward scan instead.
        result.append((!isRtlContext && (markIsRtl || getEntryDirection(text) == 1)) ?
                LRM : (isRtlContext && (!markIsRtl || getEntryDirection(text) == -1)) ?
                RLM : ""
        );
        return result;
    }
}
