/*
 * Client-side RMI stub for FileAgent: each method turns a local call into a remote invocation on
 * the agent and hands back the agent's answer. A static initializer checks once whether RemoteRef
 * offers the reflective invoke(Remote, Method, Object[], long); if it does, every method sends its
 * arguments as an Object array together with a cached Method, and otherwise it uses the stream
 * protocol of newCall, writing arguments and reading the result by hand. All methods share the
 * static flag, the cached Method objects, the operations table and interfaceHash, and each maps
 * failures onto RemoteException subclasses or its declared exceptions.
 */
package com.sun.faban.harness.agent;

import com.sun.faban.common.FileTransfer;
import com.sun.faban.harness.FileFilter;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Final and stateless apart from the inherited ref, so one instance can serve every FileAgent call
 * made through it; the static tables must be filled before the first call, and class
 * initialization ensures that.
 */
public final class FileAgentImpl_Stub
        extends RemoteStub
        implements FileAgent, Remote {

    /**
     * Builds a stub with no RemoteRef of its own, so every method needs a reference to be present
     * before it can reach the agent.
     */
    public FileAgentImpl_Stub() {
        super();
    }

    /**
     * Usual way to get a working stub: the given RemoteRef carries every call below to the remote
     * FileAgent.
     */
    public FileAgentImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Asks the agent whether path exists; the boolean comes back boxed on the reflective path and
     * as a raw primitive on the stream path.
     */
    public boolean doesFileExist(String path)
            throws RemoteException {
        try {
            // Chosen once in the static initializer; both branches must produce the same result
            // for the same remote call.
            if(useNewInvoke) {
                // RemoteRef.invoke takes this fixed long as the operation number of the call, so
                // it belongs to this one method signature and is not interchangeable with the
                // others in this class.
                Object $result = ref.invoke(this, $method_doesFileExist_0, new Object[] {path}, 6929869895465110735L);
                return ((Boolean)$result).booleanValue();
            } else {
                // Index 0 selects "boolean doesFileExist(java.lang.String)" in operations; every
                // method's index must match its signature's position in that array, or the server
                // would dispatch the wrong operation.
                RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // Arguments are written in declaration order, and the server reads them in
                    // that same order; any failure here becomes a MarshalException, a
                    // RemoteException, before the call is sent.
                    out.writeObject(path);
                } catch (IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                // Sends the marshalled call and waits for the agent to answer; only after this
                // returns can the result stream be read.
                ref.invoke(call);
                boolean result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = in.readBoolean();
                } catch (IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    // Runs whether reading worked or not, so the RemoteCall is released back to
                    // the reference even on an UnmarshalException.
                    ref.done(call);
                }
                return result;
            }
        } catch (RuntimeException e) {
            // Unchecked exceptions pass through unchanged, and the next clause passes
            // RemoteException, including the Marshal and Unmarshal exceptions thrown above,
            // straight to the caller.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            // Any other checked exception is outside the declared throws clause, so it is wrapped
            // in UnexpectedException, itself a RemoteException, keeping the method's signature
            // intact.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Fetches a FileTransfer for path and suffix from the agent; the object is rebuilt locally by
     * deserialization, so its class must be loadable on this side.
     */
    public FileTransfer get(String path, String suffix)
            throws IOException {
        try {
            if(useNewInvoke) {
                Object $result = ref.invoke(this, $method_get_1, new Object[] {path, suffix}, 7485202573170907479L);
                return (FileTransfer)$result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(path);
                    out.writeObject(suffix);
                } catch (IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                FileTransfer result;
                try {
                    ObjectInput in = call.getInputStream();
                    // readObject can fail with ClassNotFoundException when the returned class
                    // cannot be resolved; the next clauses turn that and any IOException into
                    // UnmarshalException.
                    result = (FileTransfer)in.readObject();
                    return result;
                } catch (IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (IOException e) {
            // RemoteException extends IOException, so this clause also passes remote failures
            // through; only checked exceptions outside IOException reach the UnexpectedException
            // wrapper.
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Reads a named property on the agent with defaultVal as the fallback; both strings go over as
     * objects, so either may be null, and the reply is a String read back as an object.
     */
    public String getProperty(String name, String defaultVal)
            throws IOException {
        try {
            if(useNewInvoke) {
                Object $result = ref.invoke(this, $method_getProperty_2, new Object[] {name, defaultVal}, -1427265191061831703L);
                return (String)$result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(name);
                    out.writeObject(defaultVal);
                } catch (IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                String result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = (String)in.readObject();
                    return result;
                } catch (IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same shape as doesFileExist with operation index 3; the agent decides what counts as a
     * directory and only a boolean returns.
     */
    public boolean isDirectory(String path)
            throws RemoteException {
        try {
            if(useNewInvoke) {
                Object $result = ref.invoke(this, $method_isDirectory_3, new Object[] {path}, -2968980192133615595L);
                return ((Boolean)$result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(path);
                } catch (IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                boolean result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = in.readBoolean();
                } catch (IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Remote file check using operation index 4; a false answer and a missing path cannot be told
     * apart from the return value alone.
     */
    public boolean isFile(String path)
            throws RemoteException {
        try {
            if(useNewInvoke) {
                Object $result = ref.invoke(this, $method_isFile_4, new Object[] {path}, -8569765911827312671L);
                return ((Boolean)$result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(path);
                } catch (IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                boolean result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = in.readBoolean();
                } catch (IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Opens a file on the agent and returns a FileService for further work on it;
     * FileServiceException raised by the agent reaches the caller as itself rather than wrapped.
     */
    public FileService open(String path, int flags)
            throws FileServiceException, RemoteException {
        try {
            if(useNewInvoke) {
                // Object[] cannot hold an int, so flags is boxed here; for open("x", 2) the array
                // is {"x", Integer 2}.
                Object $result = ref.invoke(this, $method_open_5, new Object[] {path, Integer.valueOf(flags)}, 4323427586315355309L);
                return (FileService)$result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(path);
                    // On the stream path the same flags go as a raw int after the path, for
                    // example writeObject("x") then writeInt(2), matching the
                    // "open(java.lang.String, int)" entry at index 5.
                    out.writeInt(flags);
                } catch (IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                FileService result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = (FileService)in.readObject();
                    return result;
                } catch (IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (FileServiceException e) {
            // Declared by open, so it is rethrown as is instead of falling into the
            // UnexpectedException wrapper below.
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a FileTransfer to the agent and returns the long the agent reports; the whole object
     * is serialized as the only argument.
     */
    public long push(FileTransfer uFile)
            throws RemoteException {
        try {
            if(useNewInvoke) {
                Object $result = ref.invoke(this, $method_push_6, new Object[] {uFile}, -2133671976209538041L);
                return ((Long)$result).longValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(uFile);
                } catch (IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                long result;
                try {
                    ObjectInput in = call.getInputStream();
                    // The result is a primitive long, so readLong is used and no
                    // ClassNotFoundException can arise here.
                    result = in.readLong();
                } catch (IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the contents of a remote file as one String, so the whole file crosses the
     * connection in a single reply.
     */
    public String readWholeFile(String path)
            throws IOException {
        try {
            if(useNewInvoke) {
                Object $result = ref.invoke(this, $method_readWholeFile_7, new Object[] {path}, 8805801685009370299L);
                return (String)$result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(path);
                } catch (IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                String result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = (String)in.readObject();
                    return result;
                } catch (IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Asks the agent to delete a single file and returns its boolean outcome; the name is sent as
     * given.
     */
    public boolean removeFile(String fileName)
            throws RemoteException {
        try {
            if(useNewInvoke) {
                Object $result = ref.invoke(this, $method_removeFile_8, new Object[] {fileName}, 3395532219401744346L);
                return ((Boolean)$result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(fileName);
                } catch (IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                boolean result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = in.readBoolean();
                } catch (IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Deletes files under pathName chosen by filter; the filter itself is serialized, so it must
     * be serializable and its class known to the agent, or writeObject fails and a
     * MarshalException results.
     */
    public boolean removeFiles(String pathName, FileFilter filter)
            throws RemoteException {
        try {
            if(useNewInvoke) {
                Object $result = ref.invoke(this, $method_removeFiles_9, new Object[] {pathName, filter}, -1851928285422370067L);
                return ((Boolean)$result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(pathName);
                    out.writeObject(filter);
                } catch (IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                boolean result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = in.readBoolean();
                } catch (IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Asks the agent to truncate the file at path, returning the agent's boolean reply through
     * operation index 10.
     */
    public boolean truncateFile(String path)
            throws RemoteException {
        try {
            if(useNewInvoke) {
                Object $result = ref.invoke(this, $method_truncateFile_10, new Object[] {path}, 5134353924414080721L);
                return ((Boolean)$result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(path);
                } catch (IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                boolean result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = in.readBoolean();
                } catch (IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Writes the string result as the full contents of fileName on the agent; the parameter named
     * result is the data, not the return value.
     */
    public boolean writeWholeFile(String fileName, String result)
            throws RemoteException {
        try {
            if(useNewInvoke) {
                Object $result = ref.invoke(this, $method_writeWholeFile_11, new Object[] {fileName, result}, -8063505242264382667L);
                return ((Boolean)$result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(fileName);
                    out.writeObject(result);
                } catch (IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    // Returning inside the try is safe because the finally still calls done before
                    // control leaves the method.
                    return in.readBoolean();
                } catch (IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Fixes the serialized form of the stub itself, since a RemoteStub is sent between JVMs as an
     * object.
     */
    private static final long serialVersionUID = 2L;
    /**
     * False until the static initializer finds the reflective invoke overload and resolves every
     * FileAgent method; then true for the life of the class.
     */
    private static boolean useNewInvoke;
    /**
     * Each cached Method is only read on the reflective path and stays null when useNewInvoke is
     * false.
     */
    private static java.lang.reflect.Method $method_doesFileExist_0;
    private static java.lang.reflect.Method $method_get_1;
    private static java.lang.reflect.Method $method_getProperty_2;
    private static java.lang.reflect.Method $method_isDirectory_3;
    private static java.lang.reflect.Method $method_isFile_4;
    private static java.lang.reflect.Method $method_open_5;
    private static java.lang.reflect.Method $method_push_6;
    private static java.lang.reflect.Method $method_readWholeFile_7;
    private static java.lang.reflect.Method $method_removeFile_8;
    private static java.lang.reflect.Method $method_removeFiles_9;
    private static java.lang.reflect.Method $method_truncateFile_10;
    private static java.lang.reflect.Method $method_writeWholeFile_11;

    static {
        // Probing for the four-argument invoke decides the protocol; if it is absent, getMethod
        // throws NoSuchMethodException and the stream protocol is used.
        try {
            RemoteRef.class.getMethod("invoke",
                    Remote.class,
                    java.lang.reflect.Method.class,
                    Object[].class,
                    Long.TYPE);
            // Set before the FileAgent lookups, so if any of them fails the catch below resets it
            // to false and no call ever uses a half-filled set of Method fields.
            useNewInvoke = true;
            $method_doesFileExist_0 = FileAgent.class.getMethod("doesFileExist",
                    String.class);
            $method_get_1 = FileAgent.class.getMethod("get",
                    String.class,
                    String.class);
            $method_getProperty_2 = FileAgent.class.getMethod("getProperty",
                    String.class,
                    String.class);
            $method_isDirectory_3 = FileAgent.class.getMethod("isDirectory",
                    String.class);
            $method_isFile_4 = FileAgent.class.getMethod("isFile",
                    String.class);
            $method_open_5 = FileAgent.class.getMethod("open",
                    String.class,
                    Integer.TYPE);
            $method_push_6 = FileAgent.class.getMethod("push",
                    FileTransfer.class);
            $method_readWholeFile_7 = FileAgent.class.getMethod("readWholeFile",
                    String.class);
            $method_removeFile_8 = FileAgent.class.getMethod("removeFile",
                    String.class);
            $method_removeFiles_9 = FileAgent.class.getMethod("removeFiles",
                    String.class,
                    FileFilter.class);
            $method_truncateFile_10 = FileAgent.class.getMethod("truncateFile",
                    String.class);
            $method_writeWholeFile_11 = FileAgent.class.getMethod("writeWholeFile",
                    String.class,
                    String.class);
        } catch (NoSuchMethodException e) {
            // Falls back to the stream protocol, which needs only the operations array and
            // interfaceHash.
            useNewInvoke = false;
        }
    }


    /**
     * Signatures are matched by position: the index each method passes to newCall, from 0 for
     * doesFileExist to 11 for writeWholeFile, picks its entry here, so reordering entries breaks
     * the stream protocol.
     */
    private static final Operation[] operations = {
        new Operation("boolean doesFileExist(java.lang.String)"),
        new Operation("com.sun.faban.common.FileTransfer get(java.lang.String, java.lang.String)"),
        new Operation("java.lang.String getProperty(java.lang.String, java.lang.String)"),
        new Operation("boolean isDirectory(java.lang.String)"),
        new Operation("boolean isFile(java.lang.String)"),
        new Operation("com.sun.faban.harness.agent.FileService open(java.lang.String, int)"),
        new Operation("long push(com.sun.faban.common.FileTransfer)"),
        new Operation("java.lang.String readWholeFile(java.lang.String)"),
        new Operation("boolean removeFile(java.lang.String)"),
        new Operation("boolean removeFiles(java.lang.String, com.sun.faban.harness.FileFilter)"),
        new Operation("boolean truncateFile(java.lang.String)"),
        new Operation("boolean writeWholeFile(java.lang.String, java.lang.String)")
    };
    /**
     * Passed with every newCall on the stream path; the agent side must hold the same value for
     * those calls to be accepted.
     */
    private static final long interfaceHash = 2025210746921808798L;
}
