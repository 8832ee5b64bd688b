package com.sun.faban.harness.agent;

import com.sun.faban.common.FileTransfer;
import com.sun.faban.harness.FileFilter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Logger;

/**
 * Files on the agent's host, for a remote caller; a relative path is taken from rootDir.
 */
public class FileAgentImpl extends UnicastRemoteObject implements FileAgent {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(FileAgentImpl.class.getName());

    private final String rootDir;

    /**
     * @param cmdAgent the agent that starts this one
     * @param rootDir the root folder of the caller's files on this host
     */
    public FileAgentImpl(CmdAgentImpl cmdAgent, String rootDir) throws RemoteException {
        this.rootDir = rootDir;
    }

    private File resolve(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(rootDir, path);
    }

    public boolean doesFileExist(String path) {
        return resolve(path).exists();
    }

    public FileTransfer get(String path, String suffix) throws IOException {
        return new FileTransfer(resolve(path).getPath(), path + suffix);
    }

    public String getProperty(String name, String defaultVal) {
        return System.getProperty(name, defaultVal);
    }

    public boolean isDirectory(String path) {
        return resolve(path).isDirectory();
    }

    public boolean isFile(String path) {
        return resolve(path).isFile();
    }

    public FileService open(String path, int flags)
            throws FileServiceException, RemoteException {
        return new FileServiceImpl(resolve(path), flags);
    }

    public long push(FileTransfer uFile) {
        try {
            return uFile.write(rootDir);
        } catch (IOException e) {
            logger.warning("Cannot write " + uFile.getDest() + ": " + e);
            return -1;
        }
    }

    public String readWholeFile(String path) throws IOException {
        return new String(Files.readAllBytes(resolve(path).toPath()));
    }

    public boolean removeFile(String fileName) {
        return resolve(fileName).delete();
    }

    public boolean removeFiles(String pathName, FileFilter filter) {
        File[] files = resolve(pathName).listFiles(filter);
        if (files == null) {
            return false;
        }
        boolean removed = true;
        for (File file : files) {
            removed &= file.delete();
        }
        return removed;
    }

    public boolean truncateFile(String path) {
        try {
            Files.newOutputStream(resolve(path).toPath(), StandardOpenOption.TRUNCATE_EXISTING)
                    .close();
            return true;
        } catch (IOException e) {
            logger.warning("Cannot truncate " + path + ": " + e);
            return false;
        }
    }

    public boolean writeWholeFile(String fileName, String result) {
        try {
            Files.write(resolve(fileName).toPath(), result.getBytes());
            return true;
        } catch (IOException e) {
            logger.warning("Cannot write " + fileName + ": " + e);
            return false;
        }
    }
}
