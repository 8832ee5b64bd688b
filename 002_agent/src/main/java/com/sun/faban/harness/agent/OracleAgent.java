package com.sun.faban.harness.agent;

import com.sun.faban.harness.common.Run;

import java.io.IOException;
import java.rmi.Remote;
import java.util.List;

/**
 * Drives an Oracle server on the agent's host with its sqlplus and lsnrctl. A call succeeds when
 * its command exits 0.
 */
public interface OracleAgent extends Remote {

    /** lsnrctl status */
    boolean checkListenerStatus() throws Exception;

    /** Deletes the files in oracleHome/rdbms/log. */
    void clearLogs() throws Exception;

    /**
     * @param run the run, whose output folder takes the statistics
     * @param oracleHome the Oracle home
     * @param oracleSid the default instance
     * @param env extra "NAME=value" environment entries for the commands
     */
    void configure(Run run, String oracleHome, String oracleSid, String[] env) throws Exception;

    /** Runs the SQL on the default instance. */
    boolean execSQL(String sql) throws Exception;

    /** @return the lines of the instance's init file */
    List getConfig(String sid) throws IOException;

    /** Ends every command the agent still runs. */
    void kill() throws Exception;

    /** Writes the lines of the instance's init file. */
    void setConfig(String sid, List lines) throws IOException;

    /** Starts up the instance. */
    boolean start(String sid) throws Exception;

    /** lsnrctl start */
    boolean startListener() throws Exception;

    /** Takes the opening snapshot of the server's statistics into the run's output folder. */
    void startStats() throws Exception;

    /** Shuts down the instance. */
    boolean stop(String sid) throws Exception;

    /** lsnrctl stop */
    boolean stopListener() throws Exception;

    /** Takes the closing snapshot of the server's statistics into the run's output folder. */
    void stopStats() throws Exception;
}
