package com.sun.faban.common;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A command line to run on an agent's host: its words, as the caller gives them, and the
 * environment entries the command runs with beside the agent's own.
 */
public class Command implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<String> command;
    private final HashMap<String, String> env = new HashMap<>();

    /** @param command the command's words: the command itself, then its arguments */
    public Command(String... command) {
        this.command = Arrays.asList(command);
    }

    /** @return the command's words */
    public List<String> getCommand() {
        return command;
    }

    /** Sets an environment variable for the command. */
    public void setEnv(String name, String value) {
        env.put(name, value);
    }

    /** @return the environment entries set for the command */
    public Map<String, String> getEnv() {
        return env;
    }
}
