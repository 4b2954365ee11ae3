/*
 * findSigningBlock locates the zip end-of-central-directory record and follows its
 * central-directory offset back to the 24-byte block footer. It checks the magic and both size
 * fields, then returns the whole block in a little-endian buffer. parseIdValuePairs walks that
 * buffer between the leading size and the footer. Every structural mismatch throws
 * SignatureNotFoundException, with the failing step in its message.
 */
package com.veldanix.yx.model.walle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the APK signing block (just before the zip central directory) and splits it into its
 * id-value pairs. Block: size (8) | pairs: [length (8) | id (4) | value] ... | size (8) | magic (16).
 */
public final class SigningBlockParser {
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    public static final class SigningBlockResult {
        private final ByteBuffer block;

        SigningBlockResult(ByteBuffer block) {
            this.block = block;
        }

        public ByteBuffer getFirst() {
            return block;
        }
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        channel.read(buffer, position);
        buffer.flip();
        return buffer;
    }

    public static SigningBlockResult findSigningBlock(FileChannel channel) throws IOException, SignatureNotFoundException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("not a zip file");
        }
        // The record is at least 22 bytes long and its comment at most 0xffff bytes, so only the
        // last 22 + 65535 bytes can hold it; a smaller file is read whole.
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        int eocd = -1;
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
            // The scan runs from the end, and a match needs both the signature and a comment
            // length equal to the bytes left after the 22-byte record, so the comment ends exactly
            // at the end of the file. For example, with tailSize 1000 and no comment, i is 978 and
            // the length field must be 0.
            if (tail.getInt(i) == EOCD_SIGNATURE && (tail.getShort(i + 20) & 0xffff) == tailSize - EOCD_MIN_SIZE - i) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            throw new SignatureNotFoundException("no end of central directory");
        }
        // Offset 16 holds the unsigned 32-bit start of the central directory; the mask keeps
        // values above 2 GB positive.
        long centralDir = tail.getInt(eocd + 16) & 0xffffffffL;
        // 32 bytes is the smallest possible block: the 8-byte leading size plus the 24-byte
        // footer.
        if (centralDir < 32) {
            throw new SignatureNotFoundException("no room for a signing block");
        }
        ByteBuffer footer = read(channel, centralDir - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SignatureNotFoundException("no signing block before the central directory");
        }
        long size = footer.getLong(0);
        // size counts everything after the leading size field, so the block starts 8 bytes
        // earlier. For example, centralDir 4096 and size 1000 give start 3088 and a 1008-byte
        // read.
        long start = centralDir - size - 8;
        // A size below 24 cannot hold the footer, and the upper limit keeps size + 8 within an int
        // for the read.
        if (size < 24 || start < 0 || size > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("bad signing block size " + size);
        }
        ByteBuffer block = read(channel, start, (int) (size + 8));
        if (block.getLong(0) != size) {
            throw new SignatureNotFoundException("signing block sizes differ");
        }
        return new SigningBlockResult(block);
    }

    public static Map<Integer, ByteBuffer> parseIdValuePairs(ByteBuffer block) throws SignatureNotFoundException {
        Map<Integer, ByteBuffer> pairs = new LinkedHashMap<>();
        // duplicate leaves the caller's position alone but resets the byte order to big-endian, so
        // little-endian is set again.
        ByteBuffer buffer = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(8);
        int end = buffer.capacity() - 24;
        while (buffer.position() < end) {
            if (end - buffer.position() < 12) {
                throw new SignatureNotFoundException("truncated id-value pair");
            }
            long length = buffer.getLong();
            // length covers the id and the value, so it must be at least 4 and must fit in the
            // bytes left before the footer.
            if (length < 4 || length > end - buffer.position()) {
                throw new SignatureNotFoundException("bad id-value pair length " + length);
            }
            int id = buffer.getInt();
            int valueStart = buffer.position();
            // For example, length 10 gives a 4-byte id and a 6-byte value, and the next pair
            // starts right after the value.
            int valueEnd = valueStart + (int) length - 4;
            ByteBuffer value = buffer.duplicate();
            value.limit(valueEnd);
            // A repeated id replaces the earlier value, and the map keeps the order of the file.
            pairs.put(id, value.slice());
            buffer.position(valueEnd);
        }
        return pairs;
    }
}
