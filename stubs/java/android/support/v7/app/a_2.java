// Stand-in for appcompat's AlertDialog under its obfuscated name a_2; a_3 is its Builder, the same as AlertDialog.Builder.
package android.support.v7.app;

import android.content.Context;

public class a_2 extends AlertDialog {
    public static class a_3 extends AlertDialog.Builder {
        public a_3(Context context) {
            super(context);
        }
    }
}
