/*
 * Holds one process-wide PinyinDecoderService and the ImeSession built on its decoder. init must
 * run before getInputSession or getCallback, because both read these static fields.
 */
package cn.obronex.vrkeyboard.base;

import android.content.Context;

public class ImeHolder {
    private static PinyinDecoderService decoderService;
    private static ImeSession inputSession;

    public static void init(Context mContext)
    {
        decoderService = new PinyinDecoderService(mContext);
        inputSession = new ImeSession(decoderService.getPinyinDecoderServiceApi());
    }

    public static ImeSession getInputSession()
    {
        return inputSession;
    }

    public static ImeCallback getCallback()
    {
        return inputSession.getCallback();
    }

}
