package com.sun.faban.common;

import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A file on its way from one host to another: made on the sending side from a local file and a
 * destination path, it carries the file's bytes to the receiving side, which writes them there.
 */
public class FileTransfer implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String dest;
    private final byte[] content;

    /**
     * @param src the local file to send
     * @param dest the path the receiving side writes it to
     */
    public FileTransfer(String src, String dest) throws IOException {
        this.dest = dest;
        content = Files.readAllBytes(Paths.get(src));
    }

    /** @return the path the receiving side writes the file to */
    public String getDest() {
        return dest;
    }

    /**
     * Writes the file to its destination, making the folders above it.
     * @param dir the folder a relative destination is taken from, null for the working folder
     * @return the number of bytes written
     */
    public long write(String dir) throws IOException {
        Path path = dir == null ? Paths.get(dest) : Paths.get(dir).resolve(dest);
        Path parent = path.toAbsolutePath().getParent();
        Files.createDirectories(parent);
        Files.write(path, content);
        return content.length;
    }
}
