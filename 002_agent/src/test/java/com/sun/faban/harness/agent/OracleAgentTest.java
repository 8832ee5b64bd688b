/*
 * Drives the database agent against a home copied from Agents.STUBS/oracle into a temporary
 * folder, so a test can change its scripts without touching the project copy. setUp configures
 * instance ORCL with a run output folder and one environment setting. The tests then check that
 * listener, instance, SQL, init-file and statistics calls succeed or fail according to whether the
 * listener or instance is up, and that kill cuts off a command that hangs.
 */
package com.sun.faban.harness.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.faban.harness.common.Run;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OracleAgentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private OracleAgent agent;
    private File home;
    private File outDir;

    /** Starts an Oracle agent on a copy of the stand-in Oracle home. */
    @Before
    public void setUp() throws Exception {
        home = tmp.newFolder("oracle");
        // The "/." source copies the folder's contents, hidden files included, into the existing
        // home; waitFor makes sure the copy is done before configure reads it.
        new ProcessBuilder("cp", "-r", new File(Agents.STUBS, "oracle") + "/.", home.getPath())
                .start().waitFor();
        outDir = tmp.newFolder("run");
        agent = Agents.start(OracleAgentImpl.class, OracleAgent.class, tmp.newFolder("root"));
        agent.configure(new Run(outDir.getPath()), home.getPath(), "ORCL",
                new String[] {"NLS_LANG=AMERICAN_AMERICA.UTF8"});
    }

    @Test
    public void startsChecksAndStopsListener() throws Exception {
        assertFalse(agent.checkListenerStatus());
        assertTrue(agent.startListener());
        assertTrue(agent.checkListenerStatus());
        // Starting a listener that already runs reports false.
        assertFalse(agent.startListener());
        assertTrue(agent.stopListener());
        assertFalse(agent.checkListenerStatus());
    }

    @Test
    public void runsSqlOnlyWhileInstanceIsUp() throws Exception {
        assertFalse(agent.execSQL("select 1 from dual;"));
        assertTrue(agent.start("ORCL"));
        assertTrue(agent.execSQL("select 1 from dual;"));
        assertTrue(agent.stop("ORCL"));
        assertFalse(agent.execSQL("select 1 from dual;"));
        // Stopping an instance that is already down reports false.
        assertFalse(agent.stop("ORCL"));
    }

    @Test
    public void readsAndWritesInitFile() throws Exception {
        List lines = agent.getConfig("ORCL");
        assertTrue(lines.contains("db_name=ORCL"));
        List<String> changed = new ArrayList<>(lines);
        changed.add("sga_target=1G");
        agent.setConfig("ORCL", changed);
        // setConfig writes the lines back, so getConfig returns exactly the changed list.
        assertEquals(changed, agent.getConfig("ORCL"));
    }

    @Test
    public void takesStatisticsIntoRunOutput() throws Exception {
        // Statistics of a down instance fail with IOException rather than a false result.
        try {
            agent.startStats();
            fail("statistics of an instance that is down");
        } catch (IOException expected) {
        }
        assertTrue(agent.start("ORCL"));
        agent.startStats();
        assertTrue(agent.execSQL("update t set a = 1;"));
        agent.stopStats();
        // Snapshots go to the Run's outDir under fixed names, one taken at startStats and one at
        // stopStats.
        assertEquals("execute count 1\n", read(new File(outDir, "sysstat_start.log")));
        assertEquals("execute count 3\n", read(new File(outDir, "sysstat_end.log")));
        assertTrue(agent.stop("ORCL"));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void clearsLogs() throws Exception {
        File logs = new File(home, "rdbms/log");
        logs.mkdirs();
        Files.write(new File(logs, "ora_1.trc").toPath(), "trace".getBytes());
        agent.clearLogs();
        assertEquals(0, logs.list().length);
    }

    @Test(timeout = 10000)
    public void killEndsRunningCommand() throws Exception {
        // lsnrctl now sleeps 30 seconds, so the status check hangs until kill ends it.
        Files.write(new File(home, "bin/lsnrctl").toPath(), "#!/bin/sh\nsleep 30\n".getBytes());
        CompletableFuture<Boolean> status = CompletableFuture.supplyAsync(() -> {
            try {
                return agent.checkListenerStatus();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Gives the background check time to launch lsnrctl before kill; the killed check must
        // then report false within the 5 second wait.
        Thread.sleep(500);
        agent.kill();
        assertFalse(status.get(5, TimeUnit.SECONDS));
    }
}
