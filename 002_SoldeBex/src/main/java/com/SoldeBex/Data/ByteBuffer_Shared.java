package com.SoldeBex.Data;

import java.nio.ByteBuffer;

// A pool of reusable heap buffers, one per slot, so large reads and writes
// need not allocate each time. Callers use array(), so the buffers are heap buffers.
public class ByteBuffer_Shared
{
    protected static ByteBuffer[] buffers = new ByteBuffer[0];

    // The slot's buffer with room for at least minBytes, cleared (position 0).
    public static synchronized ByteBuffer buffer(int slot, int minBytes)
    {
        if (slot >= buffers.length) {
            ByteBuffer[] grown = new ByteBuffer[slot + 1];
            System.arraycopy(buffers, 0, grown, 0, buffers.length);
            buffers = grown;
        }
        if (buffers[slot] == null || buffers[slot].capacity() < minBytes) {
            buffers[slot] = ByteBuffer.allocate(minBytes);
        }
        buffers[slot].clear();
        return buffers[slot];
    }
}
