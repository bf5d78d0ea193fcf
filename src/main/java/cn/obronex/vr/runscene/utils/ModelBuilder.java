/*
 * Creates one SpriteModel per UnityInfo entry from a shared libGDX model resource and places each
 * one using the matching ModelTransform matrix. It also loads a JSON asset listing ModelAction
 * entries and indexes them by model id.
 */
package cn.obronex.vr.runscene.utils;

import android.content.Context;

import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.runscene.bean.action.ModelAction;
import cn.obronex.vr.runscene.bean.trans.UnityInfo;
import cn.obronex.vr.runscene.node.ModelTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模型构造类
 *
 */
public class ModelBuilder {

    /**
     * unityInfos and modelTransforms are read in parallel by index, so modelTransforms needs at
     * least as many entries. A non-null name replaces each entry's own model name.
     */
    public static List<SpriteModel> buildModels(String name, com.badlogic.gdx.graphics.g3d.Model res, ArrayList<UnityInfo> unityInfos, List<ModelTransform> modelTransforms) {
        // 计算出每个动画模型的位置、角度
        ArrayList<SpriteModel> models = new ArrayList<>();
        for (int i = 0; i < unityInfos.size(); i++) {
            // 构建模型对象
            SpriteModel model;
            if (name != null) {
                model = new SpriteModel(res, name);
            } else {
                model = new SpriteModel(res, unityInfos.get(i).getModel());
            }

            // 重置各节点的缩放、位移、旋转和变换矩阵
            for (com.badlogic.gdx.graphics.g3d.model.Node mesh : model.nodes) {
                // Resetting every node to identity discards any transform stored in the resource,
                // so placement comes only from the ModelTransform matrix.
                mesh.scale.set(1, 1, 1);
                mesh.translation.set(0, 0, 0);
                mesh.rotation.idt();
                mesh.localTransform.idt();
                mesh.globalTransform.idt();
            }
            // Recomputing after the reset makes the node transforms consistent before the model
            // matrix is applied.
            model.calculateTransforms();
            // 设置模型矩阵后再次更新
            model.setTransform(modelTransforms.get(i).getModelMatrix());
            model.calculateTransforms();
            models.add(model);
        }
        return models;
    }

    /**
     * 加载动画对应关系
     */
    public static Map<String, ModelAction> loadModelActions(Context context, String filePath) {
        String json = TextFileReader.readAssetText(filePath, context.getResources());
        ArrayList<ModelAction> modelActions = JsonUtils.fromJsonList(json, ModelAction.class);
        HashMap<String, ModelAction> result = new HashMap<>();
        for (ModelAction modelAction : modelActions) {
            // With duplicate model ids, the later entry replaces the earlier one in the map.
            result.put(modelAction.getModelid(), modelAction);
        }
        return result;
    }

}
