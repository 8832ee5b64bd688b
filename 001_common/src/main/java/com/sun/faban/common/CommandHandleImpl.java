package com.sun.faban.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs one command as a process on this host and keeps its standard output and standard error
 * in files in the temp folder, for the caller to wait on, read and end. It gets no input.
 */
public class CommandHandleImpl extends UnicastRemoteObject implements CommandHandle {

    private static final long serialVersionUID = 1L;

    private final String commandString;
    private final File[] outputs = new File[2];
    private final transient Process process;

    /**
     * Starts the command that the process builder holds, its output going to the temp folder.
     * @param builder the command, its working folder and environment
     */
    public CommandHandleImpl(ProcessBuilder builder) throws IOException {
        commandString = String.join(" ", builder.command());
        outputs[0] = File.createTempFile("stdout", ".log");
        outputs[1] = File.createTempFile("stderr", ".log");
        for (File output : outputs) {
            output.deleteOnExit();
        }
        process = builder.redirectOutput(outputs[0]).redirectError(outputs[1]).start();
        process.getOutputStream().close();
    }

    /** Ends the command and the processes it started. */
    public void destroy() {
        List<ProcessHandle> children = process.descendants().toList();
        process.destroy();
        children.forEach(ProcessHandle::destroy);
    }

    public int exitValue() {
        if (process.isAlive()) {
            throw new IllegalStateException("Command still runs: " + commandString);
        }
        return process.exitValue();
    }

    public byte[] fetchOutput(int index) throws IOException {
        return Files.readAllBytes(outputs[index].toPath());
    }

    public FileTransfer fetchOutput(int index, String log) throws IOException {
        return new FileTransfer(outputs[index].getPath(), log);
    }

    public String getCommandString() {
        return commandString;
    }

    public void waitFor() throws InterruptedException {
        process.waitFor();
    }

    public void waitFor(int msec) throws InterruptedException {
        process.waitFor(msec, TimeUnit.MILLISECONDS);
    }
}
