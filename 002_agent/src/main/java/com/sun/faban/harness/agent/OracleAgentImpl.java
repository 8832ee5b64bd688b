package com.sun.faban.harness.agent;

import com.sun.faban.common.Command;
import com.sun.faban.common.CommandHandle;
import com.sun.faban.harness.common.Run;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Drives the Oracle server on this host through its sqlplus and lsnrctl, which run through the
 * command agent that started this agent.
 */
public class OracleAgentImpl extends UnicastRemoteObject implements OracleAgent {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(OracleAgentImpl.class.getName());

    /** The statistics that startStats and stopStats take. */
    private static final String STATS_SQL = "select name, value from v$sysstat;";

    private final transient CmdAgentImpl cmdAgent;
    private final String rootDir;
    private final List<CommandHandle> handles = new ArrayList<>();
    private Run run;
    private String oracleHome;
    private String oracleSid;
    private String[] env;

    /**
     * @param cmdAgent the agent that starts this one and runs its commands
     * @param rootDir the root folder of the caller's files on this host
     */
    public OracleAgentImpl(CmdAgentImpl cmdAgent, String rootDir) throws RemoteException {
        this.cmdAgent = cmdAgent;
        this.rootDir = rootDir;
    }

    public void configure(Run run, String oracleHome, String oracleSid, String[] env) {
        this.run = run;
        this.oracleHome = oracleHome;
        this.oracleSid = oracleSid;
        this.env = env;
    }

    /** Runs the Oracle command of that name in bin, for the instance, until it ends. */
    private CommandHandle run(String sid, String... words) throws IOException, InterruptedException {
        words[0] = Paths.get(oracleHome, "bin", words[0]).toString();
        Command command = new Command(words);
        command.setEnv("ORACLE_HOME", oracleHome);
        command.setEnv("ORACLE_SID", sid);
        for (String entry : env) {
            int eq = entry.indexOf('=');
            command.setEnv(entry.substring(0, eq), entry.substring(eq + 1));
        }
        CommandHandle handle = cmdAgent.execute(command, rootDir);
        synchronized (handles) {
            handles.add(handle);
        }
        handle.waitFor();
        logger.fine(handle.getCommandString() + " exited " + handle.exitValue());
        return handle;
    }

    /** Runs the SQL*Plus script, as sysdba, on the instance, until it ends. */
    private CommandHandle sqlplus(String sid, String script)
            throws IOException, InterruptedException {
        File file = File.createTempFile("sqlplus", ".sql");
        try {
            Files.write(file.toPath(), ("whenever sqlerror exit failure\n" + script
                    + "\nexit\n").getBytes());
            return run(sid, "sqlplus", "-S", "/ as sysdba", "@" + file);
        } finally {
            file.delete();
        }
    }

    public boolean checkListenerStatus() throws IOException, InterruptedException {
        return run(oracleSid, "lsnrctl", "status").exitValue() == 0;
    }

    public void clearLogs() {
        File[] logs = Paths.get(oracleHome, "rdbms", "log").toFile().listFiles();
        if (logs != null) {
            for (File log : logs) {
                log.delete();
            }
        }
    }

    public boolean execSQL(String sql) throws IOException, InterruptedException {
        return sqlplus(oracleSid, sql).exitValue() == 0;
    }

    private Path initFile(String sid) {
        return Paths.get(oracleHome, "dbs", "init" + sid + ".ora");
    }

    public List getConfig(String sid) throws IOException {
        return new ArrayList<>(Files.readAllLines(initFile(sid)));
    }

    public void kill() throws RemoteException {
        CmdAgentImpl.destroy(handles);
    }

    public void setConfig(String sid, List lines) throws IOException {
        Files.write(initFile(sid), (List<String>) lines);
    }

    public boolean start(String sid) throws IOException, InterruptedException {
        return sqlplus(sid, "startup").exitValue() == 0;
    }

    public boolean startListener() throws IOException, InterruptedException {
        return run(oracleSid, "lsnrctl", "start").exitValue() == 0;
    }

    public void startStats() throws IOException, InterruptedException {
        stats("sysstat_start.log");
    }

    /** Writes the server's statistics to the run's output folder. */
    private void stats(String log) throws IOException, InterruptedException {
        CommandHandle handle = sqlplus(oracleSid, STATS_SQL);
        if (handle.exitValue() != 0) {
            throw new IOException("Cannot read the statistics: "
                    + new String(handle.fetchOutput(0)).trim());
        }
        handle.fetchOutput(0, log).write(run.getOutDir());
    }

    public boolean stop(String sid) throws IOException, InterruptedException {
        return sqlplus(sid, "shutdown immediate").exitValue() == 0;
    }

    public boolean stopListener() throws IOException, InterruptedException {
        return run(oracleSid, "lsnrctl", "stop").exitValue() == 0;
    }

    public void stopStats() throws IOException, InterruptedException {
        stats("sysstat_end.log");
    }
}
