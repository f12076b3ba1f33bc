/*
 * Keeps the 3D model delegates for one map, creating each with a sequential "model_N" id, drawing
 * the visible ones and removing or destroying them on request. Texture ids given to addTextureId
 * are kept in a separate list and released through GLES20 in deleteTextures, so that call needs
 * the GL context current on its thread. Only createModel locks the model list; the other methods
 * read or change it without that lock.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.opengl.GLES20;

import com.amap.api.maps.model.GL3DModel;
import com.amap.api.maps.model.GL3DModelOptions;

import java.util.ArrayList;
import java.util.List;

public class GL3DModelManager {

    private List<GLModelDelegate> models;
    private Context context;
    private long modelIdCounter = 0;
    private List<Integer> textureIds;
    private AMapController renderContext;

    public GL3DModelManager(Context context, AMapController renderContext){
        this.models = new ArrayList<GLModelDelegate>();
        this.textureIds = new ArrayList<Integer>();
        this.context = context;
        this.renderContext = renderContext;
    }

    public GL3DModel createModel(GL3DModelOptions modelOptions) {
        if (modelOptions == null) {
            return null;
        }
        GLModelDelegate model = new GLModelDelegate(this, modelOptions,renderContext);
        // Ids come from a per-manager counter, so the first model is "model_0" and the next
        // "model_1"; removeModel matches on these strings.
        model.setId("model_" + modelIdCounter++);
        synchronized (this.models) {
            this.models.add(model);
            return new GL3DModel(model);
        }
    }


    public void drawModels() {
        for (GLModelDelegate model : models) {
            if (model.isVisible()) {
                model.draw();
            }
        }
    }

    public void clearModels() {
        if (models != null) {
            models.clear();
        }
    }

    public void destroyModels() {
        if (models != null) {
            for (GLModelDelegate model : models) {
                model.destroy();
            }
            // Each delegate is destroyed before the list is cleared, whereas clearModels only
            // drops the references without calling destroy.
            models.clear();
        }
    }


    public void deleteTextures() {
        if(this.textureIds != null){
            for (Integer textureId : textureIds) {
                // The id is wrapped in a one-element array because glDeleteTextures takes a count,
                // an array and an offset.
                int[] textures = new int[] {
                        textureId
                };
                GLES20.glDeleteTextures(1,textures,0);
            }
        }
    }

    public void removeModel(String id) {
        try{
            if(models != null && models.size() > 0 ){
                GLModelDelegate tmpModel = null;
                for(int i=0;i<models.size();i++){
                    GLModelDelegate candidate = models.get(i);
                    // Only the first model with a matching id is removed; a null id throws here
                    // and is caught below.
                    if(id.equals(candidate.getId())){
                        tmpModel = candidate;
                        break;
                    }
                }
                if(tmpModel != null) {
                    models.remove(tmpModel);
                    tmpModel.destroy();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public void addTextureId(int textureID) {
        textureIds.add(textureID);
    }
}
