/*
 * Holds an immutable fraction, converts it to the Number types and compares fractions by value.
 */
package com.welsatix.utils;

/**
 * A fraction num / den, such as a frame rate or an aspect ratio.
 */
public class MTRational extends Number implements Cloneable {
    private final int mNum;
    private final int mDen;

    public MTRational(int num, int den) {
        mNum = num;
        mDen = den;
    }

    @Override
    public MTRational clone() throws CloneNotSupportedException {
        return (MTRational) super.clone();
    }

    @Override
    public int intValue() {
        // A zero denominator yields 0 instead of throwing. Integer division truncates toward zero,
        // so 7/2 gives 3 and -7/2 gives -3.
        return mDen == 0 ? 0 : mNum / mDen;
    }

    @Override
    public long longValue() {
        return intValue();
    }

    @Override
    public float floatValue() {
        return (float) doubleValue();
    }

    @Override
    public double doubleValue() {
        return mDen == 0 ? 0 : (double) mNum / mDen;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MTRational)) {
            return false;
        }
        MTRational other = (MTRational) obj;
        // Cross-multiplying in long avoids int overflow, so 1/2 equals 2/4 because 1*4 == 2*2.
        return (long) mNum * other.mDen == (long) other.mNum * mDen;
    }

    @Override
    public int hashCode() {
        // Equal fractions give the same quotient; adding 0.0 turns -0.0 into 0.0.
        return Double.valueOf(doubleValue() + 0.0).hashCode();
    }
}
