/*
 * Keeps a table of monitoring commands and runs them on this host through the command agent.
 * configure splits each command line into words, swaps the program for the path found in the
 * search folders when there is one, and keys the words by the program's file name. Every start
 * method ends in start(delay, names, duration), which sleeps, then launches each named command
 * from rootDir and records its handle in started. stop, kill, waitFor and postprocess act only on
 * those recorded handles, so configure must come before start, and postprocess sees only tools
 * that were started.
 */
package com.sun.faban.harness.agent;

import com.sun.faban.common.Command;
import com.sun.faban.common.CommandHandle;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Runs monitoring tools during a run, through the command agent that started it.
 */
public class ToolAgentImpl extends UnicastRemoteObject implements ToolAgent {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(ToolAgentImpl.class.getName());

    /** Stops the tools started with a duration. */
    private static final ScheduledExecutorService stopper =
            Executors.newSingleThreadScheduledExecutor();

    private final transient CmdAgentImpl cmdAgent;
    private final String rootDir;
    private final Map<String, String[]> tools = new LinkedHashMap<>();
    /**
     * Name to the handle of its latest launch, in a concurrent map because RMI may run remote
     * calls on different threads. Starting a name again overwrites its old handle, so stop,
     * waitFor and postprocess then reach only the newest process.
     */
    private final Map<String, CommandHandle> started = new ConcurrentHashMap<>();
    private String outDir;

    /**
     * @param cmdAgent the agent that starts this one and runs its tools
     * @param rootDir the root folder of the caller's files on this host
     */
    public ToolAgentImpl(CmdAgentImpl cmdAgent, String rootDir) throws RemoteException {
        this.cmdAgent = cmdAgent;
        this.rootDir = rootDir;
    }

    public void configure(List paths, Set tools, String outDir) {
        // Configuring again drops the previous tools but not the handles already in started.
        this.tools.clear();
        for (Object tool : tools) {
            String[] words = ((String) tool).trim().split("\\s+");
            // When find returns null the word stays as written, e.g. "vmstat 5" with no match
            // keeps "vmstat" for the command agent to resolve.
            String path = CmdAgentImpl.find(words[0], paths);
            if (path != null) {
                words[0] = path;
            }
            // For "/x/tick 5" the key is "tick", so start and stop take the bare name whatever
            // folder matched; a second command with that name replaces the first.
            this.tools.put(new File(words[0]).getName(), words);
        }
        this.outDir = outDir;
    }

    public void kill() throws RemoteException {
        stop();
    }

    public void postprocess() throws RemoteException {
        for (Map.Entry<String, CommandHandle> tool : started.entrySet()) {
            try {
                // Stream 0 becomes name.log under outDir; the first failing write ends the loop,
                // so later tools get no log.
                tool.getValue().fetchOutput(0, tool.getKey() + ".log").write(outDir);
            } catch (IOException e) {
                throw new RemoteException("Cannot write the output of " + tool.getKey(), e);
            }
        }
    }

    public boolean start(int delay) {
        return start(delay, tools.keySet().toArray(new String[0]), 0);
    }

    public boolean start(int delay, int duration) {
        return start(delay, tools.keySet().toArray(new String[0]), duration);
    }

    public boolean start(int delay, String[] names) {
        return start(delay, names, 0);
    }

    /** Starts the named tools after delay seconds; with a duration over 0, stops them then. */
    public boolean start(int delay, String[] names, int duration) {
        try {
            // The long factor keeps large delays from overflowing int milliseconds; an interrupt
            // here returns false before any tool starts.
            Thread.sleep(delay * 1000L);
        } catch (InterruptedException e) {
            return false;
        }
        boolean all = true;
        for (String name : names) {
            String[] words = tools.get(name);
            // An unknown name makes the result false but the other names still start, e.g.
            // {"tick", "nope"} starts tick and returns false.
            if (words == null) {
                logger.warning("Tool not configured: " + name);
                all = false;
                continue;
            }
            try {
                CommandHandle handle = cmdAgent.execute(new Command(words), rootDir);
                started.put(name, handle);
                if (duration > 0) {
                    // Returning null makes this a Callable; it destroys this particular handle,
                    // even if the name is started again meanwhile.
                    stopper.schedule(() -> {
                        handle.destroy();
                        return null;
                    }, duration, TimeUnit.SECONDS);
                }
            } catch (IOException e) {
                logger.warning("Cannot start tool " + name + ": " + e);
                all = false;
            }
        }
        return all;
    }

    public void stop() throws RemoteException {
        stop(started.keySet().toArray(new String[0]));
    }

    public void stop(String[] names) throws RemoteException {
        for (String name : names) {
            CommandHandle handle = started.get(name);
            if (handle != null) {
                handle.destroy();
            }
        }
    }

    public void waitFor() {
        // Waits on the handles one after another; an interrupt or remote failure ends the wait
        // silently, so returning does not prove every tool ended.
        for (CommandHandle handle : started.values()) {
            try {
                handle.waitFor();
            } catch (InterruptedException | RemoteException e) {
                return;
            }
        }
    }
}
