package com.amap.api.mapcore.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Non-thread-safe manager for building java.nio Buffers backed by pooled buffers.
 */
public class BufferPool extends ListHolder<BufferPool.PooledBuffer> {

	private PooledBuffer pool;
    /**
     * Grabs a buffer from the pool, allocating more as necessary.
     */
    public PooledBuffer obtain(int capacity) {
        // Reuses the first free buffer if there is one. A reused buffer that is too small is
        // reallocated, which drops its views.
        PooledBuffer buffer = head;

        if (buffer == null) {
            buffer = new PooledBuffer();
        } else {
            head = buffer.next;
            buffer.next = null;
        }

        if (buffer.capacity < capacity) {
            buffer.allocate(capacity);
        }

        // Every obtained buffer stays tracked here until release() returns it to the free list.
        pool = LinkNode.prepend(pool, buffer);
        return buffer;
    }

    /**
     * Returns the buffers in use to the pool without releasing them, so their memory can be reused.
     */
    public void release() {
        pool = prependAll(pool);
    }

    public ShortBuffer getShortBuffer(int numShorts) {
        // Two bytes per short. Because of the 32 KB floor, 100 shorts still get a 32768-byte
        // buffer, and the cleared view spans all 16384 shorts, not just numShorts.
        PooledBuffer buffer = obtain(2 * numShorts);
        if (buffer.shortView == null) {
            ((Buffer) buffer.byteBuffer).clear(); // ensure position is 0 before setting shortView
            buffer.shortView = buffer.byteBuffer.asShortBuffer();
        } else {
            ((Buffer) buffer.shortView).clear();
        }
        return buffer.shortView;
    }

    public FloatBuffer getFloatBuffer(int numFloats) {
        // Four bytes per float. 100 floats ask for 400 bytes and get 32768, a view of 8192 floats.
        PooledBuffer buffer = obtain(4 * numFloats);
        if (buffer.floatView == null) {
            ((Buffer) buffer.byteBuffer).clear(); // ensure position is 0 before setting floatView
            buffer.floatView = buffer.byteBuffer.asFloatBuffer();
        } else {
            ((Buffer) buffer.floatView).clear();
        }
        ((Buffer) buffer.floatView).clear();
        return buffer.floatView;
    }
    
    static final class PooledBuffer extends LinkNode<PooledBuffer> {
        ByteBuffer byteBuffer;

        // Optional short or float view for byte buffer.
        FloatBuffer floatView;
        ShortBuffer shortView;
        IntBuffer intView;

        int capacity;

        void allocate(int desiredCapacity) {
            // The 32 KB floor lets small requests reuse a buffer without reallocating.
            int newcapacity = Math.max(32 * 1024, desiredCapacity); // 32 KB
            // Native byte order makes the short and float views match the platform's layout.
            byteBuffer = ByteBuffer.allocateDirect(newcapacity).order(ByteOrder.nativeOrder());
            capacity = newcapacity;

            // Invalidate the views of the previous byte buffer.
            shortView = null;
            intView = null;
            floatView = null;
        }
    }

}
