/*
 * Runs the tool agent with vmstat and two shell scripts, tick and tock, which print "started" with
 * their first argument, then loop until a TERM signal makes them print "stopped" and exit. Each
 * test starts a new agent, and tearDown kills its tools so no loop outlives the test. Logs are
 * read from outDir after postprocess, and the timeouts fail any test whose waitFor never returns.
 */
package com.sun.faban.harness.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ToolAgentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ToolAgent agent;
    private File outDir;

    /** Starts a tool agent with vmstat and two scripts that say when they start and stop. */
    @Before
    public void setUp() throws Exception {
        File tools = tmp.newFolder("tools");
        for (String name : new String[] {"tick", "tock"}) {
            File script = new File(tools, name);
            Files.write(script.toPath(), ("#!/bin/sh\necho started $1\n"
                    + "trap 'echo stopped; exit' TERM\nwhile :; do sleep 0.1; done\n").getBytes());
            script.setExecutable(true);
        }
        // out is not created here; the tests expect postprocess to create it when writing the
        // logs.
        outDir = new File(tmp.getRoot(), "out");
        agent = Agents.start(ToolAgentImpl.class, ToolAgent.class, tmp.newFolder("root"));
        agent.configure(Arrays.asList(tools.getPath()),
                new HashSet<>(Arrays.asList("vmstat 1", "tick 5", "tock")), outDir.getPath());
    }

    @After
    public void tearDown() throws Exception {
        agent.kill();
    }

    private String log(String name) throws Exception {
        return new String(Files.readAllBytes(new File(outDir, name + ".log").toPath()));
    }

    @Test(timeout = 10000)
    public void runsAllToolsForDurationThenPostprocesses() throws Exception {
        // Duration 1 schedules a stop for each tool, so waitFor returns after about a second and
        // each script has logged "stopped".
        assertTrue(agent.start(0, 1));
        agent.waitFor();
        agent.postprocess();
        assertTrue(log("vmstat").contains("procs"));
        assertEquals("started 5\nstopped\n", log("tick"));
        assertEquals("started\nstopped\n", log("tock"));
    }

    @Test(timeout = 10000)
    public void startsAfterDelayAndStops() throws Exception {
        long start = System.currentTimeMillis();
        assertTrue(agent.start(1));
        // start sleeps through the delay before returning, so at least 1000 ms pass.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        agent.stop();
        agent.waitFor();
    }

    @Test(timeout = 10000)
    public void startsAndStopsNamedTools() throws Exception {
        assertTrue(agent.start(0, new String[] {"tick", "tock"}));
        Thread.sleep(500);
        agent.stop(new String[] {"tick"});
        Thread.sleep(500);
        agent.postprocess();
        assertEquals("started 5\nstopped\n", log("tick"));
        // tock was never stopped, so it has not logged "stopped"; vmstat was never started, so
        // postprocess writes no log for it.
        assertEquals("started\n", log("tock"));
        assertFalse(new File(outDir, "vmstat.log").exists());
    }

    @Test(timeout = 10000)
    public void namedToolsStopAfterDuration() throws Exception {
        assertTrue(agent.start(0, new String[] {"tock"}, 1));
        agent.waitFor();
        agent.postprocess();
        assertEquals("started\nstopped\n", log("tock"));
    }

    @Test(timeout = 10000)
    public void killEndsAllTools() throws Exception {
        assertTrue(agent.start(0));
        agent.kill();
        agent.waitFor();
    }

    @Test
    public void toolNotFoundFailsStart() throws Exception {
        // configure replaces the earlier tool set; its only tool cannot be run, so start reports
        // false.
        agent.configure(Collections.emptyList(), Collections.singleton("no-such-tool 1"),
                outDir.getPath());
        assertFalse(agent.start(0));
    }
}
