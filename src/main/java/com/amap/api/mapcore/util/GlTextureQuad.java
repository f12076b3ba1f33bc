/*
 * Draws many copies of one textured quad in a single indexed OpenGL ES 2.0 draw call. prepare
 * repeats one quad's vertex data quadCount times in client-side buffers. draw then does the
 * following in order: it uploads the bitmap as a texture, gets a shader program from the provider,
 * copies the buffers into GPU buffer objects once, and draws count quads. Each quad takes its
 * per-instance vec3 from a uniform array, and each vertex carries the number of its quad. prepare
 * must run before the first draw, and release frees the GL objects and resets the flags.
 */
package com.amap.api.mapcore.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.amap.api.maps.model.BitmapDescriptor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GlTextureQuad {
    private GLRenderer.ShaderProgram program = null;
    private boolean buffersReady = false;
    private boolean textureLoaded = false;
    /**
     * Interleaved data for one quad at 6 floats per vertex: 4 position components, the fourth of
     * which buildBuffers replaces with the quad number, then 2 texture coordinates, matching the
     * stride used in draw.
     */
    float[] vertices = null;
    private int textureId = 0;
    int vboId = 0;
    int iboId = 0;
    /**
     * Number of quads built into the buffers; it is static and shared by every instance, and
     * fetchProgram sets it to 1 if getting the program throws. With 4 vertices per quad the
     * largest index is quadCount*4-1, which is 799 at 200 and must fit in a short.
     */
    public static int quadCount = 200;
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    private GLRenderer programProvider;
    private BitmapDescriptor bitmapDescriptor;

    public GlTextureQuad(float[] vertices, MultiPointOverlayDelegate delegate) {
        this.vertices = vertices;
    }


    private void buildBuffers(float[] vertexData) {
        if (vertexData == null) {
            return;
        }
        if (vertexBuffer == null) {
            // Capacity is in bytes: floats per quad times quadCount times 4, e.g. 24 floats * 200
            // * 4 = 19200 bytes.
            ByteBuffer buffer = ByteBuffer.allocateDirect(vertexData.length * quadCount * 4);
            buffer.order(ByteOrder.nativeOrder());
            vertexBuffer = buffer.asFloatBuffer();
        }

        vertexBuffer.clear();
        // Repeat the vertex data once per quad, storing the quad index in every fourth component.
        for (int j = 0; j < quadCount; j++) {
            int i = 0;
            for (float value : vertexData) {
                // Position within a 6-float vertex; slot 3 receives the quad number j, so copy j
                // of vertex 0 carries j where the original value was.
                switch (i % 6) {
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                        vertexBuffer.put(value);
                        break;
                    case 3:
                        vertexBuffer.put(j);
                        break;
                }
                i++;
            }
        }
        // Rewinds so that glBufferData in createBuffers reads from the first float.
        vertexBuffer.position(0);

        // Indices do not depend on the vertex data, so they are built only once per instance.
        if (indexBuffer == null) {
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(quadCount * 6 * 2);
            byteBuffer.order(ByteOrder.nativeOrder());
            indexBuffer = byteBuffer.asShortBuffer();
            short indexData[] = new short[quadCount * 6];
            for (int i = 0; i < quadCount; i++) {
                // Quad i uses vertices 4i to 4i+3 as the two triangles (0,1,2) and (0,2,3); for
                // i=2 these are 8,9,10 and 8,10,11.
                indexData[i * 6 + 0] = (short) (i * 4 + 0);
                indexData[i * 6 + 1] = (short) (i * 4 + 1);
                indexData[i * 6 + 2] = (short) (i * 4 + 2);
                indexData[i * 6 + 3] = (short) (i * 4 + 0);
                indexData[i * 6 + 4] = (short) (i * 4 + 2);
                indexData[i * 6 + 5] = (short) (i * 4 + 3);
            }
            indexBuffer.put(indexData);
            // flip sets the limit to quadCount*6 and the position to 0, ready for upload.
            indexBuffer.flip();
        }
        buffersReady = true;
    }

    public void prepare() {
        if (vertices == null) {
            return;
        }
        // Buffers are built once; only release clears buffersReady, and release also nulls
        // vertices.
        if (!buffersReady) {
            buildBuffers(vertices);
        }
    }

    public void setBitmapDescriptor(BitmapDescriptor bitmapDescriptor) {
        this.bitmapDescriptor = bitmapDescriptor;
    }

    private void uploadTexture(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The texture name is generated on the first upload and reused after that.
        if (0 == textureId) {
            int[] textureIds = new int[1];
            GLES20.glGenTextures(1, textureIds, 0);
            textureId = textureIds[0];
        }
        if (0 != textureId) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // Set filtering
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Set wrapping mode
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            // Load the bitmap into the bound texture.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

            if (textureId != 0) {
                this.textureLoaded = true;
            }
        }
    }

    public boolean isBuffersReady() {
        return buffersReady;
    }

    /**
     * Render count instances of this quad.
     *
     * @param mvpMatrix        The matrix set to the program's first matrix uniform.
     * @param modelViewMatrix  The matrix set to the program's second matrix uniform.
     * @param positions        The per-instance values of the quads to render.
     * @param r                Red colour fraction.
     * @param g                Green colour fraction.
     * @param b                Blue colour fraction.
     * @param a                Alpha opacity fraction.
     * @param count            The number of instances to render.
     */
    public void draw(float[] mvpMatrix, float[] modelViewMatrix, float[] positions, float r, float g, float b, float a, int count) {
        // The upload happens on the first draw that has a descriptor and needs a current GL
        // context; without a texture nothing is drawn.
        if (!textureLoaded && bitmapDescriptor != null) {
            uploadTexture(bitmapDescriptor.getBitmap());
        }
        if (textureId == 0) {
            return;
        }

        if (program == null || program.isDestroyed()) {
            fetchProgram();
        }

        // prepare must have run, since createBuffers reads vertexBuffer on its first call.
        createBuffers();
        // Start using the shader program and set the parameters

        GLES20.glUseProgram(program.programId);

        GLES20.glUniform4f(program.colorHandle, r, g, b, a);
        int offset = 0;
        // Uploads count vec3 values, so positions needs at least count*3 floats.
        GLES20.glUniform3fv(program.positionsHandle, count, positions, offset);

        // Disable depth test.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glBlendColor(1.0f, 1.0f, 1.0f, 1.0f);
        // Bind the generated texture to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        //---------- vbo
        // Location of vertices
        GLES20.glEnableVertexAttribArray(program.vertexHandle);
        // Bind vertex array buffer and specify vertex coordinate attrib pointer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
        // Stride is 24 bytes (6 floats); the position attribute takes the first 4 floats,
        // including the quad number.
        GLES20.glVertexAttribPointer(program.vertexHandle, 4, GLES20.GL_FLOAT, false, 6 * 4, 0);
        // Location of texture coordinates
        GLES20.glEnableVertexAttribArray(program.texCoordHandle);
        // Texture coordinates start 16 bytes in, after the 4 position floats.
        GLES20.glVertexAttribPointer(program.texCoordHandle, 2, GLES20.GL_FLOAT, false, 6 * 4, 4 * 4);
        // Set matrices applied to texture quad vertices.
        GLES20.glUniformMatrix4fv(program.mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(program.modelViewMatrixHandle, 1, false, modelViewMatrix, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboId);
        //draw
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, count * 6, GLES20.GL_UNSIGNED_SHORT, 0);
        // Clean up GL state
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(program.vertexHandle);
        GLES20.glDisableVertexAttribArray(program.texCoordHandle);
        GLES20.glUseProgram(0);
    }

    /**
     * Uploads the vertex and index data once; a nonzero vboId marks the upload as done. The
     * client-side vertex buffer is then dropped, and only a later buildBuffers allocates it again.
     */
    private void createBuffers() {
        if (vboId == 0) {
            int[] vbos = new int[2];
            GLES20.glGenBuffers(vbos.length, vbos, 0);
            vboId = vbos[0];
            iboId = vbos[1];
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.limit() * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboId);
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, quadCount * 6 * 2, indexBuffer, GLES20.GL_STATIC_DRAW);
            checkGlError("bindVbo");
            vertexBuffer.clear();
            vertexBuffer = null;
        }
    }

    public void release() {
        if (vertexBuffer != null) {
            vertexBuffer.clear();
        }
        if (indexBuffer != null) {
            indexBuffer.clear();
        }
        if (bitmapDescriptor != null) {
            bitmapDescriptor = null;
        }
        // Both buffer objects and the texture are deleted, which needs the GL context to be
        // current.
        GLES20.glDeleteBuffers(2, new int[]{vboId, iboId}, 0);
        if (textureId != 0) {
            int[] textureids = new int[]{textureId};
            GLES20.glDeleteTextures(1, textureids, 0);
        }
        vboId = 0;
        iboId = 0;
        vertices = null;
        buffersReady = false;
        textureLoaded = false;
        vboId = 0;
        iboId = 0;
        programProvider = null;
    }

    public void setProgramProvider(GLRenderer renderer) {
        programProvider = renderer;
    }

    /**
     * Asks the provider for program 4. If that throws, quadCount drops to 1 for all instances and
     * the request is retried once, and a second exception reaches the caller of draw.
     */
    private void fetchProgram() {
        try {
            if (programProvider != null) {
                program = (GLRenderer.ShaderProgram) programProvider.getProgram(4);
            }
        } catch (Throwable t) {
            quadCount = 1;
            if (programProvider != null) {
                program = (GLRenderer.ShaderProgram) programProvider.getProgram(4);
            }
        }
    }

    /**
     * Check for an OpenGL error; log it and throw if one is pending.
     */
    public static synchronized void checkGlError(String op) {
        int error;
        // The throw leaves the loop at the first pending error, so only that error is logged.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("amap", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    public boolean hasProgramProvider() {
        return this.programProvider != null;
    }
}
