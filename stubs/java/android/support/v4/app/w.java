// Stand-in for the support library's FragmentTransaction under its obfuscated name w: the same transaction as
// FragmentTransaction.
package android.support.v4.app;

public class w extends FragmentTransaction {
    w(android.app.FragmentTransaction transaction) {
        super(transaction);
    }
}
