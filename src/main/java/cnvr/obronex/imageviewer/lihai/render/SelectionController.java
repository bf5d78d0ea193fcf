/*
 * Tracks which scene node the gaze is on and drives the hover, leave and click feedback for it.
 * isInteractable is the entry point for each hit test: it tunes the shared
 * ComponentRegistry.renderer from a GameConfig placement, hands the highlight from the previous
 * target to the new one through deactivate and activate, and sends a pending press through click.
 * applyMode and resolveMode turn these changes into event codes 0, 1 or 100 dispatched on the
 * node. The state lives in the currentTarget and lastTarget fields and in static GameConfig,
 * SceneConfig and ImageViewerScene.sceneHelper fields.
 */
package cnvr.obronex.imageviewer.lihai.render;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.Interactive;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.banner.item.BannerItem2;
import cn.obronex.vr.banner.item.ItemHolder;
import cn.obronex.vr.banner.item.SimpleItemHolder;
import cn.obronex.vr.scene.node.FrameNode;
import cn.obronex.vr.scene.node.GroupProvider;
import cn.obronex.vr.scene.node.ListNodeGroup;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.scene.node.OverlayGroup;
import cn.obronex.vr.a.a.link.Linkable;
import cn.obronex.vr.a.a.link.LinkedPage;
import cn.obronex.vr.a.a.page.PageScale;
import cn.obronex.vr.a.a.page.PageScene;
import cn.obronex.vr.selection.GroupItem;
import cn.obronex.vr.a.a.state.StateBusy;
import cn.obronex.vr.a.a.state.StateIdle;
import cn.obronex.vr.a.a.state.StateReady;
import cn.obronex.vr.runscene.BoundingBox;
import cn.obronex.vr.runscene.SceneConfig;
import cn.obronex.vr.runscene.SceneController;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vrkeyboard.component.ViewMarker;
import cnvr.obronex.imageviewer.lihai.scene2.Attachable;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import com.badlogic.gdx.math.collision.Ray;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择触发器
 */
public class SelectionController implements Interactive {

    /**
     * Takes the node under the gaze, or null, and returns whether a node is targeted. It works in
     * three steps: tune the renderer, move the highlight from the previous target to the new one,
     * then deliver any pending press.
     */
    @Override
    public boolean isInteractable(SceneNode hit) {
        // Only these three types take their timings from a Placement: ViewMarker and PageScale use
        // kind 0, and an IndexedModel uses its cache key, with unknown keys falling back to the
        // default.
        if (hit instanceof IndexedModel || hit instanceof ViewMarker || hit instanceof PageScale) {
            GameConfig.Placement placement;
            if (hit instanceof ViewMarker) {
                placement = GameConfig.getPlacement(0);
            } else if (hit instanceof PageScale) {
                placement = GameConfig.getPlacement(0);
            } else {
                placement = GameConfig.getPlacement(((IndexedModel) hit).getCacheKey());
            }
            float xPosition = placement.width;
            if (ImageViewerScene.sceneHelper.getMode() == 0) {
                ComponentRegistry.renderer.setEnabled(true);
            }
            // A negative width (panorama) skips the mode-based switch here and re-enables the
            // renderer further down.
            if (xPosition >= 0) {
                switch (ImageViewerScene.sceneHelper.getMode()) {
                    case 1:
                        ComponentRegistry.renderer.setEnabled(true);
                        break;
                    case 2:
                        ComponentRegistry.renderer.hide();
                        ComponentRegistry.renderer.setBufferTime(placement.depth);
                        ComponentRegistry.renderer.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }

            // Runs once per change of target rather than on every call. With defaultPlacement the
            // threshold becomes 500 / 1000 = 0.5, the charge duration 500, the stay time -1000 and
            // the buffer time 600, after which the helper is put in mode 2 and reset.
            if (lastTarget != hit) {
                ImageViewerScene.sceneHelper.updateGazeThreshold(placement.width / 1000F);
                ComponentRegistry.renderer.setChargeDuration(placement.height);
                ComponentRegistry.renderer.setStayTime(placement.left);
                ComponentRegistry.renderer.setBufferTime(placement.depth);
                ComponentRegistry.renderer.setLocked(false);
                ImageViewerScene.sceneHelper.setMode(2);
                ImageViewerScene.sceneHelper.reset();
                ComponentRegistry.renderer.setEnabled(false);
            }
            if (xPosition < 0) {
                ComponentRegistry.renderer.setEnabled(true);
            }
        } else {
            // Other nodes, and a null hit, get the animation duration as charge time and a fixed
            // buffer of 1000.
            ComponentRegistry.renderer.setChargeDuration(AlphaController.animDurationMs);
            ComponentRegistry.renderer.setBufferTime(1000);
            switch (ImageViewerScene.sceneHelper.getMode()) {
                case 1:
                    ComponentRegistry.renderer.setEnabled(true);
                    break;
                case 2:
                    ComponentRegistry.renderer.setEnabled(false);
                    break;
                default:
                    break;
            }
        }
        SceneNode previous;

        previous = this.currentTarget;

        if (hit != null) {

            // Moving between two nodes of the same group, banner item, linked parent or group item
            // sends only the leave event to the old node, so the shared group state is not torn
            // down before activate sets it again. Any other move fully deactivates the old node.
            if (hit != previous && previous != null) {
                if (previous instanceof GroupProvider && hit instanceof GroupProvider && ((GroupProvider) hit).getGroup() == ((GroupProvider) previous).getGroup() && hit != previous) {
                    applyMode(previous, 1);
                } else if (previous instanceof ItemHolder && hit instanceof ItemHolder && ((ItemHolder) hit).getItem() == ((ItemHolder) previous).getItem() && hit != previous) {
                    applyMode(previous, 1);
                } else if (previous instanceof Linkable && hit instanceof Linkable && ((Linkable) hit).getParent() == ((Linkable) previous).getParent()) {
                    applyMode(previous, 1);
                } else if (previous instanceof GroupItem && hit instanceof GroupItem && ((GroupItem) hit).getGroup() == ((GroupItem) previous).getGroup()) {
                    applyMode(previous, 1);
                } else {
                    deactivate(previous);
                }
            }

            // activate and click run on every call with a hit, including repeated calls on the
            // same node, so activate must be safe to repeat.
            this.currentTarget = hit;
            this.lastTarget = currentTarget;
            activate(this.currentTarget);
            click(hit);
            // Chartlet targets leave SceneConfig.enabled as it is; clear() sets it back to false.
            if (!(currentTarget instanceof Chartlet)) {
                SceneConfig.enabled = true;
            }
            return true;
        }

        // A press pending with no target is consumed here with nothing to receive it. lastTarget
        // is cleared so the next hit counts as a new target and retunes the renderer.
        click(null);
        clear();
        this.lastTarget = null;
        return false;
    }

    @Override
    @Deprecated
    public final boolean collectInteractables(BoundingBox bounds, ArrayList sources) {
        // Resolves the hit by bounds and passes the matching element of sources, or null when none
        // matched, to isInteractable.
        int indexOf = sources.indexOf(SceneController.findHitElement(bounds, sources));
        return isInteractable(indexOf >= 0 ? (SceneNode) sources.get(indexOf) : null);
    }

    @Override
    public boolean testIntersection(Ray ray, SceneNode sceneNode) {
        // Asks findHitElement about a one-element list and counts a hit only when it returns that
        // same node; a null node is never hit.
        boolean hit = false;

        if (sceneNode != null) {
            ArrayList sources = new ArrayList<>();
            sources.add(sceneNode);

            if (SceneController.findHitElement(ray, sources) == sceneNode) {
                hit = true;
            }
        }

        return hit;
    }

    @Override
    public SceneNode getTarget() {
        return this.currentTarget;
    }

    @Override
    public void clear() {
        // Does nothing without a current target, so repeated calls with no hit are cheap.
        // lastTarget is left to the caller.
        if (this.currentTarget != null) {
            deactivate(this.currentTarget);
            this.currentTarget = null;
            SceneConfig.enabled = false;
            Logger.info("leave");
            ComponentRegistry.renderer.hide();
            // Undoes the per-placement threshold set in isInteractable.
            ImageViewerScene.sceneHelper.setGazeThreshold(SceneConfig.scaleX);
        }
    }

    /**
     * A click of the select key, the gaze dwell or the trigger (KeyEventController's release of
     * 1005 sets resetPending on the page controller) goes to the node under the gaze, or is lost
     * when there is none; the dwell may fire again, as it may when no press is on its way (a
     * dwell's press dropped, or left pending on a page controller no longer shown).
     */
    private void click(SceneNode hit) {
        CameraStateHandler page = ComponentRegistry.fadeOutFuView().getSceneHandler();
        if (page.resetPending) {
            // Clearing both flags in one assignment consumes the press, so the same press is not
            // dispatched again on the next call.
            page.resetPending = page.inputEnabled = false;
            ComponentRegistry.renderer.setFired(false);
            applyMode(hit, 100);
        } else if (!page.inputEnabled) {
            ComponentRegistry.renderer.setFired(false);
        }
    }

    private void applyMode(Pickable hit, int i) {
        // A null or non-SceneNode hit, or one without bounds, gets no event, which is how a press
        // with no target is dropped.
        if (hit instanceof SceneNode && ((SceneNode) hit).getBounds() != null) {
            hit.dispatchEvent(resolveMode(hit, i));
        }
    }

    // 0 is sent on activation, 1 on deactivation
    private int resolveMode(Pickable hit, int i) {
        int mode;
        switch (i) {
            case 0:
                // Placement-driven types show the renderer only if it is not already visible;
                // other pickable nodes show it on every activation.
                if (!(hit instanceof IndexedModel) && !(hit instanceof ViewMarker) && !(hit instanceof PageScale)) {
                    if (hit.isPickable()) {
                        ComponentRegistry.renderer.show();
                    }
                } else if (!ComponentRegistry.renderer.visible && hit.isPickable()) {
                    ComponentRegistry.renderer.show();
                }
                // IndexedModel shows index 1 on hover, 0 on leave and 2 on a click.
                if (hit instanceof IndexedModel) {
                    ((IndexedModel) hit).setIndex(1, false);
                }
                // A hovered banner item pauses and resumes when the gaze leaves.
                if (hit instanceof SimpleItemHolder) {
                    (((SimpleItemHolder) hit).getItem()).setPaused(true);
                }
                mode = 0;
                break;
            case 1:
                if (hit.isPickable()) {
                    ComponentRegistry.renderer.hide();
                }
                if (hit instanceof IndexedModel) {
                    ((IndexedModel) hit).setIndex(0, false);
                }
                if (hit instanceof SimpleItemHolder) {
                    (((SimpleItemHolder) hit).getItem()).setPaused(false);
                }
                mode = 1;
                break;
            case 100:
                // A click on a disabled node, or on one that is not a SceneNode, falls through to
                // the default and is sent as a leave event (1).
                if (hit instanceof SceneNode && hit.isEnabled()) {
                    if (hit.isPickable()) {
                        ComponentRegistry.renderer.hide();
                    }
                    if (hit instanceof IndexedModel) {
                        ((IndexedModel) hit).setIndex(2, false);
                    }
                    mode = 100;
                    break;
                }
            default:
                mode = 1;
                break;
        }
        return mode;
    }

    /**
     * Puts the node, and its group, banner, linked items or overlay, back in the idle state,
     * mirroring activate. A GroupItem's group is refreshed. The instanceof checks run in order, so
     * a node matching several types gets only the first branch, but the leave event is sent for
     * every type.
     */
    private void deactivate(SceneNode node) {
        if (node != null) {
            // An Attachable must also be a Chartlet, or the cast throws.
            if (node instanceof Attachable) {
                ((Chartlet) node).setStrategyType(StateIdle.idleCode);
                (((Attachable) node).getNode()).setStrategyType(StateIdle.idleCode);
            } else if (node instanceof PageScene) {
                GameConfig.setInteractive(true);
            } else if (node instanceof GroupProvider) {
                NodeGroup group = ((GroupProvider) node).getGroup();
                (group.getPanel()).setStrategyType(StateIdle.idleCode);
                if (group.getPanel() instanceof FrameNode) {
                    ((FrameNode) group.getPanel()).setFrameIndex(0, false);
                }
                if (group.getFrame() != null) {
                    group.getFrame().setStrategyType(StateIdle.idleCode);
                    group.getFrame().setRenderable(false);
                    group.getFrame().setEnabled(false);
                }
                if (group instanceof OverlayGroup) {
                    ((OverlayGroup) group).getOverlay().setStrategyType(StateIdle.idleCode);
                }
                if (group instanceof ListNodeGroup) {
                    for (Chartlet extraNode : ((ListNodeGroup) group).getExtraNodes()) {
                        extraNode.setStrategyType(StateIdle.idleCode);
                    }
                }
                if (group.getRoot() != null) {
                    group.getRoot().setStrategyType(StateIdle.idleCode);
                }
            } else if (node instanceof ItemHolder) {
                BannerItem2 banner = ((ItemHolder) node).getItem();
                if (banner != null) {
                    Chartlet overlay = banner.getBanner();
                    if (overlay != null) {
                        overlay.setRenderable(false);
                        overlay.setEnabled(false);
                    }
                }
            } else if (node instanceof LinkedPage) {
                // Leaving one linked page hides and disables every item of its parent, null
                // entries skipped.
                List<? extends SceneNode> items = ((Linkable) node).getParent().getItems();
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        SceneNode node1 = items.get(i);
                        if (node1 != null) {
                            node1.setRenderable(false);
                            node1.setEnabled(false);
                        }
                    }
                }
            } else if (node instanceof GroupItem) {
                ((GroupItem) node).getGroup().refresh();
            } else if (node instanceof Chartlet) {
                ((Chartlet) node).setStrategyType(StateIdle.idleCode);
            }
            applyMode(node, 1);
        }
    }

    /**
     * Sets the node and its related nodes to the ready state and makes banners and linked items
     * renderable, mirroring deactivate. A GroupItem selects every entry of its group, and the
     * hover event (0) is always sent last.
     */
    private void activate(SceneNode node) {

        if (node != null) {
            if (node instanceof Attachable) {
                ((Chartlet) node).setStrategyType(StateReady.readyCode);
                (((Attachable) node).getNode()).setStrategyType(StateReady.readyCode);
            } else if (node instanceof PageScene) {
                GameConfig.setInteractive(false);
            } else if (node instanceof GroupProvider) {
                NodeGroup group = ((GroupProvider) node).getGroup();
                (group.getPanel()).setStrategyType(StateReady.readyCode);
                if (group.getPanel() instanceof FrameNode) {
                    ((FrameNode) group.getPanel()).setFrameIndex(1, false);
                }
                if (group.getFrame() != null) {
                    group.getFrame().setRenderable(true);
                    group.getFrame().setEnabled(true);
                    // The group's frame goes busy when it is itself the target and ready when
                    // another member of the group is.
                    if (node == group.getFrame()) {
                        group.getFrame().setStrategyType(StateBusy.busyCode);
                    } else {
                        group.getFrame().setStrategyType(StateReady.readyCode);
                    }
                }
                if (group instanceof OverlayGroup) {
                    ((OverlayGroup) group).getOverlay().setStrategyType(StateReady.readyCode);
                }
                if (group instanceof ListNodeGroup) {
                    for (Chartlet extraNode : ((ListNodeGroup) group).getExtraNodes()) {
                        extraNode.setStrategyType(StateReady.readyCode);
                    }
                }
                if (group.getRoot() != null) {
                    group.getRoot().setStrategyType(StateReady.readyCode);
                }

            } else if (node instanceof ItemHolder) {
                BannerItem2 item = ((ItemHolder) node).getItem();
                if (item != null) {
                    Chartlet banner = item.getBanner();
                    if (banner != null) {
                        banner.setRenderable(true);
                        banner.setEnabled(true);
                    }
                }
            } else if (node instanceof LinkedPage) {
                List<? extends SceneNode> itemNodes = ((Linkable) node).getParent().getItems();
                if (itemNodes != null) {
                    for (int i = 0; i < itemNodes.size(); i++) {
                        SceneNode itemNode = itemNodes.get(i);
                        if (itemNode != null) {
                            itemNode.setRenderable(true);
                            itemNode.setEnabled(true);
                        }
                    }
                }
            } else if (node instanceof GroupItem) {
                ((GroupItem) node).getGroup().selectAll();

            } else if (node instanceof Chartlet) {
                ((Chartlet) node).setStrategyType(StateReady.readyCode);
            }
            applyMode(node, 0);
        }
    }

    /**
     * Node that currently has the highlight; clear() sets it to null.
     */
    private SceneNode currentTarget;
    /**
     * Node of the last hit, compared in isInteractable to detect a new target. Only a null hit
     * clears it, not clear().
     */
    private SceneNode lastTarget;
}
