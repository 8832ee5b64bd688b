package com.sun.faban.harness;

import java.io.Serializable;
import java.util.concurrent.Callable;

/**
 * A task that a caller hands to an agent to run there. The agent returns its result, or passes
 * on what it throws, to the caller.
 */
public interface RemoteCallable extends Callable<Serializable>, Serializable {
}
