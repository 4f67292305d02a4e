// Stands in for the Kotlin stdlib's File.resolve under its shrunk name; hands on to kotlin.io.FilesKt.
package files;

import java.io.File;

import kotlin.io.FilesKt;

public final class FileUtils {
    private FileUtils() {}

    public static File resolve(File base, String relative) {
        return FilesKt.resolve(base, relative);
    }
}
