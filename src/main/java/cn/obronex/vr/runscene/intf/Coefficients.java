/*
 * Holds a float array of coefficients, starting from a two-value default. Equality and hashing
 * follow the array contents, and toString prints them in a bracketed block.
 */
package cn.obronex.vr.runscene.intf;

import java.util.Arrays;

public class Coefficients {
    private static final float[] DEFAULT_COEFFICIENTS = new float[] {
            (float) 0.34,
        (float)0.55
    };

    private static final float[] ALT_COEFFICIENTS = new float[] {
            (float) 0.441,
            (float) 0.156,
    };

    /**
     * The default is cloned so changes through getValues never reach the shared constant.
     */
    private float[] values = DEFAULT_COEFFICIENTS.clone();

    public void setValues(float[] values) {
        // Input is cloned so later caller changes do not leak in, and null becomes an empty array
        // rather than a null field.
        if (values != null) {
            this.values = values.clone();
        } else {
            this.values = new float[0];
        }
    }

    /**
     * Returns the internal array itself, so writes through it change this object and its hashCode.
     */
    public float[] getValues() {
        return values;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (object == this) {
            return true;
        } else if (!(object instanceof Coefficients)) {
            return false;
        }

        Coefficients other = (Coefficients) object;
        return Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        // With values 0.34 and 0.55 this yields "{\n  coefficients: [0.34, 0.55],\n}", and an
        // empty array gives "[]".
        final StringBuilder result = new StringBuilder();
        result.append("{\n");
        result.append("  coefficients: [");
        for (int i = 0; i < values.length; ++i) {
            result.append(Float.toString(values[i]));
            if (i < values.length - 1) {
                result.append(", ");
            }
        }
        result.append("],\n");
        result.append('}');

        return result.toString();
    }
}
