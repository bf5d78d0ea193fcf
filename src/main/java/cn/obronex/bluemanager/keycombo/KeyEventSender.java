/*
 * Delivers one key code and action pair to the listener held by KeyDispatcher, on the main thread.
 * The constructor stores the pair and builds a main-looper Handler. send() packs the pair into
 * arg1 and arg2 of a Message. handleMessage looks up the listener only when the message runs, so a
 * listener registered after send() still receives the event, and the event is dropped if none is
 * set.
 */
package cn.obronex.bluemanager.keycombo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.obronex.bluemanager.callback.StateListener;
import cn.obronex.bluemanager.manager.KeyDispatcher;

public class KeyEventSender {
    private Handler handler;
    private KeyDispatcher router;

    private KeyEventSender(){

    }
    private int keyCode;
    private int action;

    public KeyEventSender(Context context,int keyCode,int action){
        this.keyCode = keyCode;
        this.action = action;
        router = KeyDispatcher.getInstance(context);
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                StateListener stateListener = router.getCallback();
                if(stateListener != null){
                    stateListener.onStateChanged(msg.arg1,msg.arg2);
                }
            }
        };
    }

    public void send(){

        Message msg = new Message();
        msg.arg1 = keyCode;
        msg.arg2 = action;
        handler.sendMessage(msg);

    }
}
