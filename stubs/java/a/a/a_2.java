// Stand-in for the Universal Tween Engine's BaseTween under its obfuscated name a.a.a_2: time keeping, the
// callback and start/kill (a(manager) = start, e() = kill).
package a.a;

public abstract class a_2<T> {
    /** callback event types */
    public static final int BEGIN = 1, COMPLETE = 8;
    protected float duration, elapsed;
    protected e_2 callback;
    protected boolean started, finished, killed;

    @SuppressWarnings("unchecked")
    public T a(e_2 callback) {
        this.callback = callback;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T a(g manager) {
        manager.tweens.add(this);
        return (T) this;
    }

    public void e() {
        killed = true;
    }

    /** advances by delta seconds; returns true when the tween is over */
    boolean update(float delta) {
        if (killed || finished) return true;
        if (!started) {
            started = true;
            initialize();
        }
        elapsed = Math.min(duration, elapsed + delta);
        apply(duration <= 0 ? 1 : elapsed / duration);
        if (elapsed >= duration) {
            finished = true;
            if (callback != null) callback.a(COMPLETE, this);
        }
        return finished;
    }

    protected abstract void initialize();

    protected abstract void apply(float progress);
}
