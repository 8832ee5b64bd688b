package com.sun.faban.harness.agent;

import com.sun.faban.common.Command;
import com.sun.faban.common.CommandHandle;
import com.sun.faban.common.CommandHandleImpl;
import com.sun.faban.harness.RemoteCallable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The agent on a host, and its start: main creates the RMI registry and binds the agent in it
 * as "CmdAgent"; startAgent binds the other agents in the same registry.
 */
public class CmdAgentImpl extends UnicastRemoteObject implements CmdAgent {

    private static final long serialVersionUID = 1L;

    static final Logger logger = Logger.getLogger(CmdAgentImpl.class.getName());

    /** Held here, so that the registry and what it binds stay exported. */
    private static Registry registry;

    private final String hostName = InetAddress.getLocalHost().getHostName();
    private final String tmpDir = System.getProperty("java.io.tmpdir");
    private final File servicesDir = new File(tmpDir, "services");
    private final List<CommandHandle> handles = new ArrayList<>();
    private volatile List<String> paths = new ArrayList<>();

    public CmdAgentImpl() throws IOException {
    }

    /**
     * Starts the agent.
     * @param args the registry's port, 1099 when not given
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Registry.REGISTRY_PORT;
        registry = LocateRegistry.createRegistry(port);
        registry.rebind("CmdAgent", new CmdAgentImpl());
        System.out.println("CmdAgent ready on port " + port);
    }

    public void downloadServices(List urls) throws RemoteException {
        servicesDir.mkdirs();
        for (Object url : urls) {
            try {
                URL source = new URL((String) url);
                String name = source.getPath().substring(source.getPath().lastIndexOf('/') + 1);
                try (InputStream in = source.openStream()) {
                    Files.copy(in, new File(servicesDir, name).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                throw new RemoteException("Cannot download " + url, e);
            }
        }
    }

    public Serializable exec(RemoteCallable callable, String rootDir) throws Exception {
        return callable.call();
    }

    public CommandHandle execute(Command command, String rootDir) throws IOException {
        List<String> words = new ArrayList<>(command.getCommand());
        String path = which(words.get(0), rootDir);
        if (path == null) {
            throw new IOException("Command not found: " + words.get(0));
        }
        words.set(0, path);
        return start(words, command, rootDir);
    }

    public String getHostName() {
        return hostName;
    }

    public long getTime() {
        return System.currentTimeMillis();
    }

    public String getTmpDir() {
        return tmpDir;
    }

    public CommandHandle java(Command command, String rootDir) throws IOException {
        List<String> words = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path") + File.pathSeparator + servicesDir
                        + File.separator + "*"));
        words.addAll(command.getCommand());
        return start(words, command, rootDir);
    }

    /** Starts the words as a process, with the command's environment, in rootDir. */
    private CommandHandle start(List<String> words, Command command, String rootDir)
            throws IOException {
        ProcessBuilder builder = new ProcessBuilder(words);
        builder.environment().putAll(command.getEnv());
        if (rootDir != null) {
            builder.directory(new File(rootDir));
        }
        CommandHandle handle = new CommandHandleImpl(builder);
        logger.fine("Started " + words);
        synchronized (handles) {
            handles.add(handle);
        }
        return handle;
    }

    public void kill() throws RemoteException {
        destroy(handles);
    }

    /** Ends the commands of these handles and forgets them. */
    static void destroy(List<CommandHandle> handles) throws RemoteException {
        synchronized (handles) {
            for (CommandHandle handle : handles) {
                handle.destroy();
            }
            handles.clear();
        }
    }

    public void setLogLevel(String name, Level level) {
        Logger.getLogger(name).setLevel(level);
    }

    public void setTime(String timeStr) throws IOException {
        CommandHandle handle = execute(new Command("date", "-s", timeStr), null);
        try {
            handle.waitFor();
        } catch (InterruptedException e) {
            throw new InterruptedIOException("Interrupted setting the time");
        }
        if (handle.exitValue() != 0) {
            throw new IOException("Cannot set the time to " + timeStr + ": "
                    + new String(handle.fetchOutput(1)).trim());
        }
    }

    public boolean startAgent(Class agentClass, String rootDir) throws Exception {
        Remote agent = (Remote) agentClass.getConstructor(CmdAgentImpl.class, String.class)
                .newInstance(this, rootDir);
        registry.rebind(agentClass.getInterfaces()[0].getSimpleName(), agent);
        logger.info("Started " + agentClass.getSimpleName() + " for " + rootDir);
        return true;
    }

    public void updatePaths(List paths) {
        this.paths = new ArrayList<String>(paths);
    }

    public String which(String command, String rootDir) {
        if (new File(command).isAbsolute()) {
            return command;
        }
        List<String> dirs = new ArrayList<>();
        if (rootDir != null) {
            dirs.add(rootDir + File.separator + "bin");
        }
        dirs.addAll(paths);
        dirs.addAll(Arrays.asList(System.getenv("PATH").split(File.pathSeparator)));
        return find(command, dirs);
    }

    /** @return the full path of the executable command in the first of dirs that has it */
    static String find(String command, List<?> dirs) {
        for (Object dir : dirs) {
            File file = new File((String) dir, command);
            if (file.isFile() && file.canExecute()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }
}
