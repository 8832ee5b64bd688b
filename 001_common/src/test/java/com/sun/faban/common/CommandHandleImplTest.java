package com.sun.faban.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.rmi.server.RemoteObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandHandleImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the shell script and returns its handle as a caller gets it: its stub. */
    private static CommandHandle run(String script) throws Exception {
        Object stub = RemoteObject.toStub(new CommandHandleImpl(new ProcessBuilder("sh", "-c", script)));
        assertTrue(stub instanceof CommandHandleImpl_Stub);
        return (CommandHandle) stub;
    }

    @Test
    public void runsCommandAndKeepsItsOutput() throws Exception {
        CommandHandle handle = run("echo one; echo two; echo oops >&2; exit 3");
        handle.waitFor();
        assertEquals(3, handle.exitValue());
        assertEquals("one\ntwo\n", new String(handle.fetchOutput(0)));
        assertEquals("oops\n", new String(handle.fetchOutput(1)));
        assertEquals("sh -c echo one; echo two; echo oops >&2; exit 3", handle.getCommandString());

        File log = new File(tmp.getRoot(), "logs/stderr.log");
        assertEquals(5, handle.fetchOutput(1, log.getPath()).write(null));
        assertEquals("oops\n", new String(Files.readAllBytes(log.toPath())));

        CommandHandle reader = run("cat; echo read");
        reader.waitFor(5000);
        assertEquals(0, reader.exitValue());
        assertEquals("read\n", new String(reader.fetchOutput(0)));
    }

    @Test
    public void waitsAtMostTheTimeGivenThenDestroys() throws Exception {
        CommandHandle handle = run("(sleep 1; echo late); sleep 30");
        long start = System.currentTimeMillis();
        handle.waitFor(300);
        long waited = System.currentTimeMillis() - start;
        assertTrue("waited " + waited, waited >= 300 && waited < 10000);
        try {
            handle.exitValue();
            fail("exitValue of a running command");
        } catch (IllegalStateException expected) {
        }
        handle.destroy();
        handle.waitFor();
        assertEquals(143, handle.exitValue());
        Thread.sleep(1500);
        assertEquals("", new String(handle.fetchOutput(0)));
    }
}
