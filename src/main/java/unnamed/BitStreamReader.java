/*
 * Reads an H.264/H.265-style NAL unit payload bit by bit, most significant bit first, between
 * bytePos and the exclusive endPos. Each time the position passes a byte, it checks whether the
 * next byte is the 0x03 of a 0x000003 emulation prevention sequence and steps over it, so callers
 * see only RBSP bits. Fixed-width reads, Exp-Golomb decoding and lookahead all share bytePos and
 * bitOffset, and each method that moves them ends in checkPosition.
 */
package unnamed;

import com.google.android.exoplayer2.util.Assertions;

public final class BitStreamReader {

    private byte[] data;
    private int bytePos;
    private int endPos;
    /**
     * Bit index 0 to 7 within data[bytePos], counted from the most significant bit.
     */
    private int bitOffset;

    public BitStreamReader(byte[] data, int offset, int length) {
        setData(data, offset, length);
    }

    private void checkPosition() {
        // The position may sit exactly at endPos only on a byte boundary, which means everything
        // has been consumed.
        Assertions.checkState(bytePos >= 0 && (bytePos < endPos || (bytePos == endPos && bitOffset == 0)));
    }

    /**
     * Exp-Golomb ue(v): counts zero bits up to the first 1, then reads that many suffix bits. For
     * bits 00101 that is 2 zeros and suffix 01, giving (1 << 2) - 1 + 1 = 4. The guard skips
     * readBits for an empty suffix because Java takes shift distances mod 32, so -1 >>> 32 keeps
     * all bits.
     */
    private int readGolombCode() {
        int leadingZeros = 0;
        while (!readBit()) {
            leadingZeros++;
        }
        return (1 << leadingZeros) - 1 + (leadingZeros > 0 ? readBits(leadingZeros) : 0);
    }

    // True if the byte at offset is the 0x03 of a 0x000003 emulation prevention sequence
    private boolean isEmulationPrevention(int offset) {
        return offset >= 2 && offset < endPos && data[offset] == 3 &&
                data[offset - 2] == 0 && data[offset - 1] == 0;
    }

    public boolean readBit() {
        // Masks the current bit; bitOffset 3 tests 0x10.
        boolean returnValue = (data[bytePos] & (0x80 >> bitOffset)) != 0;
        skipBit();
        return returnValue;
    }

    public int readUnsigned() {
        return readGolombCode();
    }

    /**
     * Jumps whole bytes, carries bit overflow into the next byte, then adds one byte for each
     * emulation prevention 0x03 passed. From bitOffset 6, skipBits(12) lands two bytes ahead at
     * bitOffset 2 before that scan.
     */
    public void skipBits(int n) {
        int start = bytePos;
        int skipBytes = n / 8;
        int newBytePos = start + skipBytes;
        this.bytePos = newBytePos;
        this.bitOffset += n - (skipBytes * 8);
        if (this.bitOffset > 7) {
            this.bytePos = newBytePos + 1;
            this.bitOffset -= 8;
        }
        for (int pos = start + 1; pos <= this.bytePos; pos++) {
            if (isEmulationPrevention(pos)) {
                this.bytePos++;
                pos += 2;
            }
        }
        checkPosition();
    }

    /**
     * Peeks without moving: counts zero bits up to the next 1, restores the position, and reports
     * whether a full Exp-Golomb code with that prefix still fits (the zeros, the 1, and as many
     * suffix bits).
     */
    public boolean moreRbspData() {
        int startBytePos = bytePos;
        int startBitOffset = bitOffset;
        int leadingZeros = 0;
        while (bytePos < endPos && !readBit()) {
            leadingZeros++;
        }
        boolean hasTrailingData = bytePos != endPos;
        bytePos = startBytePos;
        bitOffset = startBitOffset;
        return hasTrailingData && hasBits(leadingZeros * 2 + 1);
    }

    /**
     * The third argument is an exclusive end index into data, not a length counted from offset.
     */
    public void setData(byte[] data, int offset, int limit) {
        this.data = data;
        this.bytePos = offset;
        this.endPos = limit;
        this.bitOffset = 0;
        checkPosition();
    }

    public int readSignedGolomb() {
        int value = readGolombCode();
        // Maps codes 0, 1, 2, 3, 4 to 0, 1, -1, 2, -2.
        return ((value % 2 == 0) ? -1 : 1) * ((value + 1) / 2);
    }

    /**
     * Finds where n more bits would end, counting emulation prevention bytes as skipBits does,
     * without moving; ending exactly at endPos counts only at bit 0.
     */
    public boolean hasBits(int n) {
        int start = this.bytePos;
        int extraBytes = (n / 8) + start;
        int endBitOffset = (this.bitOffset + n) - ((n / 8) * 8);
        if (endBitOffset > 7) {
            extraBytes++;
            endBitOffset -= 8;
        }
        for (int pos = start + 1; pos <= extraBytes && extraBytes < this.endPos; pos++) {
            if (isEmulationPrevention(pos)) {
                extraBytes++;
                pos += 2;
            }
        }
        int limit = this.endPos;
        return extraBytes < limit || (extraBytes == limit && endBitOffset == 0);
    }

    /**
     * n is expected from 1 to 32. The loop shifts whole bytes into the high part of the result,
     * and the top bits of the last byte fill the rest. From bitOffset 5 with n = 6, the offset
     * becomes 11, the first byte shifted left by 3 is ORed in, and the offset drops to 3. Then the
     * next byte's top 3 bits join, and the mask 0x3F keeps 3 bits from each byte.
     */
    public int readBits(int n) {
        int returnValue = 0;
        this.bitOffset += n;
        while (this.bitOffset > 8) {
            this.bitOffset -= 8;
            int pos = this.bytePos;
            this.bytePos = pos + (isEmulationPrevention(pos + 1) ? 2 : 1);
            returnValue |= (this.data[pos] & 255) << this.bitOffset;
        }
        int returnValue2 = returnValue | ((this.data[this.bytePos] & 255) >> (8 - this.bitOffset));
        int outputBits = -1 >>> (32 - n);
        // An offset of exactly 8 means the last byte is used up, so the position moves on,
        // skipping any emulation prevention 0x03.
        if (this.bitOffset == 8) {
            this.bitOffset = 0;
            int pos = this.bytePos;
            this.bytePos = pos + (isEmulationPrevention(pos + 1) ? 2 : 1);
        }
        checkPosition();
        return outputBits & returnValue2;
    }

    public void skipBit() {
        int newBitOffset = this.bitOffset + 1;
        this.bitOffset = newBitOffset;
        if (newBitOffset == 8) {
            this.bitOffset = 0;
            int pos = this.bytePos;
            this.bytePos = pos + (isEmulationPrevention(pos + 1) ? 2 : 1);
        }
        checkPosition();
    }

}
