package unnamed;

import com.blankj.utilcode.util.PathUtils;

import java.io.File;

/**
 * Where {@link LogUtil} writes the lines that are asked to go to a file.
 */
public class LogConstants {
    public static class LogFile {
        public static final String path = PathUtils.getInternalAppFilesPath() + File.separator + "sdk_log.txt";
    }
}
