package unnamed;

import java.util.ArrayList;

/**
 * A page of a camera's recordings; isLast is true on the last page.
 */
public class RecordListEvent {

    public final String uid;

    public final ArrayList<RecordEntry> records;

    public final boolean isLast;

    public RecordListEvent(String uid, ArrayList<RecordEntry> records, boolean isLast) {
        this.uid = uid;
        this.records = records;
        this.isLast = isLast;
    }

    public String getUid() {
        return uid;
    }
}
