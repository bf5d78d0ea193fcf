/*
 * Bundles a DecodingInfo created over the given engine with the current ImeCallback. setCallback
 * replaces the callback and ImeHolder reads it back, while the view cache is only created here.
 */
package cn.obronex.vrkeyboard.base;

import cn.obronex.vrkeyboard.obj.VrKeyboardView;

import java.util.HashMap;
import java.util.Map;

public class ImeSession
{
	private Map<String, VrKeyboardView> viewCache;

	private ImeCallback callback;
	public DecodingInfo decodingInfo;

	public ImeSession(DecodingEngine decodingEngine)
	{
		this.decodingInfo = new DecodingInfo(decodingEngine);
		this.viewCache = new HashMap<>();
	}

	public void clear()
	{
	}

	protected ImeCallback getCallback()
	{
		return callback;
	}

	public void setCallback(ImeCallback callback)
	{
		if (this.callback != callback)
		{
			this.callback = callback;
		}
	}
}
