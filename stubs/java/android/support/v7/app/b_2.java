// Stand-in for appcompat's AppCompatActivity under its obfuscated name b_2: a FragmentActivity with the support fragment
// manager (e()); AppCompatActivity extends it, so both names meet on one activity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class b_2 extends FragmentActivity {
}
