package cn.obronex.vr.fade;

import aurelienribon.tweenengine.TweenAccessor;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.render.shader.PictureShader;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.runscene.math.RSMatrix4;

import com.badlogic.gdx.backends.android.y;
import com.badlogic.gdx.graphics.Texture;

/**
 * A dimming sprite drawn with its own camera, so it does not depend on the camera the caller
 * passes to render. Its alpha is set through the Fadeable methods.
 */
public class FadeMask extends Chartlet implements TweenAccessor<Fadeable>, Fadeable {

	private float alpha;
	/**
	 * True until the first setAlpha call. FadeController calls setAlpha(1f) right after
	 * construction.
	 */
	private boolean fadedIn=true;
	private y camera;
	public FadeMask(SceneHost host, SpriteModel sprite, ModelTransform transform) {
		super(host, sprite, transform);
		camera=new y();
		setScaleMode(1);
		getTransform().translateAbsolute(0, 0, -100);
		com.badlogic.gdx.graphics.Pixmap pixmap = new com.badlogic.gdx.graphics.Pixmap(1, 1, com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888);

		pixmap.setColor(com.badlogic.gdx.graphics.Color.rgba8888(0, 0, 0, 0.8f));
		pixmap.fill();
		setGdxTexture(new Texture(pixmap));
		pixmap.dispose();
		getEngine().materials.first().set(new com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute(0));
		camera.position.set(0,0,0);
		camera.up.set(0,1,0);
		camera.lookAt(0,0,-1);
		camera.near = 0.01f;
		camera.far=100000;
		camera.a(new RSMatrix4());
		RSMatrix4 s=new RSMatrix4();
		// The cast makes this float division: if both sides are integers, 1920/1080 gives 1.78
		// rather than 1. Near and far come from the camera fields just set, so the camera and the
		// projection agree.
		s.setToProjection(camera.near, camera.far, 67, (float) com.badlogic.gdx.Gdx.graphics.getWidth() / com.badlogic.gdx.Gdx.graphics.getHeight());
		camera.b(s);
		camera.update();


	}

	@Override
	public float getAlpha() {
		return alpha;
	}

	@Override
	public int getValues(Fadeable object, int tweenType, float[] tweenValues) {
		// Writes the single animated value, alpha, into slot 0 and returns 1. Method setValues reads the
		// same slot back.
		tweenValues[0] = object.getAlpha();
		return 1;
	}

	@Override
	public void setAlpha(float alpha) {
		this.alpha = alpha;
		// 0.1 splits the two states. FadeController's hiddenAlpha 0.01 falls below it and
		// shownAlpha 1 falls above it.
		if (alpha <= 0.1) {
			fadedIn=false;
			setRenderable(false);
		} else {
			fadedIn=true;
			setRenderable(true);
		}
	}

	// Draws the mask with its own camera, then restores the caller's camera if one was given
	public void render(com.badlogic.gdx.graphics.g3d.ModelBatch batch, y camera, com.badlogic.gdx.graphics.g3d.Shader shader) {
		// Alpha reaches the shader only for this draw and is set back to 1 afterwards, so later
		// draws with the same shader are not limited by it.
		if (shader instanceof PictureShader) {
			((PictureShader) shader).setMaxAlpha(alpha);
		}
		if(camera==null) {
			batch.begin(this.camera);
			batch.render(getEngine(), shader);
			batch.end();
		}else{
			batch.end();
			batch.begin(this.camera);
			batch.render(getEngine(), shader);
			batch.end();
			batch.begin(camera);
		}
		if (shader instanceof PictureShader) {
			((PictureShader) shader).setMaxAlpha(1);
		}
	}

	@Override
	public void setValues(Fadeable object, int tweenType, float[] newValues) {
		// Reads slot 0, matching the single value written by getValues.
		object.setAlpha(newValues[0]);
	}
	/**
	 * Sets renderability to the fadedIn flag recorded by the last setAlpha, as setAlpha itself
	 * does.
	 */
	public void applyFadeState() {
		setRenderable(fadedIn);
	}
}
