package com.sun.faban.harness.agent;

import com.sun.faban.common.FileTransfer;
import com.sun.faban.harness.FileFilter;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Files on the agent's host, for a remote caller. A relative path is taken from the agent's
 * root folder.
 */
public interface FileAgent extends Remote {

    /** Flag of open: the file is read. */
    int READ = 1;

    /** Flag of open: the file is written. */
    int WRITE = 2;

    boolean doesFileExist(String path) throws RemoteException;

    /** @return the file, to be written to path + suffix on the caller's side */
    FileTransfer get(String path, String suffix) throws IOException;

    /** @return the agent JVM's system property, or defaultVal */
    String getProperty(String name, String defaultVal) throws IOException;

    boolean isDirectory(String path) throws RemoteException;

    boolean isFile(String path) throws RemoteException;

    /** @return the file opened for READ or WRITE */
    FileService open(String path, int flags) throws FileServiceException, RemoteException;

    /** Writes the file on this host; @return the number of bytes written */
    long push(FileTransfer uFile) throws RemoteException;

    String readWholeFile(String path) throws IOException;

    boolean removeFile(String fileName) throws RemoteException;

    /** Deletes the files in the folder that the filter accepts; @return true when all went */
    boolean removeFiles(String pathName, FileFilter filter) throws RemoteException;

    /** Empties the file. */
    boolean truncateFile(String path) throws RemoteException;

    boolean writeWholeFile(String fileName, String result) throws RemoteException;
}
