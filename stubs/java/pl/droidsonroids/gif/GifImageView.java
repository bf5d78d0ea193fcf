// Stand-in for android-gif-drawable's GifImageView: an ImageView whose android:src GIF becomes a GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int source = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (source != 0) {
            try {
                setImageDrawable(new GifDrawable(getResources(), source));
            } catch (IOException e) {
                // Not a GIF: the plain drawable ImageView loaded stays.
            }
        }
    }
}
