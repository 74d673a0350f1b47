package unnamed;

/**
 * One entry of a product's parameter table, shown as one row of the function list.
 * funType 0 is an option list (mOptions is its string array), 1 a seek bar, 4 one more bit of the
 * entry before it, and 10 and above a button row (10 restore default, 11 reset PIN, 12 cancel
 * notification) that the device never sees. mLevel is a bit set: 1 and 2 show the row in normal
 * mode (2 also marks it as taking effect on the next run), 4 in position-event mode.
 * Values the device holds are the shown value plus mOffset.
 */
public class DeviceParameter {

    public int mDescription;
    public int mOptions;
    public int mFunType;
    public int mLevel;
    public int mDefault;
    public int mOffset;
    public int mMax;

    public int mMin;
    public int mSeekbarOffValue = -1;
    public int mIncrement = 1;
    public double mMultiple = 1.0;
    public int mUnit;

    /**
     * Fields of the device this entry spans (1 for most), the first one holding the highest bit
     * when mMsbFirst is set.
     */
    public int mBitCount = 1;
    public boolean mMsbFirst = true;
    /**
     * Which bit of a value spread over several entries this entry holds; the first entry of such
     * a group holds the highest bit. -1 for entries that hold a whole value.
     */
    public int mBitIndex = -1;

    /**
     * One field of a value spread over several entries: the first entry of the group has the
     * value's funType and the highest bitIndex, the others have funType 4.
     */
    public DeviceParameter(int description, int options, int funType, int level, boolean msbFirst, int bitIndex) {
        this(description, options, funType, level, 0, 0, 0);
        mMsbFirst = msbFirst;
        mBitIndex = bitIndex;
    }

    /**
     * A value that spans bitCount fields of the device, one bit in each.
     */
    public DeviceParameter(int description, int options, int funType, int level, int defaultValue, boolean msbFirst, int bitCount) {
        this(description, options, funType, level, defaultValue, 0, 0);
        mMsbFirst = msbFirst;
        mBitCount = Math.max(1, bitCount);
    }

    public DeviceParameter(int description, int options, int funType, int level, int defaultValue, int offset, int max) {
        mDescription = description;
        mOptions = options;
        mFunType = funType;
        mLevel = level;
        mDefault = defaultValue;
        mOffset = offset;
        mMax = max;
    }

    /**
     * A seek-bar entry: the shown number is (value) * multiple, from min to max in steps of
     * increment; a value at or below seekbarOffValue above min shows as not selected.
     */
    public DeviceParameter(int description, int level, int defaultValue, int seekbarOffValue, int max, int min, int increment, double multiple, int unit) {
        this(description, 0, 1, level, defaultValue, 0, max);
        mSeekbarOffValue = seekbarOffValue;
        mMin = min;
        mIncrement = increment <= 0 ? 1 : increment;
        mMultiple = multiple;
        mUnit = unit;
    }

    /**
     * Button rows carry their icon where option rows carry their list.
     */
    public int getIconResourceId() {
        return mFunType >= 10 ? mOptions : 0;
    }

    public boolean isGroupHead() {
        return mBitIndex > 0 && mFunType != 4;
    }

    public boolean isSentToDevice() {
        return mFunType < 10;
    }
}
