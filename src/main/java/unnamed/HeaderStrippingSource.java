/*
 * Reads from an upstream source whose stream alternates chunkSize data bytes with length-prefixed
 * headers, returning only the data bytes and handing each non-empty header to the listener. read
 * counts bytesRemaining down through the current chunk and, once it reaches zero, calls readHeader
 * to consume the next header before asking upstream for more data. open and close throw, so the
 * upstream is opened and closed outside this class.
 */
package unnamed;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class HeaderStrippingSource implements kx{
    public interface HeaderListener{
        void onHeader(g00 header);
    }

    private final HeaderListener listener;
    private final kx upstream;
    private final int chunkSize; 
    private final byte[] headerBuffer;

    private int bytesRemaining;

    public HeaderStrippingSource(kx upstream, int chunkSize, HeaderListener listener) {
        iz.checkArgument(chunkSize > 0);
        this.upstream = upstream;
        this.chunkSize = chunkSize;
        this.listener = listener;
        headerBuffer = new byte[1];
        // Starting full means the stream opens with a data chunk, not a header.
        bytesRemaining = chunkSize;
    }

    // The first byte gives the header length in 16-byte units; trailing zero padding is dropped.
    private boolean readHeader() throws IOException {
        if (upstream.read(headerBuffer, 0, 1) == -1)
            return false;

        // Masking keeps the byte unsigned: a first byte of 0x03 gives 48 header bytes, and 0xFF
        // gives 4080.
        int headerSize = (headerBuffer[0] & 0xFF) << 4;
        if (headerSize == 0) {
            return true;
        }

        byte[] headerBytes = new byte[headerSize];
        int offset = 0;
        int read;
        // Upstream reads may return fewer bytes than asked, so the loop repeats until the whole
        // header has arrived.
        for (int bytesLeft = headerSize; bytesLeft > 0; bytesLeft = bytesLeft - read) {
            read = upstream.read(headerBytes, offset, bytesLeft);
            if (read == -1)
                return false;

            offset = offset + read;
        }

        // For example, a 16-byte header holding 5 text bytes and 11 zeros is trimmed to size 5; an
        // all-zero header ends at 0 and is not reported.
        while (headerSize > 0 && headerBytes[headerSize - 1] == 0)
            headerSize = headerSize - 1;

        if (headerSize > 0)
            listener.onHeader(new g00(headerBytes, headerSize));

        return true;
    }


    @Override
    public void close() {
        throw new UnsupportedOperationException();
    }


    @Override
    public int read(byte[] buffer, int offset, int max) throws IOException {
        if (bytesRemaining == 0) {
            if (!readHeader())
                return -1;

            bytesRemaining = chunkSize;
        }

        // Capping at bytesRemaining keeps one call from running into the next header: with 30 left
        // and max 64, only 30 bytes are requested.
        int read = upstream.read(buffer, offset, Math.min(bytesRemaining, max));
        if (read != -1) {
            bytesRemaining = bytesRemaining - read;
        }

        return read;
    }

    @Override
    public long open(DataSpec byteLength) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addTransferListener(fy transferListener) {
        iz.checkNotNull(transferListener);
        upstream.addTransferListener(transferListener);
    }

    @Nullable
    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public Map<String,List<String>> getResponseHeaders() {
        return upstream.getResponseHeaders();
    }
}
