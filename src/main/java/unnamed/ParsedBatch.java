/*
 * Holds a ZXing BitMatrix together with a list of ResultPoint arrays, both stored as given; the
 * list is shared with the caller.
 */
package unnamed;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.List;

public final class ParsedBatch {
    public final BitMatrix header;
    public final List<ResultPoint[]> rows;

    public ParsedBatch(BitMatrix bm, List<ResultPoint[]> rp) {
        this.header = bm;
        this.rows = rp;
    }

    public BitMatrix getHeader() {
        return header;
    }

    public List<ResultPoint[]> getRows() {
        return rows;
    }
}
