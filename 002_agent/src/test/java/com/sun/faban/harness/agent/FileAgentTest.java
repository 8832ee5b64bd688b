/*
 * Checks the file agent through its RMI stub, starting a new one per test on a fresh temporary
 * rootDir. Relative paths given to the agent resolve under that rootDir, which the helper file
 * relies on when it lays out fixtures there. Transfers, whole-file calls, filtered removal and the
 * FileService returned by open are each checked for their result values and for their effect on
 * disk.
 */
package com.sun.faban.harness.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.faban.common.FileTransfer;
import com.sun.faban.harness.FileFilter;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileAgentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileAgent agent;
    private File rootDir;

    @Before
    public void setUp() throws Exception {
        rootDir = tmp.newFolder("root");
        agent = Agents.start(FileAgentImpl.class, FileAgent.class, rootDir);
    }

    private File file(String name, String text) throws Exception {
        File file = new File(rootDir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void tellsWhatPathsAre() throws Exception {
        File file = file("d/a.txt", "a");
        assertTrue(agent.doesFileExist("d/a.txt"));
        assertFalse(agent.doesFileExist("d/b.txt"));
        // An absolute path is accepted too, alongside the relative ones above.
        assertTrue(agent.isFile(file.getPath()));
        assertFalse(agent.isFile("d"));
        assertTrue(agent.isDirectory("d"));
        assertFalse(agent.isDirectory("d/a.txt"));
    }

    @Test
    public void getsFileForCaller() throws Exception {
        file("logs/run.log", "line 1\nline 2\n");
        FileTransfer transfer = agent.get("logs/run.log", ".copy");
        // The destination is the source path plus the suffix, kept relative, so write recreates
        // logs/ under whatever folder the caller gives.
        assertEquals("logs/run.log.copy", transfer.getDest());
        File mine = tmp.newFolder("mine");
        assertEquals(14, transfer.write(mine.getPath()));
        assertEquals("line 1\nline 2\n", new String(Files.readAllBytes(new File(mine, "logs/run.log.copy").toPath())));
    }

    @Test
    public void pushesFileToRootDir() throws Exception {
        File mine = tmp.newFile("mine.txt");
        Files.write(mine.toPath(), "pushed".getBytes());
        // push copies the caller's file to a path under rootDir, creating in/, and returns the 6
        // bytes of "pushed".
        assertEquals(6, agent.push(new FileTransfer(mine.getPath(), "in/new.txt")));
        assertEquals("pushed", new String(Files.readAllBytes(new File(rootDir, "in/new.txt").toPath())));
    }

    @Test
    public void writesReadsTruncatesAndRemovesWholeFiles() throws Exception {
        assertTrue(agent.writeWholeFile("w.txt", "whole text"));
        assertEquals("whole text", agent.readWholeFile("w.txt"));
        assertTrue(agent.truncateFile("w.txt"));
        assertEquals("", agent.readWholeFile("w.txt"));
        assertTrue(agent.removeFile("w.txt"));
        assertFalse(new File(rootDir, "w.txt").exists());
        // Once the file is gone, truncate and remove report false rather than throwing;
        // writeWholeFile does not create missing parent folders.
        assertFalse(agent.truncateFile("w.txt"));
        assertFalse(agent.removeFile("w.txt"));
        assertFalse(agent.writeWholeFile("no/such/dir/w.txt", "x"));
    }

    /**
     * Handed to removeFiles, which deletes each file in the folder that this accepts: here the
     * names ending in .log.
     */
    static class LogFilter implements FileFilter {
        public boolean accept(File file) {
            return file.getName().endsWith(".log");
        }
    }

    @Test
    public void removesFilesFilterAccepts() throws Exception {
        file("out/a.log", "a");
        file("out/b.log", "b");
        file("out/keep.txt", "k");
        assertTrue(agent.removeFiles("out", new LogFilter()));
        // Only keep.txt is left; a folder that does not exist gives false.
        assertArrayEquals(new String[] {"keep.txt"}, new File(rootDir, "out").list());
        assertFalse(agent.removeFiles("no-such-dir", new LogFilter()));
    }

    @Test
    public void readsSystemProperty() throws Exception {
        // The agent runs in this test's JVM, so its java.home matches; an unset name falls back to
        // the given default.
        assertEquals(System.getProperty("java.home"), agent.getProperty("java.home", "x"));
        assertEquals("default", agent.getProperty("no.such.property", "default"));
    }

    @Test
    public void writesThenReadsThroughFileService() throws Exception {
        FileService out = agent.open("data.bin", FileAgent.WRITE);
        assertTrue(out instanceof FileServiceImpl_Stub);
        out.write("abc".getBytes());
        // Writes 3 bytes from offset 1 of "xdefx", that is "def", so the file holds "abcdef".
        out.writeBytes("xdefx".getBytes(), 1, 3);
        try {
            // A file opened for WRITE refuses reads with FileServiceException, and one opened for
            // READ refuses writes the same way.
            out.read();
            fail("read on a file opened for writing");
        } catch (FileServiceException expected) {
        }
        out.close();

        FileService in = agent.open("data.bin", FileAgent.READ);
        assertEquals("ab", new String(in.readBytes(2)));
        assertEquals("cdef", new String(in.read()));
        // At end of file both readBytes and read return null rather than an empty array.
        assertNull(in.readBytes(2));
        assertNull(in.read());
        try {
            in.write("x".getBytes());
            fail("write on a file opened for reading");
        } catch (FileServiceException expected) {
        }
        in.close();
    }

    @Test(expected = FileServiceException.class)
    public void openingMissingFileForReadingFails() throws Exception {
        // A missing file fails at open time, before any read.
        agent.open("missing.txt", FileAgent.READ);
    }
}
