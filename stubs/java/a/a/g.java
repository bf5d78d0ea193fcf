// Stand-in for the Universal Tween Engine's TweenManager under its obfuscated name a.a.g: a(delta) = update
// (tweens move and finished or killed ones leave), a() = killAll.
package a.a;

import java.util.ArrayList;
import java.util.List;

public class g {
    final List<a_2<?>> tweens = new ArrayList<>();

    public void a(float delta) {
        for (a_2<?> tween : new ArrayList<>(tweens)) if (tween.update(delta)) tweens.remove(tween);
    }

    public void a() {
        for (a_2<?> tween : tweens) tween.e();
        tweens.clear();
    }
}
