/*
 * Accepts a file name only when it ends with the stored extension string, so it can filter a
 * directory listing by suffix.
 */
package app.files;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.jvm.internal.Intrinsics;

public final class ExtensionFilter implements FilenameFilter {
    public final String extension;

    public ExtensionFilter(String extension) {
        this.extension = extension;
    }

    @Override
    public final boolean accept(File dir, String name) {
        String extension = this.extension;
        Intrinsics.checkNotNullParameter(extension, "$extension");
        Intrinsics.checkNotNullExpressionValue(name, "filename");
        // A case-sensitive suffix test that ignores the directory, so an extension passed without
        // a dot, such as "txt", also matches "notatxt".
        return name.endsWith(extension);
    }
}
