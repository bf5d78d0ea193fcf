// Stand-in for the support library's FragmentTransaction under its obfuscated name w: the same transaction as
// FragmentTransaction; the chained calls that callers keep as a w return it under that name.
package android.support.v4.app;

public class w extends FragmentTransaction {
    w(android.app.FragmentTransaction transaction) {
        super(transaction);
    }

    @Override
    public w a(int containerViewId, Fragment fragment, String tag) {
        super.a(containerViewId, fragment, tag);
        return this;
    }

    @Override
    public w a(String name) {
        super.a(name);
        return this;
    }

    @Override
    public w a(int enter, int exit, int popEnter, int popExit) {
        super.a(enter, exit, popEnter, popExit);
        return this;
    }
}
