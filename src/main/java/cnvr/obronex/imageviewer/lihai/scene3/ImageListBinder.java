/*
 * Binds a window of data items onto a fixed list of scene node groups ("frames"), starting from a
 * given data index. Each frame that has an item gets the eye texture, its data index, the pick
 * listener, a panel image built by ImageSourceFactory, overlay text, and a 3D tag chosen by
 * applyCategoryTag; frames past the end of the data are deactivated. bindAppItems works on
 * ContentItem wrappers and shows their footer, while bindItems works on PhotoItem lists, draws a
 * length-limited title and reports whether every frame was filled.
 */
package cnvr.obronex.imageviewer.lihai.scene3;

import android.text.TextUtils;

import cn.obronex.api.image.VariantImage;
import cn.obronex.api.net.FlaggedVideo;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.remote.ShowExtra;
import cn.obronex.storage.Logger;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.scene.node.OverlayGroup;
import cn.obronex.vr.download.Progressive;
import cn.obronex.vr.render.texture.PictureFactory;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.utils.StringUtils;
import cnvr.obronex.imageviewer.lihai.datasource.CategoryUtils;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import vr.obronex.runscene.image.ImageSource;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class ImageListBinder {
	/**
	 * Shows or hides the group's root chartlet as a 3D tag; the whole method does nothing when the
	 * group has no root.
	 */
	private static void applyCategoryTag(CameraStateHandler state, final NodeGroup group, PhotoItem item, String categoryName) {
		Chartlet tag = group.getRoot();
		if (tag != null) {
			// 各分类目前不做区分处理
			if (categoryName != null) {
				switch(categoryName) {
				case "3D图片":
				case "3D视频":
				case "全景图片":
				case "全景视频":
				default:
					break;
				}
			}

			// The tag is shown only when one of the branches below sets vr; every other item keeps
			// it hidden.
			boolean vr = false;
			if (item instanceof LocalVideo) {
				// Only the first entry of the video array is checked, so the array must hold at
				// least one video.
				if ((((LocalVideo)item).getVideo().getVideos()[0]) instanceof FlaggedVideo) {
					vr = true;
				}
			} else if (item.getImage() instanceof VariantImage) {
				vr = true;
			} else if (item instanceof Show) {
				ShowExtra extra = ((Show) item).getShowExtra();
				if (extra != null) {
					// Video types 1001, 1002 and 1004 to 1007 turn the tag on; 1000, 1003 and any
					// other value leave it off.
					switch (extra.getVideoType()) {
					case 1000:
						vr = false;
						break;
					case 1001:
					case 1002:
					case 1004:
					case 1005:
					case 1006:
					case 1007:
						vr = true;
						break;
					case 1003:
						break;
					}
				}
			}
			if (true == vr) {
				// The tag texture is loaded again on every bind before the tag is made renderable.
				tag.load(state.getRunScene(), ImageSource.fromAsset("mo/image/tag_3d.png"), 0);
				tag.setRenderable(true);
			} else {
				tag.setRenderable(false);
			}
		}
	}

	/**
	 * Frame i shows data item index + i. For example, with index 6, four frames and eight items,
	 * frames 0 and 1 show items 6 and 7 and frames 2 and 3 are deactivated.
	 */
	public static void bindAppItems(CameraStateHandler state, List<ContentItem> data, int index, List<NodeGroup> frames, Pickable.PickListener listener, PictureFactory factory) {
		for (int i = 0; i < frames.size(); i++) {
			NodeGroup frame = frames.get(i);
			if (index + i < data.size()) {
				SceneBinder.attachTexture(frame.getFrame(), "mo/image/btn_eye.png");
				frame.setIndex(index + i);
				ContentItem item = data.get(index + i);
				frame.getPanel().load(ImageSourceFactory.createFromItem(item.getContent()), 1, 0);
				frame.dispatchEvent(listener);
				frame.setActive(true);
				if (frame instanceof OverlayGroup) {
					// An empty or null footer hides the overlay, so text left over from an earlier
					// bind of this frame is not shown.
					if (!TextUtils.isEmpty(item.footer)) {
						((OverlayGroup) frame).getOverlay().drawText(state.getRunScene(), item.footer);
						((OverlayGroup) frame).getOverlay().setRenderable(true);
					} else {
						((OverlayGroup) frame).getOverlay().setRenderable(false);
					}
				}
				// When no category is found, an empty name is passed on instead of null.
				Category category = CategoryUtils.getCategoryOrNull(state.getTrackingState());
				applyCategoryTag(state, frame, item.getContent(), (category == null) ? "" : category.getName());
			} else {
				frame.setActive(false);
			}
		}
	}

	/**
	 * Returns true only when every frame received an item, that is when index + frames.size() <=
	 * data.size(). For example, with index 4, three frames and six items, items 4 and 5 are bound,
	 * the third frame is deactivated, count ends at 2 and false is returned.
	 */
	public static boolean bindItems(CameraStateHandler state, List<PhotoItem> data, List<NodeGroup> frames, int index, Pickable.PickListener listener, PictureFactory factory) {
		int count = 0;
		for (NodeGroup frame : frames) {
			if (index < data.size()) {
				SceneBinder.attachTexture(frame.getFrame(), "mo/image/btn_eye.png");
				frame.dispatchEvent(listener);
				frame.setIndex(index);
				cn.obronex.vr.scene.node.ContainerNode panel = frame.getPanel();
				// The factory is set as the panel's load options before any load call below.
				panel.setLoadOptions(factory);
				PhotoItem item = data.get(index);
				if (item instanceof LocalVideo) {
					// For a LocalVideo the title is drawn only when the frame is an OverlayGroup.
					panel.load(state.getRunScene(), ImageSource.fromFile(((LocalVideo)item).getVideo().getUri().getPath()), 0);
					try {
						StringBuffer content = new StringBuffer();
						// The title is added to content through appendWithinByteLimit with a limit
						// of 14. If this throws, the catch below skips drawText, so a LocalVideo
						// frame keeps its earlier overlay text.
						StringUtils.appendWithinByteLimit(item.getTitle(), 14, null, content);
						if (frame instanceof OverlayGroup) {
							((OverlayGroup) frame).getOverlay().drawText(state.getRunScene(), content.toString());
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					Progressive source = null;
					if (item instanceof Picture) {
						// A Picture whose image is a VariantImage shows its thumbnail, marked with
						// progress 1. Any other item goes through createFromItem.
						if (item.getImage() instanceof VariantImage) {
							source = ImageSourceFactory.create(((Picture) item).getThumbnail());
							source.setProgress(1);
						} else {
							source = ImageSourceFactory.createFromItem(item);
						}
					} else {
						source = ImageSourceFactory.createFromItem(item);
					}
					panel.load(source, 1, 0);
					if (frame instanceof OverlayGroup) {
						StringBuffer content = new StringBuffer();
						try {
							// Unlike the LocalVideo branch, a failure here still leads to
							// drawText, which draws whatever content holds.
							StringUtils.appendWithinByteLimit(item.getTitle(), 14, null, content);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						((OverlayGroup)frame).getOverlay().drawText(state.getRunScene(), content.toString());
					}
				}
				Category category = CategoryUtils.getCategoryOrNull(state.getTrackingState());
				applyCategoryTag(state, frame, item, (category == null) ? "" : category.getName());
				frame.setActive(true);
				count++;
			} else {
				frame.setActive(false);
			}
			// The index moves forward for every frame, including frames that were deactivated, so
			// the logged value is one past the item this frame was given.
			index += 1;
			Logger.debug("加载 " + index);
		}

		if (count == frames.size()) {
			return true;
		}

		return false;
	}
}
