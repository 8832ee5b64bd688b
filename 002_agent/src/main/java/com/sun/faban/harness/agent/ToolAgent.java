package com.sun.faban.harness.agent;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

/**
 * Runs monitoring tools on the agent's host during a run. A tool is a command line, such as
 * "vmstat 5"; its name is its first word.
 */
public interface ToolAgent extends Remote {

    /**
     * @param paths the folders where the tools are looked for first
     * @param tools the tools' command lines
     * @param outDir where postprocess puts the tools' output
     */
    void configure(List paths, Set tools, String outDir) throws IOException, RemoteException;

    /** Ends every tool at once. */
    void kill() throws RemoteException;

    /** Writes each tool's standard output to outDir/name.log. */
    void postprocess() throws RemoteException;

    /** Starts all tools after delay seconds; @return true when every one started */
    boolean start(int delay) throws RemoteException;

    /** As start(delay), and stops each tool duration seconds after it started. */
    boolean start(int delay, int duration) throws RemoteException;

    /** Starts the named tools after delay seconds; @return true when every one started */
    boolean start(int delay, String[] names) throws RemoteException;

    /** As start(delay, names), and stops each tool duration seconds after it started. */
    boolean start(int delay, String[] names, int duration) throws RemoteException;

    void stop() throws RemoteException;

    void stop(String[] names) throws RemoteException;

    /** Waits until every started tool has ended. */
    void waitFor() throws RemoteException;
}
