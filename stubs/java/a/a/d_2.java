// Stand-in for the Universal Tween Engine's TweenAccessor under its obfuscated name a.a.d_2: a = getValues (returns
// the count), b = setValues.
package a.a;

public interface d_2<T> {
    int a(T target, int tweenType, float[] returnValues);

    void b(T target, int tweenType, float[] newValues);
}
