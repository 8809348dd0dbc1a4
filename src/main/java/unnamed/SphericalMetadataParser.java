/*
 * Builds a Projection from spherical-video metadata by walking nested boxes, each made of a 4-byte
 * size, a 4-byte type and a body. parse first checks for an outer BOX_PROJ box. If one is there,
 * readProjectionList finds its BOX_YTMP or BOX_MSHP child; if not, the array itself is read as
 * that child's body. readSphericalBox inflates the body when needed, and readMeshBoxes decodes
 * each BOX_MESH with readMesh. Any malformed value gives null, never a partial result.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.video.spherical.Projection;

import java.util.ArrayList;
import java.util.zip.Inflater;

public final class SphericalMetadataParser {

  /**
   * Upper limits on counts read from the data, which bound the size of the arrays allocated from
   * them.
   */
  private static final int MAX_VERTICES = 10_000;
  private static final int MAX_INDICES = 32_000;
  private static final int MAX_FACES = 128_000;
  private static final int BOX_PROJ = 0x70726f6a;
  private static final int BOX_MESH = 0x6d657368;
  private static final int BOX_YTMP = 0x79746d70;
  private static final int BOX_MSHP = 0x6d736870;
  private static final int BOX_UNCOMPRESSED = 0x72617720;
  private static final int COMPRESSION_DEFLATE = 0x64666c38;

  private SphericalMetadataParser() {}

  /**
   * Any ArrayIndexOutOfBoundsException raised while reading is swallowed, and the result is null.
   * One mesh gives a single-mesh Projection and two give a two-mesh one. Zero meshes, or three or
   * more, return null.
   */
  @Nullable
  public static Projection parse(byte[] metadata, int stereoMode) {
    ArrayList<Projection.Mesh> meshes = null;
    PacketBuffer buffer = new PacketBuffer(metadata);
    try {
      meshes = isProjBox(buffer) ? readProjectionList(buffer) : readSphericalBox(buffer);
    } catch (ArrayIndexOutOfBoundsException s) {
    }
    if (meshes == null) {
      return null;
    }

    switch (meshes.size()) {
      case 1:
        return new Projection(meshes.get(0), stereoMode);
      case 2:
        return new Projection(meshes.get(0), meshes.get(1), stereoMode);
      default:
        return null;
    }
  }

  /**
   * Skips the outer header, then walks the children. A child whose size is zero, negative,
   * overflowing or past the outer limit gives null. For example, a child at offset 8 with size 40
   * ends at 48, where the next one is read. The first BOX_YTMP or BOX_MSHP child shrinks the limit
   * to its end and is parsed from just past its header.
   */
  @Nullable
  private static ArrayList<Projection.Mesh> readProjectionList(PacketBuffer data) {
    data.skipBytes(8); // Size (4), Type (4)
    int offset = data.getPosition();
    int limit = data.getLimit();
    while (offset < limit) {
      int newLimit = offset + data.readInt();
      if (newLimit <= offset || newLimit > limit) {
        return null;
      }
      int type = data.readInt();
      if (type == BOX_YTMP || type == BOX_MSHP) {
        data.setLimit(newLimit);
        return readSphericalBox(data);
      }
      data.setPosition(newLimit);
      offset = newLimit;
    }
    return null;
  }

  /**
   * Reads a table of single floats, then entries of five indices into that table, then sub-meshes
   * that index those entries. Index widths are ceil(log2(2 * count)), so 100 floats give
   * ceil(7.64) = 8 bits.
   */
  @Nullable
  private static Projection.Mesh readMesh(PacketBuffer data) {
    int vertexCount = data.readInt();
    if (vertexCount < 0 || vertexCount > MAX_VERTICES) {
      return null;
    }
    float[] vertexData = new float[vertexCount];
    for (int i = 0; i < vertexCount; i = i + 1) {
      vertexData[i] = data.readFloat();
    }

    int vertexListCount = data.readInt();
    if (vertexListCount < 0 || vertexListCount > MAX_INDICES) {
      return null;
    }
    int vertexIndexBits = (int) Math.ceil(Math.log(vertexCount * 2.0) / Math.log(2.0));
    // The reader holds only the bytes from here to the limit: its first bit is the first index.
    BitReader reader = new BitReader(data.readRemainingBytes());
    reader.setPosition(0);

    // Read vertices
    float[] vertexBuffer = new float[vertexListCount * 5];
    // Each of the five components is delta-coded against the same component of the previous entry,
    // starting from 0.
    int[] lastVertex = new int[5];
    int bufferPos = 0;
    for (int i = 0; i < vertexListCount; i = i + 1) {
      for (int j = 0; j < 5; j = j + 1) {
        int vertexNr = lastVertex[j] + zigZagDecode(reader.readBits(vertexIndexBits));
        if (vertexNr >= vertexCount || vertexNr < 0) {
          return null;
        }
        // Of the five floats per entry, the first three later fill meshVertexData and the last two
        // fill meshPositionData.
        vertexBuffer[bufferPos] = vertexData[vertexNr];
        lastVertex[j] = vertexNr;
        bufferPos = bufferPos + 1;
      }
    }
    // Align to the next byte boundary.
    reader.setPosition((reader.getPosition() + 7) & ~7);

    // Read triangles
    int subMeshCount = reader.readBits(32);
    // Each sub-mesh header takes at least 6 bytes (8 + 8 + 32 bits).
    if (subMeshCount < 0 || subMeshCount > data.getLimit() / 6) {
      return null;
    }
    Projection.SubMesh[] subMeshArray = new Projection.SubMesh[subMeshCount];
    for (int i = 0; i < subMeshCount; i = i + 1) {
      int textureId = reader.readBits(8);
      int coordinateType = reader.readBits(8);
      int triangleCount = reader.readBits(32);
      if (triangleCount < 0 || triangleCount > MAX_FACES) {
        return null;
      }
      // For example, 300 entries give ceil(log2 600) = 10 bits.
      int vBits = (int) Math.ceil(Math.log(vertexListCount * 2.0) / Math.log(2.0));

      float[] meshVertexData = new float[triangleCount * 3];
      float[] meshPositionData = new float[triangleCount * 2];
      // The running index restarts at 0 for each sub-mesh. Each of the triangleCount values
      // selects one entry and copies its five floats.
      int vertexNr = 0;
      for (int j = 0; j < triangleCount; j = j + 1) {
        vertexNr = vertexNr + zigZagDecode(reader.readBits(vBits));
        if (vertexNr < 0 || vertexNr >= vertexListCount) {
          return null;
        }
        meshVertexData[j * 3] = vertexBuffer[vertexNr * 5];
        meshVertexData[j * 3 + 1] = vertexBuffer[vertexNr * 5 + 1];
        meshVertexData[j * 3 + 2] = vertexBuffer[vertexNr * 5 + 2];
        meshPositionData[j * 2] = vertexBuffer[vertexNr * 5 + 3];
        meshPositionData[j * 2 + 1] = vertexBuffer[vertexNr * 5 + 4];
      }
      subMeshArray[i] =
          new Projection.SubMesh(textureId, meshVertexData, meshPositionData, coordinateType);
    }
    return new Projection.Mesh(subMeshArray);
  }

  /**
   * Maps 0, 1, 2, 3 to 0, -1, 1, -2, so small deltas of either sign fit in few bits.
   */
  private static int zigZagDecode(int i) {
    return -(i & 1) ^ (i >> 1);
  }

  /**
   * Rewinds to 0, so the caller's next read starts at the outer box again.
   */
  private static boolean isProjBox(PacketBuffer data) {
    data.skipBytes(4); // Size
    int atomType = data.readInt();
    data.setPosition(0);
    return atomType == BOX_PROJ;
  }

  /**
   * One bad size or undecodable mesh throws away every mesh already read. Non-mesh boxes are
   * skipped. No mesh boxes gives an empty list, which parse turns into null.
   */
  @Nullable
  private static ArrayList<Projection.Mesh> readMeshBoxes(PacketBuffer data) {
    ArrayList<Projection.Mesh> meshes = new ArrayList<>();
    int offset = data.getPosition();
    int limit = data.getLimit();
    while (offset < limit) {
      int size = data.readInt();
      int newLimit = offset + size;
      if (newLimit <= offset || newLimit > limit) {
        return null;
      }
      int type = data.readInt();
      if (type == BOX_MESH) {
        Projection.Mesh mesh = readMesh(data);
        if (mesh == null) {
          return null;
        }
        meshes.add(mesh);
      }
      // Seeking to newLimit puts the next read on the following box, however much readMesh
      // consumed.
      data.setPosition(newLimit);
      offset = newLimit;
    }
    return meshes;
  }

  /**
   * Needs version 0, then skips 7 bytes. With COMPRESSION_DEFLATE, the rest is inflated as raw
   * deflate (Inflater(true) expects no zlib header) into a buffer that replaces data. Any scheme
   * other than BOX_UNCOMPRESSED gives null.
   */
  @Nullable
  private static ArrayList<Projection.Mesh> readSphericalBox(PacketBuffer data) {
    int version = data.readUnsignedByte();
    if (version != 0) {
      return null;
    }
    data.skipBytes(7);
    int scheme = data.readInt();
    if (scheme == COMPRESSION_DEFLATE) {
      PacketBuffer tempBuffer = new PacketBuffer();
      Inflater inflater = new Inflater(true);
      try {
        if (!Assertions2.inflate(data, tempBuffer, inflater)) {
          return null;
        }
      } finally {
        // Releases the inflater's native resources whether inflate succeeds, fails or throws.
        inflater.end();
      }
      data = tempBuffer;
    } else if (scheme != BOX_UNCOMPRESSED) {
      return null; // Unsupported compression scheme.
    }

    return readMeshBoxes(data);
  }
}
