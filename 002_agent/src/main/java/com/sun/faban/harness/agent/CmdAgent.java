package com.sun.faban.harness.agent;

import com.sun.faban.common.Command;
import com.sun.faban.common.CommandHandle;
import com.sun.faban.harness.RemoteCallable;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.logging.Level;

/**
 * The agent on a host: runs commands, Java classes and tasks there for a remote caller, and
 * starts the other agents. A rootDir is the root folder of the caller's files on this host:
 * commands are looked for in rootDir/bin first, and run with rootDir as their working folder.
 */
public interface CmdAgent extends Remote {

    /** Fetches the jars at these URLs into the services folder that java() runs with. */
    void downloadServices(List urls) throws RemoteException;

    /** Runs the task here and returns its result; what it throws reaches the caller. */
    Serializable exec(RemoteCallable callable, String rootDir) throws Exception;

    /** Starts the command and returns its handle. */
    CommandHandle execute(Command command, String rootDir)
            throws IOException, InterruptedException, RemoteException;

    String getHostName() throws RemoteException;

    /** @return this host's time, in milliseconds since the epoch */
    long getTime() throws RemoteException;

    /** @return the agent's temp folder */
    String getTmpDir() throws RemoteException;

    /**
     * Starts a new JVM with the agent's class path and the downloaded services; the command's
     * words are the main class and its arguments.
     */
    CommandHandle java(Command command, String rootDir)
            throws IOException, InterruptedException, RemoteException;

    /** Ends every command this agent started that still runs. */
    void kill() throws RemoteException;

    /** Sets the level of the agent's logger of this name. */
    void setLogLevel(String name, Level level) throws RemoteException;

    /** Sets this host's clock with date -s. */
    void setTime(String timeStr) throws IOException;

    /** Creates an agent of this class for rootDir and binds it under its interface's name. */
    boolean startAgent(Class agentClass, String rootDir) throws Exception;

    /** Sets the folders that which searches after rootDir/bin and before PATH. */
    void updatePaths(List paths) throws RemoteException;

    /** @return the full path of the executable command, or null when it is not found */
    String which(String command, String rootDir) throws RemoteException;
}
