/*
 * Keeps a list of children in which some are hidden: callers use visible indexes, while Callback2
 * makes the real add, remove and detach calls on raw child offsets. Bucket holds one bit per raw
 * offset, set where that child is hidden, and mHiddenViews holds the same hidden views. Every
 * change must therefore update the bits, the list and the callback together. getOffset turns a
 * visible index into a raw offset by skipping set bits, and indexOfChild turns a raw offset back
 * by subtracting the set bits before it.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChildHelper {

    public final Callback2 mCallback;

    public final Bucket mBucket;

    /**
     * Hidden views in the order they were hidden; getChildCount subtracts its size from the raw
     * count, so it has to match the set bits one for one.
     */
    public final List<View> mHiddenViews;

    public interface Callback2 {

        int getChildCount();

        void addView(View child, int index);

        int indexOfChild(View view);

        void removeViewAt(int index);

        View getChildAtIndex(int offset);

        void removeAllViews();

        RecyclerView.ViewHolder getChildViewHolder(View view);

        void attachChildView(View child);

        void removeDetachedView(View child);

        void detachViewAt(int offset);

        void addViewInfo(View child, int index, ViewGroup.LayoutParams layoutParams);
    }

    public ChildHelper(Callback2 callback) {
        mCallback = callback;
        mBucket = new Bucket();
        mHiddenViews = new ArrayList<View>();
    }

    /**
     * The bits are zeroed first. Each hidden view then goes to removeDetachedView, walking the
     * list from its end so that removing by index never shifts an entry still to be visited. Only
     * after that are all children removed.
     */
    public void removeAllViewsUnfiltered() {
        mBucket.reset();
        for (int i = mHiddenViews.size() - 1; i >= 0; i--) {
            final View view = mHiddenViews.get(i);
            mCallback.removeDetachedView(view);
            mHiddenViews.remove(i);
        }
        mCallback.removeAllViews();
    }

    /**
     * Returns the first hidden view whose holder has this layout position and for which holder.p()
     * and holder.r() are both false; null when none matches, including when nothing is hidden.
     */
    public View findHiddenNonRemovedView(int position) {
        final int count = mHiddenViews.size();
        for (int i = 0; i < count; i++) {
            final View view = mHiddenViews.get(i);
            RecyclerView.ViewHolder holder = mCallback.getChildViewHolder(view);
            if (holder.getLayoutPosition() == position && !holder.p() && !holder.r()) {
                return view;
            }
        }
        return null;
    }

    public void addView(View child, boolean hidden) {
        addView(child, -1, hidden);
    }

    /**
     * A negative index appends at the raw end, past hidden children too; otherwise index counts
     * visible children and getOffset maps it. The bit is inserted before the callback adds the
     * child, so later offsets shift in step with the real list.
     */
    public void addView(View child, int index, boolean hidden) {
        final int offset;
        if (index < 0) {
            offset = mCallback.getChildCount();
        } else {
            offset = getOffset(index);
        }

        mBucket.insert(offset, hidden);
        if (hidden) {
            hideViewInternal(child);
        }
        mCallback.addView(child, offset);
    }

    // Maps a visible index to a raw child offset, skipping hidden children
    public final int getOffset(int index) {
        if (index < 0) {
            return -1;
        }
        final int limit = mCallback.getChildCount();
        // Starts with offset = index and moves right by the shortfall. Example: with a hidden
        // child at raw 1 and index 2, offset 2 has one hidden child before it (visible 1, diff 1),
        // and offset 3 still has one (visible 2, diff 0). The inner loop then skips any hidden
        // children sitting at that offset, giving 3. Returns -1 once the search passes the raw
        // count.
        int offset = index;
        while (offset < limit) {
            final int removedBefore = mBucket.countOnesBefore(offset);
            final int diff = index - (offset - removedBefore);
            if (diff == 0) {
                while (mBucket.get(offset)) {
                    offset++;
                }
                return offset;
            } else {
                offset += diff;
            }
        }
        return -1;
    }

    public void removeView(View view) {
        int index = mCallback.indexOfChild(view);
        if (index < 0) {
            return;
        }
        // Works on the raw offset, so hidden children can be removed too; Bucket.remove reports
        // whether the bit was set and shifts later bits down one.
        if (mBucket.remove(index)) {
            removeFromHiddenList(view);
        }
        mCallback.removeViewAt(index);
    }

    public void removeViewAt(int index) {
        // index counts visible children; when the callback finds no child at the mapped offset,
        // nothing changes.
        int offset = getOffset(index);
        View view = mCallback.getChildAtIndex(offset);
        if (view == null) {
            return;
        }
        if (mBucket.remove(offset)) {
            removeFromHiddenList(view);
        }
        mCallback.removeViewAt(offset);
    }

    public View getChildAt(int index) {
        int offset = getOffset(index);
        return mCallback.getChildAtIndex(offset);
    }

    public boolean isHidden(View view) {
        return mHiddenViews.contains(view);
    }

    /**
     * Marks the child's raw offset and records the view as hidden; a view that is not a child
     * throws IllegalArgumentException before anything changes.
     */
    public void hideView(View child) {
        int index = mCallback.indexOfChild(child);
        if (index < 0) {
            throw new IllegalArgumentException("view is not a child, cannot hide " + child);
        }
        mBucket.set(index);
        hideViewInternal(child);
    }

    public final void hideViewInternal(View child) {
        mHiddenViews.add(child);
        mCallback.attachChildView(child);
    }

    /**
     * Returns true, and calls removeDetachedView, only if the view was in the list.
     */
    public final boolean removeFromHiddenList(View view) {
        if (mHiddenViews.remove(view)) {
            mCallback.removeDetachedView(view);
            return true;
        }
        return false;
    }

    public int getUnfilteredChildCount() {
        return mCallback.getChildCount();
    }

    public View getUnfilteredChildAt(int index) {
        return mCallback.getChildAtIndex(index);
    }

    /**
     * Both checks run before any change: a non-child, or a child whose bit is clear, throws and
     * leaves the bits and the list as they were.
     */
    public void unhideView(View view) {
        int index = mCallback.indexOfChild(view);
        if (index < 0) {
            throw new IllegalArgumentException("view is not a child, cannot hide " + view);
        }
        if (!mBucket.get(index)) {
            throw new RuntimeException("trying to unhide a view that was not hidden" + view);
        }
        mBucket.clear(index);
        removeFromHiddenList(view);
    }

    public int getChildCount() {
        // Example: 5 raw children with 2 hidden gives 3.
        return mCallback.getChildCount() - mHiddenViews.size();
    }

    /**
     * Hidden children and non-children both give -1. Otherwise the hidden children before the raw
     * offset are subtracted: raw 3 with one hidden child at raw 1 gives 2.
     */
    public int indexOfChild(View view) {
        final int index = mCallback.indexOfChild(view);
        if (index == -1) {
            return -1;
        }
        if (mBucket.get(index)) {
            return -1;
        }
        return index - mBucket.countOnesBefore(index);
    }

    @Override
    public String toString() {
        return mBucket.toString() + ", hidden list:" + mHiddenViews.size();
    }

    /**
     * A view the callback no longer holds is dropped from the hidden list and reported true. A
     * hidden child loses its bit, its list entry and its place in the parent. A visible child is
     * left alone and gives false.
     */
    public boolean removeViewIfHidden(View view) {
        final int index = mCallback.indexOfChild(view);
        if (index == -1) {
            removeFromHiddenList(view);
            return true;
        }
        if (mBucket.get(index)) {
            mBucket.remove(index);
            removeFromHiddenList(view);
            mCallback.removeViewAt(index);
            return true;
        }
        return false;
    }

    public void detachViewAt(int index) {
        // The bit at the offset is removed so that later bits line up with the detached list;
        // mHiddenViews is not touched here.
        final int offset = getOffset(index);
        mBucket.remove(offset);
        mCallback.detachViewAt(offset);
    }

    /**
     * Same mapping and bit insertion as the three-argument addView, but layoutParams are passed
     * through addViewInfo.
     */
    public void addView(View child, int index, ViewGroup.LayoutParams layoutParams,
            boolean hidden) {
        final int offset;
        if (index < 0) {
            offset = mCallback.getChildCount();
        } else {
            offset = getOffset(index);
        }
        mBucket.insert(offset, hidden);
        if (hidden) {
            hideViewInternal(child);
        }
        mCallback.addViewInfo(child, offset, layoutParams);
    }

    // Bit set of hidden child offsets, chained in 64-bit words
    public static class Bucket {

        /**
         * Each Bucket covers offsets 0 to 63 of its own word; offset n beyond that goes to next as
         * n - 64, so offset 70 is bit 6 of the second word.
         */
        static final int BITS_PER_WORD = Long.SIZE;

        static final long LAST_BIT = 1L << (Long.SIZE - 1);

        public long mData = 0;

        public Bucket next;

        public Bucket() {
        }


        /**
         * Creates further words as needed, so setting offset 130 builds two more Buckets.
         */
        public void set(int index) {
            if (index >= BITS_PER_WORD) {
                ensureNext();
                next.set(index - BITS_PER_WORD);
            } else {
                mData |= 1L << index;
            }
        }

        public final void ensureNext() {
            if (next == null) {
                next = new Bucket();
            }
        }

        /**
         * Clearing past the last word does nothing, since those bits already read as unset.
         */
        public void clear(int index) {
            if (index >= BITS_PER_WORD) {
                if (next != null) {
                    next.clear(index - BITS_PER_WORD);
                }
            } else {
                mData &= ~(1L << index);
            }
        }

        /**
         * Reading past the last word still allocates the missing Buckets through ensureNext.
         */
        public boolean get(int index) {
            if (index >= BITS_PER_WORD) {
                ensureNext();
                return next.get(index - BITS_PER_WORD);
            } else {
                return (mData & (1L << index)) != 0;
            }
        }

        /**
         * Keeps the chain of words and zeroes each one.
         */
        public void reset() {
            mData = 0;
            if (next != null) {
                next.reset();
            }
        }

        public void insert(int index, boolean value) {
            if (index >= BITS_PER_WORD) {
                ensureNext();
                next.insert(index - BITS_PER_WORD, value);
            } else {
                // Bits at and above index move up one, the bit at index takes value, and the
                // word's old top bit is carried into offset 0 of next. Example: 0b101 with
                // insert(1, true) gives before 0b1 and after 0b1000, then 0b1011. A next word is
                // made only when a set bit carries out or a chain already exists.
                final boolean lastBit = (mData & LAST_BIT) != 0;
                final long mask = (1L << index) - 1;
                final long before = mData & mask;
                final long after = (mData & ~mask) << 1;
                mData = before | after;
                if (value) {
                    set(index);
                } else {
                    clear(index);
                }
                if (lastBit || next != null) {
                    ensureNext();
                    next.insert(0, lastBit);
                }
            }
        }

        public boolean remove(int index) {
            if (index >= BITS_PER_WORD) {
                ensureNext();
                return next.remove(index - BITS_PER_WORD);
            } else {
                // Returns the old bit, then the bits above index move down one. Bit 63 is always
                // zero after the rotate, because the bits below and at index were masked off, and
                // it then takes bit 0 of next, which is removed from next in turn. Example: 0b1011
                // with remove(1) returns true and leaves 0b101.
                final long mask = (1L << index);
                final boolean value = (mData & mask) != 0;
                mData &= ~mask;
                final long mask2 = mask - 1;
                final long before = mData & mask2;
                // cannot use >> because it adds one.
                final long after = Long.rotateRight(mData & (~mask2), 1);
                mData = before | after;
                if (next != null) {
                    if (next.get(0)) {
                        set(BITS_PER_WORD - 1);
                    }
                    next.remove(0);
                }
                return value;
            }
        }

        /**
         * Counts the set bits below index across the chain, with whole words before the one
         * holding index counted in full: index 70 gives next.countOnesBefore(6) plus this word's
         * count. With no next, any index of 64 or more counts this whole word.
         */
        public int countOnesBefore(int index) {
            if (next == null) {
                if (index >= BITS_PER_WORD) {
                    return Long.bitCount(mData);
                }
                return Long.bitCount(mData & ((1L << index) - 1));

            }
            if (index < BITS_PER_WORD) {
                return Long.bitCount(mData & ((1L << index) - 1));
            } else {
                return next.countOnesBefore(index - BITS_PER_WORD)
                        + Long.bitCount(mData);
            }
        }

        @Override
        public String toString() {
            // Later words print first, joined by xx, so higher offsets sit to the left;
            // Long.toBinaryString drops each word's leading zeros.
            return next == null ? Long.toBinaryString(mData)
                    : next.toString() + "xx" + Long.toBinaryString(mData);
        }
    }
}
