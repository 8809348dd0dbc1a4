package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface StreamSource {
    InputStream open() throws IOException;  // open a new stream
    String getPath();
    int getLength();
    void close() ;
}
