package com.sun.faban.harness;

import java.io.Serializable;

/**
 * A file filter that a caller hands to an agent, for the agent to choose files on its host with.
 */
public interface FileFilter extends java.io.FileFilter, Serializable {
}
