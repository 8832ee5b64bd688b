package com.sun.faban.common;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A command running on the agent's host, as its caller sees it.
 */
public interface CommandHandle extends Remote {

    /** Ends the command. */
    void destroy() throws RemoteException;

    /**
     * @return the command's exit code
     * @throws IllegalStateException while the command still runs
     */
    int exitValue() throws IllegalStateException, RemoteException;

    /**
     * @param index 0 for standard output, 1 for standard error
     * @return all of that output so far
     */
    byte[] fetchOutput(int index)
            throws IOException, IllegalStateException, RemoteException;

    /**
     * @param index 0 for standard output, 1 for standard error
     * @param log the path the output is to be written to
     * @return all of that output so far, to be written to log
     */
    FileTransfer fetchOutput(int index, String log)
            throws IOException, IllegalStateException, RemoteException;

    /** @return the command line that was run */
    String getCommandString() throws RemoteException;

    /** Waits until the command ends. */
    void waitFor() throws InterruptedException, RemoteException;

    /** Waits until the command ends, at most msec milliseconds. */
    void waitFor(int msec) throws InterruptedException, RemoteException;
}
