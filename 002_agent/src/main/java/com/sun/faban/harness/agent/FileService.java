package com.sun.faban.harness.agent;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A file open on the agent's host, for reading or for writing.
 */
public interface FileService extends Remote {

    void close() throws RemoteException;

    /** @return the rest of the file, null at its end */
    byte[] read() throws FileServiceException, RemoteException;

    /** @return up to nLen bytes, null at the end of the file */
    byte[] readBytes(int nLen) throws FileServiceException, RemoteException;

    void write(byte[] arr) throws FileServiceException, RemoteException;

    void writeBytes(byte[] arr, int start, int nLen) throws FileServiceException, RemoteException;
}
