/*
 * Keeps a lazily created singleton stack of scene nodes and runs every scene change through a fade
 * transition. The push, pop, navigate and pop-to-root methods edit the current stack first and
 * then call startScene. startScene fades an overlay in, then posts to the UI thread, where it
 * destroys the outgoing node if asked, makes the target current, binds and optionally starts it,
 * fades back out and notifies the listener. The switching flag stays set for the whole transition,
 * and every navigation method except pushSceneByTag and switchToTag returns early while it is set.
 * Only index 0 maps to its own stack; any other index resolves to whichever stack is current.
 */
package cn.obronex.vr.control;

import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.SceneNode;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.fade.FadeController;

import java.util.Stack;

/**
 * 界面栈
 */

public class SceneStack {
    /**
     * Created by the first getInstance call and cleared by reset, so the getInstance call after a
     * reset builds a new, empty stack.
     */
    private static SceneStack instance;
    private int index;
    /**
     * True from the start of startScene until the fade-out callback runs.
     */
    private boolean switching;

    private Stack<SceneNode> mainStack = new Stack<>();

    //当前切换的Stack
    private Stack<SceneNode> currentStack = mainStack;

    private SceneStack() {
    }

    public static SceneStack getInstance() {
        if (instance == null) {
            instance = new SceneStack();
        }
        return instance;
    }

    private void startScene(final SceneHost host, final String tag, final PlaybackState transition,
                            final SceneSwitchListener l, final boolean destroyPrevious, final boolean callOnStart) {
        switching = true;
        // The first callback runs when the fade-in finishes. It swaps in a second callback, so
        // that when the fade-out completes the overlay is disabled and switching is cleared.
        // Registering it before fadeIn is called, further down, means the fade cannot complete
        // with no callback set.
        ComponentRegistry.initViews().setFadeCallback(new FadeController.FadeCallback() {
            @Override
            public void onComplete() {
                ComponentRegistry.initViews().setFadeCallback(
                        new FadeController.FadeCallback() {
                            @Override
                            public void onComplete() {
                                ComponentRegistry.initViews().setEnabled(false);
                                switching = false;
                            }
                        });
                host.postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Read before setCurrentNode, so from names the outgoing scene for both
                        // onDestroy and the listener.
                        String from = host.getGraph().getCurrentNode().name;
                        if (destroyPrevious) {// onDestroy之前的scene
                            host.getGraph().getNode(from).onDestroy();
                        }
                        //navigateTo
                        host.getGraph().setCurrentNode(tag);
                        SceneNode root = host.getGraph().getCurrentNode();
                        // Pops and switchToTag pass null here, which leaves the node's existing
                        // hit target in place.
                        if (transition!=null)
                            root.setHitTarget(transition);

                        ComponentRegistry.fadeOutFuView().bindSceneHandler(root);
                        if (callOnStart) {
                            //onStart顺位于resetLayout
                            root.onStart();
                        }
                        ComponentRegistry.initViews().fadeOut(ComponentRegistry.showFuView(), AlphaController.fadeOutMs);
                        if (l != null) {
                            l.onSceneSwitched(from, tag);
                        }
                    }
                });
            }
        });
        ComponentRegistry.initViews().fadeIn(ComponentRegistry.showFuView(), AlphaController.fadeInMs);
        ComponentRegistry.initViews().setEnabled(true);
    }

    public Stack<SceneNode> getStack(int index) {
        Stack<SceneNode> stack;
        // Index 0 gives mainStack, and any other index gives the stack that is current at that
        // moment. For example, setIndex(0) followed by setIndex(1) still resolves to mainStack.
        switch (index) {
            case 0:
                stack = mainStack;
                break;
            default:
                stack = currentStack;
                break;
        }
        return stack;
    }

    public void pushToStack(int index, SceneNode data) {
        getStack(index).push(data);
    }


    public interface SceneSwitchListener {
        public void onSceneSwitched(String fromTag, String toTag);
    }

    public void popScene(final SceneHost host) {
        popScene(host, null);
    }


    public void popScene(final SceneHost host, SceneSwitchListener l) {
        popScene(host, l, true);
    }

    /**
     * @param l             监听切换
     * @param callStartWhen 是否调用onStart
     */
    public void popScene(final SceneHost host, SceneSwitchListener l, boolean callStartWhen) {
        // At least two entries are needed so that a scene remains after the pop. For example, with
        // [A, B], B is popped, A is set running, and the transition goes to A with the outgoing
        // scene destroyed.
        if (switching || currentStack.size() <= 1)
            return;
        currentStack.pop();
        currentStack.peek().getHitTarget().setState(PlaybackState.STATE_RUNNING);
        startScene(host, currentStack.peek().name, null, l, true, callStartWhen);
    }

    public void pushScene(final SceneHost host, PlaybackState sd) {
        pushScene(host, sd, true);
    }

    /**
     * @param destroyPrevious 是否销毁之前的场景
     */
    public void pushScene(final SceneHost host, PlaybackState sd, boolean destroyPrevious) {

        if (switching)
            return;
        final String key = sd.getTarget();
        // An empty target only prints a stack trace; the push and the transition still go ahead.
        if (key.isEmpty())
            new Exception("SceneData的Tag不能为空，请检查").printStackTrace();
        // The node is pushed before the fade begins, so the stack already shows the target while
        // the transition runs.
        currentStack.push(host.getGraph().getNode(key));
        startScene(host, key, sd, null, destroyPrevious, true);
    }

    public void pushSceneByTag(final SceneHost host, String tag) {
        currentStack.push(host.getGraph().getNode(tag));
    }

    /**
     * 压到tag这
     */
    public void navigateTo(final SceneHost host, String tag, PlaybackState sd) {
        if (switching)
            return;
        SceneNode data = host.getGraph().getNode(tag);
        // indexOf matches by equals. With [A, B, C] and tag B, i is 1, so indices 2 and then 1 are
        // removed, leaving [A], and B is pushed again, giving [A, B]. A tag not on the stack is
        // simply pushed on top.
        int i = currentStack.indexOf(data);
        if (i == -1) {
            currentStack.push(host.getGraph().getNode(tag));
            startScene(host, tag, sd, null, true, true);
        } else {
            for (int j = currentStack.size() - 1; j >= i; j--) {
                currentStack.remove(j);
            }
            currentStack.push(host.getGraph().getNode(tag));
            startScene(host, tag, sd, null, true, true);
        }
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        currentStack = getStack(index);
    }

    public void reset() {
        // Clears only the static reference; callers that still hold the old object keep using its
        // stacks.
        instance = null;
    }

    public void popToRoot(final SceneHost host) {
        if (switching || currentStack.size() <= 1)
            return;
        // Pops down to the bottom entry, then restarts it through switchToTag with no transition
        // data.
        while (currentStack.size() > 1) {
            currentStack.pop();
        }
        switchToTag(host, currentStack.peek().name);
    }

    public void switchToScene(final SceneHost host, PlaybackState sd) {
        navigateTo(host, sd.getTarget(), sd);
    }

    public void switchToTag(final SceneHost host, final String tag) {
        startScene(host, tag, null, null, true, true);
    }


    public SceneNode peekScene(int stackId) {
        return getStack(stackId).peek();
    }

    public Stack<SceneNode> getCurrentStack() {
        return getStack(index);
    }

    public SceneNode getCurrentScene() {
        // Goes through getInstance rather than this, so after a reset it reads the new instance.
        return getInstance().peekScene(getInstance().getIndex());
    }

    public boolean isSwitching() {
        return switching;
    }

    public void printStackInfo() {
        StringBuilder sb = new StringBuilder();
        Logger.error("----------------场景栈信息 ScreenStack----------------");
        sb.append("当前栈:");
        sb.append(getIndex());
        Stack<SceneNode> stack;
        // Only stack 0 is listed, whatever the current index is; the index itself is printed just
        // before.
        stack = getStack(0);
        sb.append("0 STACK_WEB : ");
        for (SceneNode v : stack) {
            sb.append("[");
            sb.append(v.name);
            sb.append("] ");
        }
        Logger.error(sb.append("\n").toString());
    }
}
