// Stands in for okio's path separator constant under its shrunk name; hands on to okio.Path.
package paths;

import okio.Path;

public final class PathSupport {
    public static final String separator = Path.DIRECTORY_SEPARATOR;

    private PathSupport() {}
}
