/*
 * Immutable pair of two values compared by value: two pairs are equal when both components are
 * equal under Objects.equals, with nulls included.
 */
package cn.obronex.util;

import java.util.Objects;

public class Pair2<F, S> {

    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Pair2) {
            Pair2 p = (Pair2) o;
            return Objects.equals(p.first, first) && Objects.equals(p.second, second);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR of the component hashes keeps equal pairs hashing alike; a null component counts as
        // 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }

}
