/*
 * Turns eight bar and space width counts into a PDF417 symbol value. decode first resamples the
 * widths to 17 modules with toHistogram and packs them into bits with packBits, then accepts the
 * result if PDF417Common.getCodeword knows it. If not, nearestPattern returns the symbol whose
 * precomputed widths in patterns are closest by squared error.
 */
package unnamed;

import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.pdf417.PDF417Common;

public final class BarcodeDecoder {
    public static final float[][] patterns;

    public static int decode(int[] counts) {
        int value = BarcodeDecoder.decodeExact(BarcodeDecoder.toHistogram(counts));
        // -1 means the exact packed pattern is not a known symbol, so only then does the slower
        // nearest-pattern search run.
        if (value == -1) {
            value = BarcodeDecoder.nearestPattern(counts);
        }
        return value;
    }

    /**
     * This returns -1 whenever PDF417Common.getCodeword returns -1 for the packed value.
     */
    public static int decodeExact(int[] counts) {
        int value = packBits(counts);
        // getCodeword is used only as a membership test; the packed bits themselves are returned.
        if (PDF417Common.getCodeword(value) == -1) {
            return -1;
        }
        return value;
    }

    public static int nearestPattern(int[] counts) {
        int index;
        int total = MathUtils.sum(counts);
        float[] ratios = new float[8];
        // With a total of 0 or 1, every ratio stays zero.
        if (total > 1) {
            for (index = 0; index < 8; ++index) {
                ratios[index] = (float) counts[index] / total;
            }
        }
        int best = -1;
        float bestError = Float.MAX_VALUE;
        for (index = 0; index < BarcodeDecoder.patterns.length; ++index) {
            float[] pattern = BarcodeDecoder.patterns[index];
            float error = 0.0f;
            for (int i = 0; i < 8; ++i) {
                float diff = pattern[i] - ratios[i];
                error += diff * diff;
                // The error can only grow, so summing stops once it reaches the best found so far.
                if (error >= bestError) break;
            }
            if (!(error < bestError)) continue;
            // The strict comparison keeps the first pattern on a tie, and the symbol bits at that
            // index are returned rather than the index.
            best = PDF417Common.SYMBOL_TABLE[index];
            bestError = error;
        }
        return best;
    }

    public static int packBits(int[] counts) {
        long value = 0L;
        for (int i = 0; i < counts.length; ++i) {
            // Bars add 1 bits and spaces add 0 bits; counts {2,1,3} give 110111, which is 55.
            for (int j = 0; j < counts[i]; ++j) {
                int bit = i % 2 == 0 ? 1 : 0;
                value = value << 1 | (long) bit;
            }
        }
        return (int) value;
    }

    public static int[] toHistogram(int[] counts) {
        float total = MathUtils.sum(counts);
        int[] histogram = new int[8];
        int consumed = 0;
        int index = 0;
        for (int i = 0; i < 17; ++i) {
            // For a total of 17 the threshold is i + 0.5. With a first count of 5, modules 0–4 go
            // to bar 0, and at i = 5 (5 <= 5.5) index moves to bar 1.
            if (counts[index] + consumed <= total / 34.0f + i * total / 17.0f) {
                consumed += counts[index];
                ++index;
            }
            ++histogram[index];
        }
        return histogram;
    }

    // Builds the normalized module widths of every symbol in PDF417Common.SYMBOL_TABLE.
    static {
        patterns = new float[PDF417Common.SYMBOL_TABLE.length][8];
        for (int i = 0; i < PDF417Common.SYMBOL_TABLE.length; ++i) {
            int bits = PDF417Common.SYMBOL_TABLE[i];
            int currentBit = bits & 1;
            for (int j = 0; j < 8; ++j) {
                float size = 0.0f;
                // Each run of equal low bits is one width, stored from the last slot backward; a
                // run of 3 becomes 3/17.
                while ((bits & 1) == currentBit) {
                    size += 1.0f;
                    bits >>= 1;
                }
                BarcodeDecoder.patterns[i][8 - j - 1] = size / 17.0f;
                currentBit = bits & 1;
            }
        }
    }
}
