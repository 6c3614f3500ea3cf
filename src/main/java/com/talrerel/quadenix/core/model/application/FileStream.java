package com.talrerel.quadenix.core.model.application;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * A text file written piece by piece, such as a script's report.
 */
public class FileStream implements Closeable {
    private final File file;
    private final Writer writer;

    /**
     * Opens the file for writing, creating its folder; an existing file is emptied.
     */
    public FileStream(File file) throws IOException {
        this.file = file;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Could not create " + parent.getAbsolutePath());
        }
        this.writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8);
    }

    public File file() {
        return file;
    }

    /**
     * Writes text at the end of the file.
     */
    public FileStream append(String text) {
        try {
            writer.write(text);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write to " + file.getAbsolutePath(), e);
        }
        return this;
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }
}
