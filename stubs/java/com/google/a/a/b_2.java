// Stand-in for Guava's Optional under its obfuscated name com.google.a.a.b_2.
package com.google.a.a;

public final class b_2<T> {
    private static final b_2<Object> ABSENT = new b_2<>(null);
    private final T value;

    private b_2(T value) {
        this.value = value;
    }

    /** of: the value must not be null. */
    public static <T> b_2<T> a(T value) {
        if (value == null) throw new NullPointerException();
        return new b_2<>(value);
    }

    /** fromNullable. */
    @SuppressWarnings("unchecked")
    public static <T> b_2<T> b(T value) {
        return value == null ? (b_2<T>) ABSENT : new b_2<>(value);
    }

    /** absent. */
    public static <T> b_2<T> e() {
        return b(null);
    }

    /** isPresent. */
    public boolean b() {
        return value != null;
    }

    /** get: throws when absent. */
    public T c() {
        if (value == null) throw new IllegalStateException("Optional.get() cannot be called on an absent value");
        return value;
    }

    /** orNull. */
    public T d() {
        return value;
    }
}
