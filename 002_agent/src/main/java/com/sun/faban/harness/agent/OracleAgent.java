package com.sun.faban.harness.agent;

import com.sun.faban.harness.common.Run;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Drives an Oracle server on the agent's host with its sqlplus and lsnrctl. A call succeeds when
 * its command exits 0.
 */
public interface OracleAgent extends Remote {

    /** lsnrctl status */
    boolean checkListenerStatus() throws IOException, InterruptedException, RemoteException;

    /** Deletes the files in oracleHome/rdbms/log. */
    void clearLogs() throws RemoteException;

    /**
     * @param run the run, whose output folder takes the statistics
     * @param oracleHome the Oracle home
     * @param oracleSid the default instance
     * @param env extra "NAME=value" environment entries for the commands
     */
    void configure(Run run, String oracleHome, String oracleSid, String[] env)
            throws RemoteException;

    /** Runs the SQL on the default instance. */
    boolean execSQL(String sql) throws IOException, InterruptedException, RemoteException;

    /** @return the lines of the instance's init file */
    List getConfig(String sid) throws IOException, RemoteException;

    /** Ends every command the agent still runs. */
    void kill() throws RemoteException;

    /** Writes the lines of the instance's init file. */
    void setConfig(String sid, List lines) throws IOException, RemoteException;

    /** Starts up the instance. */
    boolean start(String sid) throws IOException, InterruptedException, RemoteException;

    /** lsnrctl start */
    boolean startListener() throws IOException, InterruptedException, RemoteException;

    /** Takes the opening snapshot of the server's statistics into the run's output folder. */
    void startStats() throws IOException, InterruptedException, RemoteException;

    /** Shuts down the instance. */
    boolean stop(String sid) throws IOException, InterruptedException, RemoteException;

    /** lsnrctl stop */
    boolean stopListener() throws IOException, InterruptedException, RemoteException;

    /** Takes the closing snapshot of the server's statistics into the run's output folder. */
    void stopStats() throws IOException, InterruptedException, RemoteException;
}
