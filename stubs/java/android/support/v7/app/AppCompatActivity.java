// Stand-in for appcompat's AppCompatActivity: the same activity as its obfuscated name b_2, a FragmentActivity.
package android.support.v7.app;

public class AppCompatActivity extends b_2 {
}
