/*
 * Holds protobuf-style fields as parallel arrays of tags and values, where each tag packs a field
 * number above three low wire-type bits, and writes or sizes them through a FieldWriter and zzhi.
 * storeField appends while the set is mutable, growing both arrays together. merge builds a new
 * mutable set from two others, and makeImmutable stops further appends. getSerializedSize caches
 * its sum in serializedSize, which starts at -1. Only the first count entries of each array are
 * meaningful, and equals, hashCode, writing and printing all stop there.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzhi;
import com.google.android.gms.internal.measurement.zzij;

import java.io.IOException;
import java.util.Arrays;

public final class UnknownFieldSetLite
{
    /**
     * Shared empty set created immutable, so storeField on it throws
     * UnsupportedOperationException.
     */
    public static final UnknownFieldSetLite EMPTY = new UnknownFieldSetLite(0, new int[0], new Object[0], false);
    public int count;
    public boolean mutable;
    public int serializedSize;
    public Object[] values;
    public int[] tags;

    public static UnknownFieldSetLite newInstance()
    {
        return new UnknownFieldSetLite();
    }

    /**
     * Get an empty {@code UnknownFieldSetLite}.
     */
    public static UnknownFieldSetLite getDefaultInstance() {
        return EMPTY;
    }

    /**
     * Neither input is changed. The result copies first's entries and then second's into arrays
     * sized exactly to the total: inputs with 2 and 3 entries give count 5, with second's entries
     * starting at index 2. The result is mutable.
     */
    public static UnknownFieldSetLite merge(UnknownFieldSetLite first, UnknownFieldSetLite second)
    {
        int count = first.count + second.count;
        int[] tags = Arrays.copyOf(first.tags, count);
        System.arraycopy(second.tags, 0, tags, first.count, second.count);
        Object[] values = Arrays.copyOf(first.values, count);
        System.arraycopy(second.values, 0, values, first.count, second.count);
        return new UnknownFieldSetLite(count, tags, values, true);
    }

    public UnknownFieldSetLite() {
        // Starts with room for 8 entries and no cached size.
        this(0, new int[8], new Object[8], true);
    }

    public UnknownFieldSetLite(int count, int[] tags, Object[] values, boolean mutable) {
        // -1 marks the size as not yet computed.
        this.serializedSize = -1;
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    public final void makeImmutable()
    {
        this.mutable = false;
    }

    @Override
    public final boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }
        else if (object == null)
        {
            return false;
        }
        else if (!(object instanceof UnknownFieldSetLite))
        {
            return false;
        }

        UnknownFieldSetLite other = (UnknownFieldSetLite)object;
        // Spare capacity beyond count is never compared, so sets with equal entries but different
        // array lengths are equal.
        if (this.count != other.count)
        {
            return false;
        }

        boolean equal = true;
        for (int i = 0; i < this.count; i++)
        {
            if (this.tags[i] != other.tags[i])
            {
                equal = false;
                break;
            }
        }
        if (equal != false)
        {
            equal = true;
            for (int i = 0; i < this.count; i++)
            {
                if (!this.values[i].equals(other.values[i]))
                {
                    equal = false;
                    break;
                }
            }
            if (equal != false)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        // Mixes in count, then all tags, then all values, matching the three checks in equals.
        int hashCode = (527 + this.count) * 31;
        int hashCode2 = 17;
        for (int i = 0; i < this.count; i++)
        {
            hashCode2 = (hashCode2 * 31) + this.tags[i];
        }
        hashCode = (hashCode + hashCode2) * 31;
        int hashCode3 = 17;
        for (int i = 0; i < this.count; i++)
        {
            hashCode3 = (hashCode3 * 31) + this.values[i].hashCode();
        }
        return hashCode + hashCode3;
    }

    public final void writeTo(FieldWriter writer)
            throws IOException
    {
        if (this.count == 0)
        {
            return;
        }
        // A writer whose order is not ASCENDING gets the entries in reverse storage order.
        if (writer.fieldOrder() == WriteOrder.ASCENDING)
        {
            for (int i = 0; i < this.count; i++)
            {
                writeField(this.tags[i], this.values[i], writer);
            }
        }
        else for (int i = this.count - 1; i >= 0; i--)
        {
            writeField(this.tags[i], this.values[i], writer);
        }
    }

    public final int getSerializedSize()
    {
        int result = serializedSize;
        if (result != -1)
        {
            return result;
        }

        result = 0;
        for (int i = 0; i < count; ++i)
        {
            int tag = tags[i];
            // For tag 18, fieldNumber is 2 and the wire type is 2, so the value is sized as a
            // ProtoMessage.
            int fieldNumber = tag >>> 3;
            switch (tag & 7)
            {
                case 0:
                    result += zzhi.e(fieldNumber, (Long)values[i]);
                    break;
                case 1:
                    result += zzhi.g(fieldNumber, (Long)values[i]);
                    break;
                case 2:
                    result += zzhi.c(fieldNumber, (ProtoMessage)values[i]);
                    break;
                case 3:
                    // A group adds the zzhi amount for its field number twice, for its start and
                    // end markers, plus the nested set's own size.
                    result += zzhi.e(fieldNumber) * 2
                            + ((UnknownFieldSetLite)values[i]).getSerializedSize();
                    break;
                case 5:
                    result += zzhi.i(fieldNumber, (Integer)values[i]);
                    break;
                // Wire types 4, 6 and 7 have no case and throw.
                default:
                    throw new IllegalStateException(zzij.d());
            }
        }
        serializedSize = result;
        return result;
    }

    public final int getSerializedSizeAsMessageSet()
    {
        // Shares the serializedSize cache with getSerializedSize.
        int size = serializedSize;
        if (size != -1)
        {
            return size;
        }

        size = 0;
        for (int i = 0; i < count; ++i)
        {
            int fieldNumber = tags[i] >>> 3;
            // Every value is cast to ProtoMessage here, whatever its wire type.
            size += zzhi.d(fieldNumber, (ProtoMessage) values[i]);
        }
        serializedSize = size;
        return size;
    }



    public final void writeAsMessageSetTo(FieldWriter writer)
            throws IOException
    {
        // Checks order the other way round from writeTo: any order other than DESCENDING writes
        // entries in storage order.
        if (writer.fieldOrder() == WriteOrder.DESCENDING) {
            for (int i = count - 1; i >= 0; --i) {
                int fieldNumber = tags[i] >>> 3;
                writer.writeMessageSetItem(fieldNumber, values[i]);
            }
        }
        else {
            for (int i = 0; i < count; ++i) {
                int fieldNumber = tags[i] >>> 3;
                writer.writeMessageSetItem(fieldNumber, values[i]);
            }
        }
    }


    /**
     * Splits the tag the same way as getSerializedSize and casts the value to the type its wire
     * type implies, so a value of another type fails with ClassCastException.
     */
    public static void writeField(int tag, Object value, FieldWriter writer)
            throws IOException
    {
        int fieldNumber = tag >>> 3;
        int wireType = tag & 7;
        switch (wireType)
        {
            case 0:
                writer.writeInt64(fieldNumber, (Long)value);
                return;
            case 5:
                writer.writeFixed32(fieldNumber, (Integer)value);
                return;
            case 1:
                writer.writeFixed64(fieldNumber, (Long)value);
                return;
            case 2:
                writer.writeBytes(fieldNumber, (ProtoMessage)value);
                return;
            case 3:
                if (writer.fieldOrder() == WriteOrder.ASCENDING)
                {
                    writer.writeStartGroup(fieldNumber);
                    ((UnknownFieldSetLite)value).writeTo(writer);
                    writer.writeEndGroup(fieldNumber);
                }
                else
                {
                    // For a descending writer the end marker comes first and the start marker
                    // last, mirroring the reversed order of the nested entries.
                    writer.writeEndGroup(fieldNumber);
                    ((UnknownFieldSetLite)value).writeTo(writer);
                    writer.writeStartGroup(fieldNumber);
                }
                return;
        }
        throw new RuntimeException(zzij.d());
    }

    public final void printField(StringBuilder builder, int level)
    {
        for (int i = 0; i < count; i++)
        {
            int tag = tags[i];
            // Each entry is printed under its field number as a string, at the given nesting
            // level.
            FieldPrinter.printField(builder, level, String.valueOf(tag >>> 3), values[i]);
        }
    }

    public final void storeField(int tag, Object value)
    {
        // Appending to an immutable set, including EMPTY, throws.
        if (!mutable)
        {
            throw new UnsupportedOperationException();
        }
        if (count == tags.length)
        {
            // Grows by 8 while count is below 4, otherwise by half of count: a full 8-entry array
            // grows to 12, and a full 2-entry merged array grows to 10.
            int i = count < 4 ? 8 : count >> 1;

            int newLength = count + i;
            tags = Arrays.copyOf(tags, newLength);
            values = Arrays.copyOf(values, newLength);
        }

        tags[count] = tag;
        values[count] = value;
        count += 1;
    }
}
