// Stand-in for the Universal Tween Engine's TweenCallback under its obfuscated name a.a.e_2 (a = onEvent).
package a.a;

public interface e_2 {
    void a(int type, a_2<?> source);
}
