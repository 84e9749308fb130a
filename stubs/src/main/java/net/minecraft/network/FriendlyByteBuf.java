// Minecraft stand-in.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    /**
     * Holds 1024 bytes at most; Minecraft's grows.
     */
    private final ByteBuffer data = ByteBuffer.allocate(1024);
    private int readerIndex;

    public void writeInt(int value) { this.data.putInt(value); }

    public int readInt() {
        this.readerIndex += 4;
        return this.data.getInt(this.readerIndex - 4);
    }

    public void writeLong(long value) { this.data.putLong(value); }

    public long readLong() {
        this.readerIndex += 8;
        return this.data.getLong(this.readerIndex - 8);
    }

    public void m_130070_(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Length is a four-byte int; Minecraft writes a VarInt.
        this.writeInt(bytes.length);
        this.data.put(bytes);
    }

    public String m_130277_() {
        int length = this.readInt();
        this.readerIndex += length;
        return new String(this.data.array(), this.readerIndex - length, length, StandardCharsets.UTF_8);
    }
}
