package com.sun.faban.harness.common;

import java.io.Serializable;

/**
 * A benchmark run, as the agents see it: the folder its output goes to on their host.
 */
public class Run implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String outDir;

    /** @param outDir the run's output folder */
    public Run(String outDir) {
        this.outDir = outDir;
    }

    /** @return the run's output folder */
    public String getOutDir() {
        return outDir;
    }
}
