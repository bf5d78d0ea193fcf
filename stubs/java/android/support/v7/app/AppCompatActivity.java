// Stand-in for appcompat's AppCompatActivity: a FragmentActivity with the support fragment manager.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
