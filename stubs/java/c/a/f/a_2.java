// Stand-in for RxJava's GroupedObservable under its obfuscated name c.a.f.a_2: a c_2 over one
// io.reactivex.observables.GroupedObservable, f() giving its key.
package c.a.f;

import io.reactivex.observables.GroupedObservable;

public class a_2<K, T> extends c.a.c_2<T> {
    private final K key;

    public a_2(GroupedObservable<K, T> group) {
        super(group);
        key = group.getKey();
    }

    public K f() { return key; }
}
