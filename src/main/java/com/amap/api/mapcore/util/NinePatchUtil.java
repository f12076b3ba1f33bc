/*
 * Loads an asset image and, when its one-pixel border carries nine-patch markers, turns it into a
 * stretchable drawable. decodeWithChunk decodes the stream and has buildChunk turn the top and
 * left border into stretch divisions and writePadding turn the bottom and right border into
 * padding, all in one byte chunk. It then crops the border and sets the chunk on the new bitmap
 * through reflection. loadDrawable reads the padding back from that chunk to build a
 * NinePatchDrawable, or falls back to a plain BitmapDrawable.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * 基于Android Nine Patch的图标加载工具类
 * Icon loading utility class based on Android Nine Patch
 */
public class NinePatchUtil {

    public static Drawable loadDrawable(Context context, String name) throws Exception {
        Bitmap bitmap = openBitmap(context, name);

        Drawable drawable = null;

        // A null chunk means decodeWithChunk returned the decoded bitmap unchanged.
        if (bitmap.getNinePatchChunk() == null) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } else {
            Rect rect = new Rect();
            readPadding(bitmap.getNinePatchChunk(), rect);
            drawable = new NinePatchDrawable(context.getResources(), bitmap, bitmap.getNinePatchChunk(), rect, null);
        }
        return drawable;
    }

    private static Bitmap decodeWithChunk(InputStream is) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        byte[] chunk = buildChunk(bitmap);
        // A chunk is built for every image, but the border is stripped only when Android accepts
        // it as a nine-patch chunk.
        boolean isNin = NinePatch.isNinePatchChunk(chunk);
        // Not nine patch
        if (!isNin) {
            return bitmap;
        }
        // Drops the one-pixel marker border on every side, so a 10x10 asset becomes 8x8.
        Bitmap ret = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
        bitmap.recycle();

        // The private field is set so that getNinePatchChunk on the cropped bitmap returns the
        // built chunk.
        Field mNinePatchChunk = ret.getClass().getDeclaredField("mNinePatchChunk");
        mNinePatchChunk.setAccessible(true);
        mNinePatchChunk.set(ret, chunk);
        return ret;
    }

    private static Bitmap openBitmap(Context context, String name) throws Exception {
        InputStream is = AssetHelper.getAssets(context).open(name);
        try {
            return decodeWithChunk(is);
        } finally {
            is.close();
        }
    }


    private static void readPadding(byte[] chunk, Rect padding) {
        // Offsets 12, 16, 20 and 24 are where writePadding stored the left, right, top and bottom
        // padding.
        padding.left = getInt(chunk, 12);
        padding.right = getInt(chunk, 16);
        padding.top = getInt(chunk, 20);
        padding.bottom = getInt(chunk, 24);
    }

    private static byte[] buildChunk(Bitmap bitmap) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // 32 zero bytes reserve the header, and the divisions are appended after it; bytes 0 to 3
        // later receive the counts and bytes 12 to 27 the padding.
        for (int i = 0; i < 32; i++) {
            baos.write(0);
        }

        int[] row = new int[width - 2];
        // Reads the top border row without its two corner pixels, so row.length is width - 2.
        bitmap.getPixels(row, 0, width, 1, 0, width - 2, 1);
        boolean beginning = row[0] == Color.BLACK;
        boolean end = row[row.length - 1] == Color.BLACK;

        int xDivCount = 0;
        int pos = 0;

        int last = 0;
        // Each change in pixel value, starting from transparent 0, records its position as a
        // division. With a row length of 8 and black at 3..5, the divisions are 3 and 6, xDivCount
        // is 2 and xPatches is 3.
        for (int pixel : row) {
            if (last != pixel) {
                ++xDivCount;
                writeInt(baos, pos);
                last = pixel;

            }
            ++pos;
        }

        // A black run that reaches the far end never changes back, so its closing edge,
        // row.length, is added here.
        if (end) {
            ++xDivCount;
            writeInt(baos, row.length);
        }

        int xPatches = xDivCount + 1;

        // A division at either edge leaves an empty patch there, so that patch is not counted.
        if (beginning) {
            xPatches--;
        }
        if (end) {
            xPatches--;
        }

        int[] col = new int[height - 2];
        // Reads the left border column one pixel per row (stride 1), starting below the corner.
        bitmap.getPixels(col, 0, 1, 0, 1, 1, height - 2);

        beginning = col[0] == Color.BLACK;
        end = col[col.length - 1] == Color.BLACK;

        int yDivCount = 0;
        pos = 0;
        last = 0;

        for (int pixel : col) {
            if (last != pixel) {
                ++yDivCount;
                writeInt(baos, pos);
                last = pixel;

            }
            ++pos;
        }

        if (end){
            ++yDivCount;
            writeInt(baos, col.length);
        }

        int yPatches = yDivCount + 1;

        if (beginning) {
            yPatches--;
        }
        if (end) {
            yPatches--;
        }

        // Writes one int of value 1 per patch as its color entry, after all the divisions.
        for (int i = 0; i < xPatches * yPatches; i++) {
            writeInt(baos, 1);
        }

        byte[] res = baos.toByteArray();
        res[0] = 1;
        res[1] = (byte) xDivCount;
        res[2] = (byte) yDivCount;
        // Each count is cast to a byte, so only its low 8 bits are kept.
        res[3] = (byte) (yPatches * xPatches);

        // write padding into chunk
        writePadding(bitmap, res);

        return res;
    }

    private static void writePadding(Bitmap bitmap, byte[] chunk) {
        int[] padding = new int[bitmap.getWidth() - 2];
        // Reads the bottom border row. Left padding is the index of the first black pixel and
        // right padding the number of pixels after the last one, so with a length of 8 and black
        // at 2..5 both are 2. Without black pixels the header zeros remain.
        bitmap.getPixels(padding, 0, padding.length, 1, bitmap.getHeight() - 1, padding.length, 1);
        for (int i = 0; i < padding.length; i++) {
            if (Color.BLACK == padding[i]) {
                putInt(chunk, 12, i);
                break;
            }
        }
        for (int i = padding.length - 1; i >= 0; i--) {
            if (Color.BLACK == padding[i]) {
                putInt(chunk, 16, padding.length - i - 1);
                break;
            }
        }

        padding = new int[bitmap.getHeight() - 2];
        // Reads the right border column in the same way to get the top and bottom padding.
        bitmap.getPixels(padding, 0, 1, bitmap.getWidth() - 1, 1, 1, padding.length);
        for (int i = 0; i < padding.length; i++) {
            if (Color.BLACK == padding[i]) {
                putInt(chunk, 20, i);
                break;
            }
        }
        for (int i = padding.length - 1; i >= 0; i--) {
            if (Color.BLACK == padding[i]) {
                putInt(chunk, 24, padding.length - i - 1);
                break;
            }
        }
    }


    private static void writeInt(OutputStream baos, int val) throws IOException {
        for (int i = 0; i < 4; i++) {
            // Writes little-endian, so 0x01020304 becomes the bytes 04 03 02 01.
            baos.write((val >> (i * 8)) & 0x000000FF);
        }
    }

    private static void putInt(byte[] buffer, int pos, int value) {
        buffer[pos + 0] = (byte) (value >> 0);
        buffer[pos + 1] = (byte) (value >> 8);
        buffer[pos + 2] = (byte) (value >> 16);
        buffer[pos + 3] = (byte) (value >> 24);
    }

    private static int getInt(byte[] buffer, int pos) {
        int val;
        int b1 = 8;
        int b2 = 16;
        int b3 = 24;

        // only the lowest byte is masked; the higher bytes are sign-extended
        val = (0xff & buffer[pos + 0])
                | (buffer[pos + 1] << b1)
                | (buffer[pos + 2] << b2)
                | (buffer[pos + 3] << b3);

        return val;
    }

}
