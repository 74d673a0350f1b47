package unnamed;

import java.util.List;

public final class ParsedBatch {
    public final mg3 header;
    public final List<jf3[]> rows;

    /**
     * Keeps the given list itself, so later changes to it show here.
     */
    public ParsedBatch(mg3 bm, List<jf3[]> rp) {
        this.header = bm;
        this.rows = rp;
    }

    public mg3 getHeader() {
        return header;
    }

    public List<jf3[]> getRows() {
        return rows;
    }
}
