// Stand-in for android-gif-drawable's GifDrawable: shows the GIF's first frame, decoded by BitmapFactory; the frame
// delays are read from the GIF blocks for the duration. Three members keep their obfuscated names: a(int) (called as
// a(0) before start()), b(int) (the bitmap of frame i) and c() (called when a loading GIF is hidden); each acts as the
// stand-in always had it.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable implements Animatable {
    private final int duration;
    private boolean running;

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        this(assets.open(assetName));
    }

    public GifDrawable(Resources resources, int id) throws IOException {
        this(resources.openRawResource(id));
    }

    GifDrawable(InputStream stream) throws IOException {
        this(read(stream));
    }

    private GifDrawable(byte[] gif) throws IOException {
        super(null, firstFrame(gif));
        duration = duration(gif);
    }

    private static byte[] read(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = stream) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }

    private static Bitmap firstFrame(byte[] gif) throws IOException {
        Bitmap frame = gif.length > 13 && gif[0] == 'G' && gif[1] == 'I' && gif[2] == 'F'
                ? BitmapFactory.decodeByteArray(gif, 0, gif.length) : null;
        if (frame == null) {
            throw new IOException("Not a GIF image");
        }
        return frame;
    }

    /** Adds up the delays of the graphic control extensions, walking the GIF block by block. */
    private static int duration(byte[] gif) {
        int total = 0;
        int i = 13 + ((gif[10] & 0x80) != 0 ? 3 << ((gif[10] & 7) + 1) : 0);
        while (i + 9 < gif.length && gif[i] != 0x3B) {
            if (gif[i] == 0x21) {
                if ((gif[i + 1] & 0xFF) == 0xF9) {
                    total += ((gif[i + 4] & 0xFF) | (gif[i + 5] & 0xFF) << 8) * 10;
                }
                i += 2;
            } else if (gif[i] == 0x2C) {
                int flags = gif[i + 9];
                i += 11 + ((flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0);
            } else {
                break;
            }
            while (i < gif.length && gif[i] != 0) {
                i += (gif[i] & 0xFF) + 1;
            }
            i++;
        }
        return total;
    }

    public void recycle() {
        running = false;
        getBitmap().recycle();
    }

    /** Seeking stays on the first frame, the only one shown. */
    public void a(int position) {
        invalidateSelf();
    }

    public Bitmap b(int index) {
        return getBitmap().copy(getBitmap().getConfig(), false);
    }

    public void c() {
        stop();
    }

    public int getNumberOfFrames() {
        return 1;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!getBitmap().isRecycled()) {
            super.draw(canvas);
        }
    }
}
