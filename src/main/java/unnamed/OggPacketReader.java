/*
 * Assembles complete Ogg packets from pages read through a LacingTable, one packet per successful
 * call to readPacketFrom. segmentIndex tracks the next unread segment on the current page, and -1
 * means a new page header must be read first. Packet bytes build up in buffer, which can span
 * several pages until a lacing value below 255 ends the packet. packetComplete makes the following
 * call clear that buffer before reading on.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

public final class OggPacketReader {
     private int segmentIndex;
     private boolean packetComplete;
     private final LacingTable segmentTable;
     private final ParsableByteArray buffer;
     private int readOffset; 
     
     public OggPacketReader() {
          this.segmentTable = new LacingTable();
          // 65025 equals 255 times 255.
          this.buffer = new ParsableByteArray(new byte[65025], 0);
          this.segmentIndex = -1;
     }
     
     // Sums lacing values from index until one below 255 ends the packet; readOffset holds the number of segments read.
     private int readSegmentLength(int index) {        
          readOffset = 0;
          int length = 0;
          int segmentValue;

          // Example: lacing values 255, 255, 10 starting at index 0 give a length of 520 with
          // readOffset 3.
          do {
               // If the table ends while the values are still 255, the partial sum is returned and
               // the packet continues on the next page.
               if (index + readOffset >= segmentTable.segmentCount) {
                    return length;
               }
               segmentValue = segmentTable.lacingValues[index + (readOffset++)];
               length += segmentValue;
          } while (segmentValue == 255);
          return length;
     }
    public void ensureBufferCapacity() {
          // An array already 65025 long is kept. Otherwise it is copied to max(65025, limit), so
          // it may shrink, and the limit is preserved.
          if (buffer.getData().length == 65025) {
               return;
          }
          buffer.setData(Arrays.copyOf(buffer.getData(), Math.max(65025, buffer.getLimit())), buffer.getLimit());
     }
     
    public boolean readPacketFrom(ExtractorInput extractorInput) throws IOException {
          Assertions.checkArgument(extractorInput != null);
          // The last call returned a finished packet, so its bytes are dropped first.
          if (packetComplete) {
               packetComplete = false;
               buffer.reset(0);
          }
          while (!packetComplete) {
               if (segmentIndex < 0) {
                    if (!segmentTable.readHeader(extractorInput) || !segmentTable.readSegmentTable(extractorInput, true)) {
                         return false;
                    }
                    int relativePageBodyOffset = segmentTable.headerSize;
                    // This local shadows the field, and the field is set only once the skip
                    // succeeds.
                    int segmentIndex = 0;
                    // When header flag bit 0 is set and nothing is buffered, the page opens with
                    // the tail of a packet whose start was never read. Those segments are skipped
                    // along with the header.
                    if ((segmentTable.headerFlags & 1) == 1 && buffer.getLimit() == 0) {
                         relativePageBodyOffset += readSegmentLength(0);
                         segmentIndex += readOffset;
                    }
                    
                     if (ExtractorUtil.skipFully(extractorInput, relativePageBodyOffset)) {
                              this.segmentIndex = segmentIndex;
                              
                     }

                    else {
                         return false;
                    }
                    
               }

               
               int payloadLength = readSegmentLength(segmentIndex);
               int nextSegmentOffset = segmentIndex + readOffset;
               // A zero-length run adds no bytes but still advances past its segment.
               if (payloadLength > 0) {
                    buffer.ensureCapacity(buffer.getLimit()+payloadLength);
                    if (!ExtractorUtil.readFullyQuietly(extractorInput, buffer.getData(), buffer.getLimit(), payloadLength)) {
                      
                         
                         return false;
                    }
                    buffer.setLimit(buffer.getLimit()+payloadLength);
                    // A final lacing value of 255 means the packet carries on into the next page.
                    packetComplete = segmentTable.lacingValues[nextSegmentOffset - 1] != 255;
               }
               
               // Consuming every segment sets -1, so the next pass reads a fresh page header.
               segmentIndex = nextSegmentOffset == segmentTable.segmentCount ? -1 : nextSegmentOffset;
          }

          return true;
    }
    
    public ParsableByteArray getBuffer() {
          return buffer;
    }
    
    public LacingTable getSegmentTable() {
          return segmentTable;
    }
    public void reset() {
          segmentTable.reset();
          buffer.reset(0);
          segmentIndex = -1;
          packetComplete = false;
    }
}
