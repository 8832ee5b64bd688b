/*
 * Client-side proxy for CommandHandle: each of its seven methods forwards the call through the
 * inherited RemoteRef to the remote CommandHandleImpl and returns the unmarshalled result. A
 * static initializer runs once per class load and picks between two calling styles. The first is a
 * reflective invoke that takes a Method and a per-method hash. The other is a newCall/invoke/done
 * sequence that takes an operation index and the interface hash, writes arguments itself and reads
 * the result itself. Both styles must match the skeleton's operation order, hashes and stream
 * layout. Runtime and declared exceptions pass through unchanged, and any other checked exception
 * is wrapped in UnexpectedException.
 */
package com.sun.faban.common;

public final class CommandHandleImpl_Stub extends java.rmi.server.RemoteStub implements CommandHandle
{
    /**
     * The order must match the skeleton's array, because the index given to newCall selects the
     * server method.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void destroy()"),
	new java.rmi.server.Operation("int exitValue()"),
	new java.rmi.server.Operation("byte fetchOutput(int)[]"),
	new java.rmi.server.Operation("com.sun.faban.common.FileTransfer fetchOutput(int, java.lang.String)"),
	new java.rmi.server.Operation("java.lang.String getCommandString()"),
	new java.rmi.server.Operation("void waitFor()"),
	new java.rmi.server.Operation("void waitFor(int)")
    };
    
    /**
     * Sent with the operation index in the newCall path. The skeleton rejects a different value.
     */
    private static final long interfaceHash = 2050800770429600850L;
    
    /**
     * RemoteStub is Serializable, and this fixes its stream version.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Set once in the static block and read by every method to choose its calling style.
     */
    private static boolean useNewInvoke;
    
    /**
     * These Method fields are filled only on the reflective path and are passed to ref.invoke to
     * identify the call.
     */
    private static java.lang.reflect.Method destroyMethod;
    
    private static java.lang.reflect.Method exitValueMethod;
    
    private static java.lang.reflect.Method fetchOutputIntMethod;
    
    private static java.lang.reflect.Method fetchOutputIntStringMethod;
    
    private static java.lang.reflect.Method getCommandStringMethod;
    
    private static java.lang.reflect.Method waitForMethod;
    
    private static java.lang.reflect.Method waitForIntMethod;
    
    // Uses the reflective invoke when RemoteRef supports it, otherwise the operation-number protocol
    static {
	try {
	    // Probes for the four-argument invoke. If it is absent, NoSuchMethodException sends
	    // control to the fallback.
	    java.rmi.server.RemoteRef.class.getMethod("invoke", new java.lang.Class[] { java.rmi.Remote.class, java.lang.reflect.Method.class, java.lang.Object[].class, Long.TYPE });
	    // Set before the lookups. If any getMethod below fails, the catch resets it to false, so a
	    // partly filled set of Method fields is never used.
	    useNewInvoke = true;
	    destroyMethod = com.sun.faban.common.CommandHandle.class.getMethod("destroy", new java.lang.Class[] {  });
	    exitValueMethod = com.sun.faban.common.CommandHandle.class.getMethod("exitValue", new java.lang.Class[] {  });
	    fetchOutputIntMethod = com.sun.faban.common.CommandHandle.class.getMethod("fetchOutput", new java.lang.Class[] { Integer.TYPE });
	    fetchOutputIntStringMethod = com.sun.faban.common.CommandHandle.class.getMethod("fetchOutput", new java.lang.Class[] { Integer.TYPE, java.lang.String.class });
	    getCommandStringMethod = com.sun.faban.common.CommandHandle.class.getMethod("getCommandString", new java.lang.Class[] {  });
	    waitForMethod = com.sun.faban.common.CommandHandle.class.getMethod("waitFor", new java.lang.Class[] {  });
	    waitForIntMethod = com.sun.faban.common.CommandHandle.class.getMethod("waitFor", new java.lang.Class[] { Integer.TYPE });
	} catch (final NoSuchMethodException e) {
	    useNewInvoke = false;
	}
    }
    
    public CommandHandleImpl_Stub() {
	super();
    }
    
    /**
     * Every method reaches the server through this reference.
     */
    public CommandHandleImpl_Stub(final java.rmi.server.RemoteRef ref) {
	super(ref);
    }
    
    public void destroy()
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// A null argument array stands for the empty parameter list. The hash must equal the one
		// the skeleton maps to 0.
		ref.invoke(this, destroyMethod, null, 6818594404755407126L);
	    } else {
		// newCall opens the call for index 0, invoke sends it and waits for the reply, and done
		// releases it. Nothing is written because there are no arguments.
		java.rmi.server.RemoteCall remoteCall = ref.newCall(this, operations, 0, interfaceHash);
		ref.invoke(remoteCall);
		ref.done(remoteCall);
	    }
	} catch (final RuntimeException e) {
	    throw e;
	} catch (final java.rmi.RemoteException e) {
	    throw e;
	} catch (final Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public int exitValue()
	throws java.lang.IllegalStateException, java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		final Object $result = ref.invoke(this, exitValueMethod, null, -3935870581653384007L);
		// The reflective path returns a boxed Integer, which is unboxed here.
		return ((java.lang.Integer) $result).intValue();
	    } else {
		java.rmi.server.RemoteCall remoteCall = ref.newCall(this, operations, 1, interfaceHash);
		ref.invoke(remoteCall);
		try {
		    java.io.ObjectInput objectin = remoteCall.getInputStream();
		    // Read as a raw int to match the skeleton's writeInt.
		    return objectin.readInt();
		} catch (final java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    // In a finally block, so the call is released whether the read succeeds or fails.
		    ref.done(remoteCall);
		}
	    }
	} catch (final RuntimeException e) {
	    throw e;
	} catch (final java.rmi.RemoteException e) {
	    throw e;
	} catch (final Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    
    public byte[] fetchOutput(int index)
	throws java.io.IOException, java.lang.IllegalStateException, java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The int is boxed into the argument array for the reflective call.
		final Object $result = ref.invoke(this, fetchOutputIntMethod, new java.lang.Object[] { new java.lang.Integer(index) }, 820406444901490151L);
		return ((byte[]) $result);
	    } else {
		java.rmi.server.RemoteCall remoteCall = ref.newCall(this, operations, 2, interfaceHash);
		try {
		    java.io.ObjectOutput objectout = remoteCall.getOutputStream();
		    // Arguments must be written before ref.invoke sends the call.
		    objectout.writeInt(index);
		} catch (final java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(remoteCall);
		try {
		    java.io.ObjectInput objectin = remoteCall.getInputStream();
		    final Object $result = objectin.readObject();
		    return ((byte[]) $result);
		} catch (final java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (final java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(remoteCall);
		}
	    }
	} catch (final RuntimeException e) {
	    throw e;
	} catch (final java.io.IOException e) {
	    throw e;
	} catch (final Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    public FileTransfer fetchOutput(int index, java.lang.String log)
	throws java.io.IOException, java.lang.IllegalStateException, java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		final Object $result = ref.invoke(this, fetchOutputIntStringMethod, new java.lang.Object[] { new java.lang.Integer(index), log }, -2137465498408168396L);
		return ((com.sun.faban.common.FileTransfer) $result);
	    } else {
		java.rmi.server.RemoteCall remoteCall = ref.newCall(this, operations, 3, interfaceHash);
		try {
		    java.io.ObjectOutput objectout = remoteCall.getOutputStream();
		    objectout.writeInt(index);
		    // Written as an int and then an object, the order the skeleton reads them in.
		    objectout.writeObject(log);
		} catch (final java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(remoteCall);
		try {
		    java.io.ObjectInput objectin = remoteCall.getInputStream();
		    final Object $result = objectin.readObject();
		    // If the server returns another type, the cast throws ClassCastException, which passes
		    // through as a RuntimeException.
		    return ((com.sun.faban.common.FileTransfer) $result);
		} catch (final java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (final java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(remoteCall);
		}
	    }
	} catch (final RuntimeException e) {
	    throw e;
	} catch (final java.io.IOException e) {
	    throw e;
	} catch (final Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    public java.lang.String getCommandString()
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Null arguments because the method takes none. The reply is cast straight to String.
		final Object $result = ref.invoke(this, getCommandStringMethod, null, -2761535535276112376L);
		return ((java.lang.String) $result);
	    } else {
		java.rmi.server.RemoteCall remoteCall = ref.newCall(this, operations, 4, interfaceHash);
		ref.invoke(remoteCall);
		try {
		    java.io.ObjectInput objectin = remoteCall.getInputStream();
		    // Read as an object because the skeleton writes the String with writeObject.
		    final Object $result = objectin.readObject();
		    return ((java.lang.String) $result);
		} catch (final java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (final java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(remoteCall);
		}
	    }
	} catch (final RuntimeException e) {
	    throw e;
	} catch (final java.rmi.RemoteException e) {
	    throw e;
	} catch (final Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    public void waitFor()
	throws java.lang.InterruptedException, java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, waitForMethod, null, -3430692700659228625L);
	    } else {
		java.rmi.server.RemoteCall remoteCall = ref.newCall(this, operations, 5, interfaceHash);
		ref.invoke(remoteCall);
		ref.done(remoteCall);
	    }
	} catch (final RuntimeException e) {
	    throw e;
	} catch (final java.rmi.RemoteException e) {
	    throw e;
	} catch (final java.lang.InterruptedException e) {
	    throw e;
	} catch (final Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    public void waitFor(int msec)
	throws java.lang.InterruptedException, java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The timeout is boxed and sent unchanged.
		ref.invoke(this, waitForIntMethod, new java.lang.Object[] { new java.lang.Integer(msec) }, 7791028717164591133L);
	    } else {
		java.rmi.server.RemoteCall remoteCall = ref.newCall(this, operations, 6, interfaceHash);
		try {
		    java.io.ObjectOutput objectout = remoteCall.getOutputStream();
		    objectout.writeInt(msec);
		} catch (final java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(remoteCall);
		// There is no result to read, so the call is released right after invoke returns.
		ref.done(remoteCall);
	    }
	} catch (final RuntimeException e) {
	    throw e;
	} catch (final java.rmi.RemoteException e) {
	    throw e;
	} catch (final java.lang.InterruptedException e) {
	    throw e;
	} catch (final Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
}
