/*
 * Turns a ModelNode into a rendered object part from its PieceInfo. build accepts only a
 * ModelNode, then sets the node's world transform, loads the model file through host storage,
 * wraps it in a SceneModel placed by that transform, and stores it on the node inside a
 * PictureObjectPart. When the piece carries an ObjMaterial extra, the textures it names are loaded
 * from the request's second action path. They are set on the materials after the part is stored,
 * and the part sees them because it holds the same SceneModel.
 */
package cn.obronex.vr.runscene.builder;

import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.bean.obj.ObjMaterial;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.gdx.SceneModel;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.NodeBuilder;
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.runscene.utils.JsonUtils;

import com.badlogic.gdx.graphics.Texture;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 物件零件的构建者
 */
public class ObjectPartBuilder implements NodeBuilder {

    /**
     * Joins fileName to the path of the request's second action handle with a "/" and loads the
     * result as a Texture through host storage.
     */
    private Texture loadTexture(SceneHost host, String fileName, BuildRequest request) {
        return host.getStorage().load(request.getActions().getSecond().getPath() + "/" + fileName, Texture.class);
    }

    private void buildObjectPart(SceneHost context, ModelNode node, BuildRequest request) {
        PieceInfo info = request.getInfo();
        // The world transform is set and updated here because its model matrix is read into the
        // SceneModel further down.
        node.setWorldTransData(new PieceTransData(info, 1.0f));
        node.updateTransData();
        // 目录时拼接模型文件名, 否则直接使用该路径
        String path = request.getActions().getFirst().getTrailingSeparator() ? request.getActions().getFirst().getPath() + "/" + info.getModelfile() : request.getActions().getFirst().getPath();
        com.badlogic.gdx.graphics.g3d.Model model = context.getStorage().load(path, com.badlogic.gdx.graphics.g3d.Model.class);

        // With a null model the method only prints a stack trace and returns, so the node gets no
        // model at all.
        if (model == null) {
            new Exception("model == null").printStackTrace();
        } else {
            Logger.error("加载模型model:" + info.getModelfile()+",id:"+info.getModel());
            SceneModel sceneModel;
            // Book_03.g3db uses the model-only SceneModel constructor; every other file passes a
            // name taken from the model id.
            if (info.getModelfile().equals("Book_03.g3db")) {
                sceneModel = new SceneModel(model);
            } else {
                // The pattern strips a trailing "_00" plus one digit: "Chair_003" gives "Chair"
                // and "Lamp_A_001" gives "Lamp_A", while "Lamp_010" does not match and is passed
                // whole.
                Pattern pattern = Pattern.compile("(.*)_00(\\d)$");
                Matcher matcher = pattern.matcher(info.getModel());
                if (matcher.find()) {
                    //说明模型名字为 xxxx_00m这种格式
                    sceneModel = new SceneModel(model, matcher.group(1), false, false);
                    info.getModel();
                } else {
                    info.getModel();
                    sceneModel = new SceneModel(model, info.getModel(), false, false);
                }
            }
            // 对渲染实体进行模型转换
            sceneModel.setTransform(node.getWorldTransData().getModelMatrix());
            sceneModel.calculateTransforms();
            Logger.error(sceneModel+"!!1");
            PictureObjectPart pictureObject = null;
            // Only pieces whose name starts with "object" get a PictureObjectPart; any other name
            // leaves it null, which is logged and then stored on the node as is.
            if (info.getName().startsWith("object")) {
                pictureObject = new PictureObjectPart(context, sceneModel, node.getWorldTransData());
            }

            if (pictureObject == null) {
                new Exception("pictureObject == null").printStackTrace();
            }

            node.setModel(pictureObject);

            if (info.getExtra() != null && info.getExtra().getClazz().equals("ObjMaterial")) {
                ObjMaterial externalMaterial = JsonUtils.fromJson(ObjMaterial.class, info.getExtra().getData());
                // The main texture is always set as diffuse on the first material, while specular,
                // bump and occlusion textures are set only when named; blending and depth test
                // follow the textures.
                sceneModel.materials.first().set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createDiffuse(loadTexture(context, externalMaterial.getMainTexture(),request)));
                if (externalMaterial.getSpecularTexture() != null) {
                    sceneModel.materials.first().set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createSpecular(loadTexture(context, externalMaterial.getSpecularTexture(),request)));
                }
                if (externalMaterial.getBumpTexture() != null) {
                    sceneModel.materials.first().set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createBump(loadTexture(context, externalMaterial.getBumpTexture(),request)));
                }
                if (externalMaterial.getOcclusionTexture() != null) {
                    // The occlusion texture goes into the material's ambient slot.
                    sceneModel.materials.first().set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createAmbient(loadTexture(context, externalMaterial.getOcclusionTexture(),request)));
                }

                sceneModel.materials.first().set(new com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute());
                sceneModel.materials.first().set(new com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute());
                //特殊处理逻辑
                if (info.getModel().contains("TV")) {
                    Logger.error("这里做了特殊处理");
                    // Model ids containing "TV" also get the main diffuse texture, blending and
                    // depth test on the second material, which assumes the model has one.
                    sceneModel.materials.get(1).set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createDiffuse(loadTexture(context, externalMaterial.getMainTexture(),request)));
                    sceneModel.materials.get(1).set(new com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute());
                    sceneModel.materials.get(1).set(new com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute());
                }
            }
        }
    }

    @Override
    public void build(SceneHost context, BuildRequest request) {
        SceneNode node = request.getNode();
        // Throws instead of building when the request's node is null or not a ModelNode, with a
        // separate message for each case.
        if (node != null && node instanceof ModelNode) {
            this.buildObjectPart(context, (ModelNode) node, request);
        } else {
            if (node == null) {
                throw new RuntimeException("ObjectPartBuilder不能构建组装空的对象!");
            } else {
                throw new RuntimeException("ObjectPartBuilder不能构建组装不是ObjectPart的对象!");
            }
        }
    }
}
