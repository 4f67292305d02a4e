// Stands in for okio's File.toOkioPath under its shrunk name; hands on to okio.Path.
package pathutil;

import java.io.File;

import okio.Path;

public final class PathFactory {
    private PathFactory() {}

    public static Path of(File file) {
        return Path.get(file);
    }
}
