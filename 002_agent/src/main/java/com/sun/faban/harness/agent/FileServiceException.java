package com.sun.faban.harness.agent;

/**
 * A file of the file service can't be opened, read or written.
 */
public class FileServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public FileServiceException(String message) {
        super(message);
    }
}
