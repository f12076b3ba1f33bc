/*
 * Draws a triangle mesh with one texture through OpenGL ES 2.0. The constructor copies flat x,y,z
 * vertex floats and u,v texture floats into direct native-order buffers, and it measures the
 * larger and smaller of the mesh's x and y spans. setTextureId and setRotation store state that
 * draw reads. draw binds the buffers to a shader program's attributes and issues the draw call, so
 * it needs a current GL context. After clear2 empties the shared vertex list, draw draws nothing.
 */
package com.amap.api.mapcore.util;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class TexturedQuadRenderer {
    /**
     * After construction this is the caller's own list, not a copy; draw reads its size to count
     * vertices, and clear2 empties it.
     */
    List<Float> vertices = new ArrayList<Float>();
    List<Float> textureCoords = new ArrayList<Float>();
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    /**
     * Stays zero until setTextureId is called, and draw then binds texture 0, so no texture is
     * bound.
     */
    private int textureId = 0;
    /**
     * The larger and smaller of the x and y spans, both set in the constructor; z plays no part in
     * either.
     */
    private float maxExtent = 0;
    private float minExtent = 0;
    /**
     * Degrees about the z axis, stored negated by setRotation.
     */
    private float rotation;


    public TexturedQuadRenderer(List<Float> pathPoints, List<Float> texCoords) {
        this.vertices = pathPoints;
        this.textureCoords = texCoords;
        if(vertexBuffer == null){
            // Each float takes four bytes, and the buffer uses native byte order because GL reads
            // the direct buffer in that order.
            ByteBuffer bb = ByteBuffer.allocateDirect(pathPoints.size() * 4);
            bb.order(ByteOrder.nativeOrder());
            vertexBuffer = bb.asFloatBuffer();
        }
        vertexBuffer.clear();
        float minX,maxX,minY,maxY,x = 0,y = 0;
        float maxZ = 0;
        // The bounds start at the largest and lowest float values, so the first x and y set them.
        minX=minY=Float.MAX_VALUE;
        maxX=maxY=-Float.MAX_VALUE;
        // Counts 1, 2, 3 to mark each float as the x, y or z of its vertex, so pathPoints is read
        // as consecutive triples.
        int map = 1;
        for (int i = 1; i < pathPoints.size() + 1; i++) {
            Float vertexF =  pathPoints.get(i - 1);
            vertexBuffer.put(vertexF);
            if(map == 1){
                x = vertexF;
                minX = Math.min(x, minX);
                maxX = Math.max(x, maxX);
            }
            if(map == 2){
                y = vertexF;
                minY = Math.min(y, minY);
                maxY = Math.max(y, maxY);
            }
            if(map == 3){
                maxZ = Math.max(maxZ, vertexF);
                map = 0;
            }
            map++;
        }

        // For vertices (0,0,0), (4,1,0) and (2,3,0), xDis is 4 and yDis is 3, so maxExtent is 4
        // and minExtent is 3. With an empty list the bounds keep their start values, the
        // differences overflow to -Infinity, and both extents become Infinity.
        float xDis = Math.abs(maxX-minX);
        float yDis = Math.abs(maxY-minY);
        maxExtent = xDis > yDis ? xDis : yDis;
        minExtent = xDis > yDis ? yDis : xDis;
        // Rewinds the buffer so GL reads from the first float.
        vertexBuffer.position(0);

        if(textureBuffer == null){
            ByteBuffer tb = ByteBuffer.allocateDirect(texCoords.size() * 4);
            tb.order(ByteOrder.nativeOrder());
            textureBuffer = tb.asFloatBuffer();;
        }
        textureBuffer.clear();
        for (Float texf : texCoords) {
            textureBuffer.put(texf);
        }
        textureBuffer.position(0);
    }

    public float getMaxExtent() {
        return maxExtent;
    }

    public float getMinExtent() {
        return minExtent;
    }

    public void setTextureId(int texId) {
        this.textureId = texId;
    }

    public void setRotation(float angle){
        // The angle is stored negated, so setRotation(30) makes draw rotate by -30 degrees.
        this.rotation = -angle;
    }
    /**
     * Draws the textured triangles with the given shader program and matrix,
     * after rotating the matrix by the current rotation.
     */
    public void draw(GLRenderer.ShaderProgram2 shaderProgram, float[] matrix) {
        // rotateM changes the caller's matrix array in place, so passing the same array to draw
        // again adds the rotation a second time.
        Matrix.rotateM(matrix, 0, rotation, 0.0f, 0.0f, 1.0f);
        GLES20.glUseProgram(shaderProgram.programId);
        // The depth buffer is cleared on every draw, so this mesh is depth-tested only against
        // itself.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glBlendColor(1f, 1f, 1f, 1f);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glEnableVertexAttribArray(shaderProgram.textureCoordLocation);
        // The 8-byte stride means two floats per texture coordinate, against three per position
        // below, so texCoords needs two entries for each vertex triple.
        GLES20.glVertexAttribPointer(shaderProgram.textureCoordLocation, 2,
                GLES20.GL_FLOAT, false, 4 * 2, this.textureBuffer);
        GLES20.glEnableVertexAttribArray(shaderProgram.positionLocation);
        GLES20.glVertexAttribPointer(shaderProgram.positionLocation, 3,
                GLES20.GL_FLOAT, false, 4 * 3, this.vertexBuffer);
        GLES20.glUniformMatrix4fv(shaderProgram.mvpMatrixLocation, 1, false, matrix, 0);
        // The count is in vertices, one for each x,y,z triple: 9 floats give 3 vertices, which
        // make one triangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, this.vertices.size() / 3);
        // Resets the texture, depth test, attributes and program, so GL code that runs afterward
        // does not inherit this state.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisableVertexAttribArray(shaderProgram.positionLocation);
        GLES20.glDisableVertexAttribArray(shaderProgram.textureCoordLocation);
        GLES20.glUseProgram(0);
    }

    /**
     * Empties the caller's vertex list, so later draws use zero vertices. The texture buffer only
     * has its position and limit reset, its contents remain, and vertexBuffer is left as it was.
     */
    public void clear2() {
        vertices.clear();
        textureBuffer.clear();
    }
}
