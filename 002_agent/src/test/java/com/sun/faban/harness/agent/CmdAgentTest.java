/*
 * Exercises the command agent over RMI. Every test gets the one agent that Agents binds, so setUp
 * resets its search paths and gives it a fresh temporary rootDir. Small shell scripts made by
 * script, and a few Java classes, are run through execute, which, java and exec. The output helper
 * waits for a command to end before reading its stream 0, so no test reads half an output.
 */
package com.sun.faban.harness.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.faban.common.Command;
import com.sun.faban.common.CommandHandle;
import com.sun.faban.harness.RemoteCallable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.jar.JarOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import javax.tools.ToolProvider;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CmdAgentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CmdAgent agent;
    private File rootDir;

    @Before
    public void setUp() throws Exception {
        agent = Agents.cmdAgent();
        // Proves calls go through the RMI stub rather than a local object, so arguments and
        // results really cross serialization.
        assertTrue(agent instanceof CmdAgentImpl_Stub);
        // The agent outlives each test, so paths added by an earlier test would otherwise change
        // which commands are found.
        agent.updatePaths(Collections.emptyList());
        rootDir = tmp.newFolder("root");
    }

    private File script(File dir, String name, String body) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), ("#!/bin/sh\n" + body + "\n").getBytes());
        // Without the execute bit the agent could not run the script as a command.
        file.setExecutable(true);
        return file;
    }

    private static String output(CommandHandle handle) throws Exception {
        handle.waitFor();
        return new String(handle.fetchOutput(0));
    }

    @Test
    public void executesFromRootDirBinInRootDir() throws Exception {
        // The script prints its own path ($0) and its working folder, showing both where the
        // command was found and where it ran.
        script(new File(rootDir, "bin"), "where", "echo $0; pwd");
        CommandHandle handle = agent.execute(new Command("where"), rootDir.getPath());
        String bin = new File(rootDir, "bin/where").getPath();
        assertEquals(bin + "\n" + rootDir.getPath() + "\n", output(handle));
        assertEquals(0, handle.exitValue());
    }

    @Test(expected = IOException.class)
    public void missingCommandIsAnIOException() throws Exception {
        agent.execute(new Command("no-such-command-here"), rootDir.getPath());
    }

    @Test
    public void whichSearchesRootDirBinThenPathsThenPath() throws Exception {
        File first = script(tmp.newFolder("first"), "tool", "true");
        File second = script(tmp.newFolder("second"), "tool", "true");
        // A path with a folder comes back unchanged even though it does not exist; a bare name
        // with no match gives null.
        assertEquals("/no/such/tool", agent.which("/no/such/tool", null));
        assertNull(agent.which("tool", rootDir.getPath()));
        agent.updatePaths(Arrays.asList(first.getParent()));
        // The second call replaces the list rather than adding to it, and its order decides:
        // second is listed first, so its tool wins.
        agent.updatePaths(Arrays.asList(second.getParent(), first.getParent()));
        assertEquals(second.getPath(), agent.which("tool", rootDir.getPath()));
        File own = script(new File(rootDir, "bin"), "tool", "true");
        // A script in rootDir/bin beats every folder in the paths list; sh, found in none of them,
        // comes from the system PATH.
        assertEquals(own.getPath(), agent.which("tool", rootDir.getPath()));
        assertTrue(agent.which("sh", rootDir.getPath()).endsWith("/sh"));
    }

    /**
     * Public with a public static main, so the agent's java launcher can start it from the test
     * class path.
     */
    public static class Echo {
        public static void main(String[] args) {
            System.out.print(String.join(",", args));
        }
    }

    @Test
    public void javaRunsMainClassOnAgentClassPath() throws Exception {
        CommandHandle handle = agent.java(new Command(Echo.class.getName(), "a", "b"), null);
        assertEquals("a,b", output(handle));
    }

    @Test
    public void downloadedServicesAreOnJavaClassPath() throws Exception {
        File src = tmp.newFile("Greeter.java");
        // Greeter is in the default package, so its class file goes at the jar root under the very
        // name the java command uses.
        Files.write(src.toPath(), ("public class Greeter { public static void main(String[] a) {"
                + " System.out.print(\"hello \" + a[0]); } }").getBytes());
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()));
        File jar = tmp.newFile("greeter.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("Greeter.class"));
            out.write(Files.readAllBytes(new File(src.getParent(), "Greeter.class").toPath()));
        }
        // Only once downloadServices puts the jar on the agent's Java class path can the bare
        // class name Greeter be run.
        agent.downloadServices(Arrays.asList(jar.toURI().toString()));
        assertEquals("hello you", output(agent.java(new Command("Greeter", "you"), null)));
    }

    /**
     * Runs inside the agent: 6 * 7 returns 42, while a negative a throws, letting the test check
     * that the exception and its message reach the caller unchanged.
     */
    static class Product implements RemoteCallable {
        final int a;
        final int b;

        Product(int a, int b) {
            this.a = a;
            this.b = b;
        }

        public Serializable call() {
            if (a < 0) {
                throw new IllegalArgumentException("negative " + a);
            }
            return a * b;
        }
    }

    @Test
    public void execRunsCallableAndPassesOnItsException() throws Exception {
        assertEquals(42, agent.exec(new Product(6, 7), rootDir.getPath()));
        try {
            agent.exec(new Product(-1, 7), rootDir.getPath());
            fail("no exception");
        } catch (IllegalArgumentException e) {
            assertEquals("negative -1", e.getMessage());
        }
    }

    @Test
    public void answersHostNameTimeAndTmpDir() throws Exception {
        assertEquals(InetAddress.getLocalHost().getHostName(), agent.getHostName());
        long before = System.currentTimeMillis();
        long time = agent.getTime();
        // The agent runs on the same host, so its clock reading must fall between the two local
        // readings.
        assertTrue(time >= before && time <= System.currentTimeMillis());
        assertTrue(new File(agent.getTmpDir()).isDirectory());
    }

    @Test
    public void setTimeRunsDateAndRefusesBadTime() throws Exception {
        File bin = new File(Agents.STUBS, "bin");
        // Puts the bin folder under Agents.STUBS ahead of the system PATH, so setTime runs that
        // date script; a rejected time arrives as an IOException carrying the script's message.
        agent.updatePaths(Arrays.asList(bin.getPath()));
        assertEquals(new File(bin, "date").getPath(), agent.which("date", null));
        agent.setTime("2026-12-17 10:00:00");
        try {
            agent.setTime("not a time");
            fail("bad time accepted");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("invalid date"));
        }
    }

    @Test
    public void setLogLevelSetsAgentLogger() throws Exception {
        Logger logger = CmdAgentImpl.logger;
        agent.setLogLevel(logger.getName(), Level.FINEST);
        assertEquals(Level.FINEST, logger.getLevel());
        // Passing null clears the logger's own level, so it inherits from its parent again.
        agent.setLogLevel(logger.getName(), null);
        assertNull(logger.getLevel());
    }

    @Test
    public void startAgentBindsEachAgent() throws Exception {
        assertTrue(Agents.start(FileAgentImpl.class, FileAgent.class, rootDir)
                instanceof FileAgentImpl_Stub);
        assertTrue(Agents.start(ToolAgentImpl.class, ToolAgent.class, rootDir)
                instanceof ToolAgentImpl_Stub);
        assertTrue(Agents.start(OracleAgentImpl.class, OracleAgent.class, rootDir) != null);
    }

    @Test
    public void killEndsRunningCommands() throws Exception {
        CommandHandle sleeper = agent.execute(new Command("sleep", "30"), null);
        // Finished before kill, so its exit value stays 0; kill affects only sleeper, which is
        // still running.
        CommandHandle done = agent.execute(new Command("true"), null);
        done.waitFor();
        agent.kill();
        sleeper.waitFor();
        assertEquals(143, sleeper.exitValue());
        assertEquals(0, done.exitValue());
    }
}
