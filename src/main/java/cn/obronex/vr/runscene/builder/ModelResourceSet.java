/*
 * Builds three resource paths for a model folder by appending "/model/", "/texture/" and
 * "/action/" to its path, keeping its mode, and hands them to ActionHandles in that order.
 */
package cn.obronex.vr.runscene.builder;

import cn.obronex.vr.path.FilePath;
import cn.obronex.vr.runscene.node.ActionHandles;

/**
 * 封装模型资源组
 */
public class ModelResourceSet extends ActionHandles {

    private FilePath folder;

    public ModelResourceSet(FilePath folder) {
        super(
                new FilePath(folder.getMode(), folder.getPath() + "/model/"),
                new FilePath(folder.getMode(), folder.getPath() + "/texture/"),
                new FilePath(folder.getMode(), folder.getPath() + "/action/")
        );
        this.folder = folder;
    }
}
