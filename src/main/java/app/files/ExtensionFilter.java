package app.files;

import java.io.File;
import java.io.FilenameFilter;

import in.l_2;
import tk.i_2;

/**
 * As a FilenameFilter, accept is called once for each entry name of the listed directory, always
 * against this fixed extension.
 */
public final class ExtensionFilter implements FilenameFilter {
    public final String extension;

    public ExtensionFilter(String extension) {
        this.extension = extension;
    }

    @Override
    public final boolean accept(File dir, String name) {
        String extension = this.extension;
        i_2.e(extension, "$extension");
        i_2.d(name, "filename");
        return l_2.g4(name, extension, false, 2, (Object)null);
    }
}
