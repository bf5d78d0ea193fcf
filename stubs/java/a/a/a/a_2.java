// Stand-in for the Universal Tween Engine's Linear equation under its obfuscated name a.a.a.a_2 (a = INOUT).
package a.a.a;

public class a_2 {
    public static final a_2 a = new a_2();

    /** the eased progress for a linear progress t in 0..1 */
    public float compute(float t) {
        return t;
    }
}
