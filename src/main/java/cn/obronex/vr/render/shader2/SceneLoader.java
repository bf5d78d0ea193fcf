/*
 * Describes the scene's pieces as BuildRequests and queues their asset files for loading. The
 * constructor reads one piece description from JSON and pairs it with a shared ObjectPartGroup, a
 * StereoPartBuilder and a resource set rooted at the piece's folder. preloadAssets walks every
 * request twice, first for model paths and then for image paths. Each path is expanded with
 * resolveFiles, and the deduplicated file names are handed to Storage.
 */
package cn.obronex.vr.render.shader2;

import android.content.Context;

import cn.obronex.storage.Logger;
import cn.obronex.vr.path.FilePath;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.Storage;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.builder.ModelResourceSet;
import cn.obronex.vr.runscene.builder.ObjectPartGroup;
import cn.obronex.vr.runscene.builder.StereoPartBuilder;
import cn.obronex.vr.runscene.utils.JsonUtils;
import cn.obronex.vr.runscene.utils.TextFileReader;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.Texture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SceneLoader {

    public BuildRequest[] pieces;
    public ObjectPartGroup loader = new ObjectPartGroup();

    public SceneLoader(Context context) {
        StereoPartBuilder builder = new StereoPartBuilder();
        pieces = new BuildRequest[]{

                new BuildRequest(0, loadPieceInfo(context, "room1/room1.json"), loader, builder,
                        new ModelResourceSet(FilePath.of("room1/")))
        };
    }

    public static PieceInfo loadPieceInfo(Context context, String path) {
        return JsonUtils.fromJson(PieceInfo.class, TextFileReader.readText(context, FilePath.of(path)));
    }


    /**
     * Returns null for a null path and a one-entry list for a file path. A folder in mode 1 gives
     * one entry per asset name, built as path + "/" + name. A folder in any other mode, or a
     * listing that throws IOException, gives an empty list.
     */
    public List<String> resolveFiles(SceneHost context, FilePath filePath) {
        List<String> fileList = null;
        if (filePath == null) {
            return null;
        } else {
            fileList = new ArrayList<>();
            if (filePath.getTrailingSeparator()) {
                // 处理文件夹
                if (filePath.getMode() == 1) {
                    try {
                        String[] list = context.getContext().getAssets().list(filePath.getPath());
                        for (String s : list) {
                            fileList.add(filePath.getPath() + "/" + s);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                fileList.add(filePath.getPath());
            }
        }
        return fileList;
    }

    public void preloadAssets(SceneHost context, Storage resources) {
        // One HashSet per pass means a file named by several pieces is saved only once; the set is
        // cleared and reused for the image pass.
        HashSet<String> set = new HashSet<>();
        for (BuildRequest piece : pieces) {
            FilePath modelPath = piece.getActions().getFirst();
            if (modelPath == null) {
                Logger.info(piece.getInfo().getName() + "model 路径空");
                continue;
            }
            set.addAll(resolveFiles(context, modelPath));
        }
        for (String path : set) {
            resources.save(path, Model.class);
        }
        set.clear();
        for (BuildRequest piece : pieces) {
            FilePath imagePath = piece.getActions().getSecond();
            if (imagePath == null) {
                Logger.info(piece.getInfo().getName() + "model 路径空");
                continue;
            }
            set.addAll(resolveFiles(context, imagePath));
        }
        for (String path : set) {
            // The extension test is case-sensitive, so only lowercase .png and .jpg become
            // textures; anything else is only logged.
            if (path.endsWith(".png") || path.endsWith(".jpg")) {
                resources.save(path, Texture.class);
            } else {
                Logger.warn("文件夹含有不支持类型");
            }
        }
    }


}
