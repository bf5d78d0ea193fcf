// Stand-in for the Universal Tween Engine's Tween under its obfuscated name a.a.c_2: static a(target, type,
// duration) = to(...), a(equation) = ease, b(value) = target. The target is its own accessor (a.a.d_2).
package a.a;

public class c_2 extends a_2<c_2> {
    final d_2<Object> accessor;
    final Object target;
    final int type;
    a.a.a.a_2 equation = a.a.a.a_2.a;
    float[] start = new float[4], end = new float[4];
    int count;

    @SuppressWarnings("unchecked")
    c_2(Object target, int type, float duration) {
        this.accessor = (d_2<Object>) target;
        this.target = target;
        this.type = type;
        this.duration = duration;
    }

    public static c_2 a(Object target, int type, float duration) {
        return new c_2(target, type, duration);
    }

    public c_2 a(a.a.a.a_2 equation) {
        this.equation = equation;
        return this;
    }

    public c_2 b(float... values) {
        end = values.clone();
        return this;
    }

    @Override
    protected void initialize() {
        count = accessor.a(target, type, start);
    }

    @Override
    protected void apply(float progress) {
        float t = equation.compute(progress);
        float[] values = new float[count];
        for (int i = 0; i < count; i++) values[i] = start[i] + (end[Math.min(i, end.length - 1)] - start[i]) * t;
        accessor.b(target, type, values);
    }
}
