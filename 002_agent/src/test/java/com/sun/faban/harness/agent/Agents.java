package com.sun.faban.harness.agent;

import java.io.File;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/** The agent of the tests, started once by its main, and what it binds, as a caller finds them. */
final class Agents {

    /** The stand-ins of the project. */
    static final File STUBS = new File("../stubs").getAbsoluteFile();

    private static Registry registry;

    static synchronized Registry registry() throws Exception {
        if (registry == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            CmdAgentImpl.main(new String[] {String.valueOf(port)});
            registry = LocateRegistry.getRegistry("127.0.0.1", port);
        }
        return registry;
    }

    static CmdAgent cmdAgent() throws Exception {
        return (CmdAgent) registry().lookup("CmdAgent");
    }

    /** Starts an agent of this class for rootDir, and looks it up under its interface's name. */
    static <T> T start(Class<?> agentClass, Class<T> type, File rootDir) throws Exception {
        if (!cmdAgent().startAgent(agentClass, rootDir.getPath())) {
            throw new IllegalStateException(agentClass + " not started");
        }
        return type.cast(registry().lookup(type.getSimpleName()));
    }
}
