/*
 * Keeps one OpenGL texture id per image source, in source order, and binds slot i to texture unit
 * i. loadTextures creates the ids on the first load; on later loads it reuses, replaces or deletes
 * them to match the new source count. Slots without an image hold the emptyColor placeholder,
 * which bind skips and deleteTextureId never deletes. setTexture with null deletes and forgets
 * every id.
 */
package vr.obronex.runscene.d.a.a.c.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import vr.obronex.runscene.gl.TextureUtils;
import vr.obronex.runscene.image.BitmapLoader;
import vr.obronex.runscene.image.ImageSource;

public class TextureSlots {

    private ArrayList<Integer> textureIds = new ArrayList<Integer>();

    /**
     * Optional sampler uniform locations, indexed by texture unit; they stay until a non-null list
     * replaces them.
     */
    private ArrayList<Integer> uniformLocations;

    // placeholder id for a slot without a texture
    private final int emptyColor = 0xff7cc952;

    private int currentTexture;

    private int textureUnit = 0;

    private Iterator<Integer> textureIterator;

    private void loadTextures(Context context, ImageSource[] sources) {
        // On the first load each source adds exactly one entry, so indices line up with sources
        // even when a path is blank or loading throws IOException.
        if (textureIds.isEmpty()) {
            for (int i = 0; i < sources.length; i++) {
                try {
                    // type 3 carries a ready texture id
                    if(sources[i].getType()==3){
                        textureIds.add(sources[i].getFlags());
                    }else{
                        if(sources[i].getPath().trim().isEmpty()){
                            textureIds.add(emptyColor);
                            continue;
                        }
                        Bitmap bitmap = BitmapLoader.loadBitmap(context, sources[i]);
                        textureIds.add(TextureUtils.createTexture(context, bitmap));
                    }
                } catch (IOException e) {
                    textureIds.add(emptyColor);
                    e.printStackTrace();
                }
            }
        } else {
            // A later load first deletes the ids beyond the new source count; going from 3 sources
            // to 1 deletes entry 2 and then entry 1.
            for (int i = textureIds.size() - 1; i >= sources.length; i--) {
                deleteTextureId(textureIds.remove(i));
            }

            for (int i = 0; i < sources.length; i++) {
                // When the list grows, the new slots start as placeholders, and the branch below
                // gives them new textures.
                if (i >= textureIds.size()) {
                    textureIds.add(emptyColor);
                }
                try {
                    if (sources[i].getType() == 3) {
                        textureIds.set(i, sources[i].getFlags());
                    } else {
                        if (sources[i].getPath().trim().isEmpty()) {
                            textureIds.set(i, emptyColor);
                            continue;
                        }
                        // A placeholder slot gets a new texture, while a slot with a real id
                        // passes that id to loadTexture along with the new bitmap.
                        if(textureIds.get(i)==emptyColor){
                            Bitmap bitmap = BitmapLoader.loadBitmap(context, sources[i]);
                            textureIds.set(i, TextureUtils.createTexture(context, bitmap));
                        }else {
                            Bitmap bitmap = BitmapLoader.loadBitmap(context, sources[i]);
                            textureIds.set(i, TextureUtils.loadTexture(context, bitmap, textureIds.get(i)));
                        }
                    }
                } catch (IOException e) {
                    // On failure the old id is deleted before the slot becomes a placeholder.
                    deleteTextureId(textureIds.get(i));
                    textureIds.set(i, emptyColor);
                    e.printStackTrace();
                }
            }
        }
    }

    public void setTexture(Context context, ImageSource source) {
        // release only deletes the GL textures; clearing the list afterwards makes hasTextures
        // false, so the nodes skip drawing.
        if (source == null) {
            release();
            textureIds.clear();
            return;
        }
        loadTextures(context, new ImageSource[]{source});
    }

    public void setTextures(Context context, ImageSource[] sources, ArrayList<Integer> uniformLocations) {
        if (uniformLocations != null) {
            this.uniformLocations = uniformLocations;
        }
        loadTextures(context, sources);
    }

    public boolean hasTextures() {
        return !textureIds.isEmpty();
    }

    public void bind() {
        // The unit advances for placeholders too, so slot i always uses texture unit i and
        // uniformLocations entry i; that list therefore needs an entry for every slot index that
        // holds a real texture.
        textureUnit = 0;
        textureIterator = textureIds.iterator();
        while (textureIterator.hasNext()) {
            currentTexture = textureIterator.next();
            if (currentTexture != emptyColor) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
                // Point the sampler at this texture unit
                if (uniformLocations != null) {
                    GLES20.glUniform1i(uniformLocations.get(textureUnit), textureUnit);
                }
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentTexture);
            }
            ++textureUnit;
        }
    }

    /**
     * Deletes every listed id, including ids that came from type 3 sources, but leaves the list
     * itself unchanged.
     */
    public void release() {
        textureIterator = textureIds.iterator();
        while (textureIterator.hasNext()) {
            currentTexture = textureIterator.next();
            deleteTextureId(currentTexture);
        }
    }

    /** The placeholder and id 0 are never passed to deleteTexture. */
    private void deleteTextureId(int id) {
        if (id != emptyColor && id != 0) {
            TextureUtils.deleteTexture(id);
        }
    }
}
