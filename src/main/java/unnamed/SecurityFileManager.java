package unnamed;

import com.valdevia.global.AMapAppGlobal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The security SDK's files under the app's files folder: the model folder with its model file and
 * the SDK config file, and the MD5 of each (upper-case hex, "" when absent).
 */
public final class SecurityFileManager {
    private static final SecurityFileManager INSTANCE = new SecurityFileManager();

    private SecurityFileManager() {
    }

    public static SecurityFileManager getInstance() {
        return INSTANCE;
    }

    private File root() {
        return new File(AMapAppGlobal.getApplication().getFilesDir(), "security");
    }

    public File getModelDir() {
        return new File(root(), "model");
    }

    public String getSdkConfigFile() {
        return new File(root(), "sdk_config.json").getAbsolutePath();
    }

    public String getConfigMd5() {
        return md5(new File(getSdkConfigFile()));
    }

    public String getModelMd5() {
        return md5(new File(getModelDir(), "model.bin"));
    }

    private static String md5(File file) {
        if (!file.isFile()) {
            return "";
        }
        try {
            return Md5Util.toHex(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            ErrorLogger.log(e);
            return "";
        }
    }
}
