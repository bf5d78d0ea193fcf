package cn.obronex.vr.render.shader2;

/**
 * Common surface of the two texture shaders so TextureHolder can swap them at run time.
 */
interface Transparency{

	public abstract float getTransparency();
	public abstract void setTransparency(float transparency);
	
	
	// creates the shader program
	public abstract void init();
	
	// releases the shader program
	public abstract void dispose();
	
}
