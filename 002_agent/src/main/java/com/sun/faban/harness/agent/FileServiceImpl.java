package com.sun.faban.harness.agent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * One file open on the agent's host, for reading or for writing.
 */
public class FileServiceImpl extends UnicastRemoteObject implements FileService {

    private static final long serialVersionUID = 1L;

    private final transient InputStream in;
    private final transient OutputStream out;
    private final String path;

    /**
     * Opens the file.
     * @param flags FileAgent.READ or FileAgent.WRITE
     */
    public FileServiceImpl(File file, int flags) throws FileServiceException, RemoteException {
        path = file.getPath();
        try {
            in = flags == FileAgent.READ ? new FileInputStream(file) : null;
            out = flags == FileAgent.WRITE ? new FileOutputStream(file) : null;
        } catch (IOException e) {
            throw new FileServiceException("Cannot open " + path + ": " + e.getMessage());
        }
    }

    public void close() throws RemoteException {
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            throw new RemoteException("Cannot close " + path, e);
        }
    }

    public byte[] read() throws FileServiceException {
        return readBytes(Integer.MAX_VALUE);
    }

    public byte[] readBytes(int nLen) throws FileServiceException {
        if (in == null) {
            throw new FileServiceException(path + " is not open for reading");
        }
        try {
            byte[] bytes = in.readNBytes(nLen);
            return bytes.length == 0 ? null : bytes;
        } catch (IOException e) {
            throw new FileServiceException("Cannot read " + path + ": " + e.getMessage());
        }
    }

    public void write(byte[] arr) throws FileServiceException {
        writeBytes(arr, 0, arr.length);
    }

    public void writeBytes(byte[] arr, int start, int nLen) throws FileServiceException {
        if (out == null) {
            throw new FileServiceException(path + " is not open for writing");
        }
        try {
            out.write(arr, start, nLen);
        } catch (IOException e) {
            throw new FileServiceException("Cannot write " + path + ": " + e.getMessage());
        }
    }
}
