/*
 * Client-side RMI proxy for ToolAgent. Each method forwards its call to a remote object through
 * the RemoteRef held by RemoteStub. A static initializer decides once, for the whole class, which
 * of two call paths to use. The reflective path passes a Method object, boxed arguments and a
 * per-method hash to RemoteRef.invoke. The older path opens a RemoteCall by operation number,
 * writes the arguments in declaration order, then invokes and releases the call; the start
 * variants read a boolean back. Runtime and declared exceptions pass through unchanged, and any
 * other checked exception is wrapped in UnexpectedException.
 */
package com.sun.faban.harness.agent;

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
import java.util.List;
import java.util.Set;

/** Stub for a remote object of type ToolAgentImpl.
  *
  * @see ToolAgent
  */
public final class ToolAgentImpl_Stub extends RemoteStub
                                        implements ToolAgent, Remote {
    /**
     * Positions in this array are the operation numbers passed to newCall on the older path, so
     * start(int, String[]) sends 5. Reordering these entries changes which remote method each call
     * reaches.
     */
    private static final Operation[] operations = {
	new Operation("void configure(java.util.List, java.util.Set, java.lang.String)"),
	new Operation("void kill()"),
	new Operation("void postprocess()"),
	new Operation("boolean start(int)"),
	new Operation("boolean start(int, int)"),
	new Operation("boolean start(int, java.lang.String[])"),
	new Operation("boolean start(int, java.lang.String[], int)"),
	new Operation("void stop()"),
	new Operation("void stop(java.lang.String[])"),
	new Operation("void waitFor()")
    };

    /**
     * Passed to every newCall below, and must equal the remote side's hash for this interface.
     */
    private static final long interfaceHash = -1432138464674055416L;

    /**
     * A fixed value keeps the serialized form of this stub stable, since RemoteStub instances are
     * Serializable.
     */
    private static final long serialVersionUID = 2;

    /**
     * Set once by the static initializer and only read afterwards. It is true only when the probe
     * and every Method lookup below succeed.
     */
    private static boolean useNewInvoke;
    /**
     * These Method fields are read only on the reflective path. When useNewInvoke is false they
     * may be null or only partly filled.
     */
    private static java.lang.reflect.Method $method_configure_0;
    private static java.lang.reflect.Method $method_kill_1;
    private static java.lang.reflect.Method $method_postprocess_2;
    private static java.lang.reflect.Method $method_start_3;
    private static java.lang.reflect.Method $method_start_4;
    private static java.lang.reflect.Method $method_start_5;
    private static java.lang.reflect.Method $method_start_6;
    private static java.lang.reflect.Method $method_stop_7;
    private static java.lang.reflect.Method $method_stop_8;
    private static java.lang.reflect.Method $method_waitFor_9;

    static {
	// A NoSuchMethodException from the probe or from any lookup lands in the same catch, switching
	// the class to the older path.
	try {
	    // Probe for the newer RemoteRef.invoke(Remote, Method, Object[], long) API.
	    RemoteRef.class.getMethod("invoke",
		Remote.class,
		java.lang.reflect.Method.class,
		Object[].class, Long.TYPE);
	    // This is set before the lookups. A lookup that fails still resets it to false in the
	    // catch, so the reflective path never runs with an unresolved Method.
	    useNewInvoke = true;
	    // Parameter types must match the ToolAgent signatures exactly; int parameters use
	    // Integer.TYPE, not Integer.class.
	    $method_configure_0= ToolAgent.class.getMethod("configure", List.class, Set.class, String.class);
	    $method_kill_1= ToolAgent.class.getMethod("kill", new Class[] {});
	    $method_postprocess_2= ToolAgent.class.getMethod("postprocess", new Class[] {});
	    $method_start_3= ToolAgent.class.getMethod("start", Integer.TYPE);
	    $method_start_4= ToolAgent.class.getMethod("start", Integer.TYPE, Integer.TYPE);
	    $method_start_5= ToolAgent.class.getMethod("start", Integer.TYPE, String[].class);
	    $method_start_6= ToolAgent.class.getMethod("start", Integer.TYPE, String[].class, Integer.TYPE);
	    $method_stop_7= ToolAgent.class.getMethod("stop", new Class[] {});
	    $method_stop_8= ToolAgent.class.getMethod("stop", String[].class);
	    $method_waitFor_9= ToolAgent.class.getMethod("waitFor", new Class[] {});
	    
	} catch (NoSuchMethodException e) {
	    // The older path needs none of the Method fields, so values left from lookups that did
	    // succeed are harmless.
	    useNewInvoke = false;
	}
    }

    /** Constructs a remote object stub without a remote reference.
     */
    public ToolAgentImpl_Stub() {
    }
    
    /** Constructs a remote object stub from a remote reference.
     *
     * @param ref A reference to a remote object.
     */
    public ToolAgentImpl_Stub(RemoteRef ref) {
	// Stores the reference in the inherited ref field that every method below uses; the
	// no-argument constructor supplies none.
	super(ref);
    }

    /** RMI-marshalled method call. Calls
      * ToolAgent.configure(List, Set, String).
      * @param paths Parameter.
      * @param tools Parameter.
      * @param outDir Parameter.
      * @throws java.io.IOException
      * @throws java.rmi.RemoteException
      */
    public void configure(List paths, Set tools, String outDir) throws IOException, RemoteException {
	try {
	    if (useNewInvoke) {
		// The long literal identifies this method to the remote side and must match the hash
		// computed there for the same signature.
		ref.invoke(this, $method_configure_0,
			   new Object[] {paths, tools, outDir}, 4668391725652475813L);
	    } else {
		// Operation 0 is the configure entry in the operations table.
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    ObjectOutput objectoutput = call.getOutputStream();
		    // The three objects are written in parameter order, and the receiving side reads them
		    // back in that same order.
		    objectoutput.writeObject(paths);
		    objectoutput.writeObject(tools);
		    objectoutput.writeObject(outDir);
		} catch (java.io.IOException ex) {
		    // MarshalException is a RemoteException, so the IOException catch below rethrows it
		    // unchanged.
		    throw new MarshalException("error marshalling arguments", ex);
		}
		// Sends the call and waits for completion. A remote exception is thrown from here, before
		// done runs.
		ref.invoke(call);
		// Releases the call. configure returns void, so nothing is read from the input stream.
		ref.done(call);
	    }
	} catch (RuntimeException runtimeexception) {
	    // Rethrown first so that runtime failures are not caught and wrapped by the final
	    // Exception clause.
	    throw runtimeexception;
	} catch (IOException ex) {
	    // This covers RemoteException and its subclasses, including MarshalException, because
	    // configure declares IOException.
	    throw ex;
	} catch (Exception exception) {
	    // Needed because ref.invoke is declared to throw Exception; any checked exception the
	    // interface does not declare ends up here.
	    throw new UnexpectedException("undeclared checked exception", exception);
	}
    }

    /** RMI-marshalled method call. Calls
      * ToolAgent.kill().
      * @throws java.rmi.RemoteException
      */
    public void kill() throws RemoteException {
	try {
	    if (useNewInvoke) {
		// A method with no parameters passes null instead of an empty argument array.
		ref.invoke(this, $method_kill_1, null, -556565808393701815L);
	    } else {
		// Operation 1 is kill. With no arguments to write, the call goes straight to invoke.
		RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception", exception);
	}
    }

    /** RMI-marshalled method call. Calls
      * ToolAgent.postprocess().
      * @throws java.rmi.RemoteException
      */
    public void postprocess() throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_postprocess_2, null, 1361205926126119279L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception", exception);
	}
    }

    /** RMI-marshalled method call. Calls
      * ToolAgent.start(int).
      * @param delay Parameter.
      * @return A return value.
      * @throws java.rmi.RemoteException
      */
    public boolean start(int delay) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object obj= ref.invoke(this, $method_start_3, new Object[] 
		    { new Integer(delay) }, 2685369445219307853L);
		// The reflective path returns the result boxed, so the Boolean is unwrapped. A null result
		// would throw NullPointerException, which the RuntimeException clause passes through.
		return ((Boolean) obj).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
		try {
		    ObjectOutput objectoutput = call.getOutputStream();
		    // The older path writes the int as a primitive rather than boxing it, matching the
		    // Operation signature boolean start(int).
		    objectoutput.writeInt(delay);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectinput = call.getInputStream();
		    // The reply carries a primitive boolean, read straight from the call's input stream.
		    return objectinput.readBoolean();
		} catch (java.io.IOException ex) {
		    // Failures while reading the reply are reported as UnmarshalException, which is
		    // distinct from argument-marshalling failures.
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    // done runs whether the read succeeds or throws, so the call is released in both
		    // cases.
		    ref.done(call);
		}
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception", exception);
	}
    }

    /** RMI-marshalled method call. Calls
      * ToolAgent.start(int, int).
      * @param delay Parameter.
      * @param duration Parameter.
      * @return A return value.
      * @throws java.rmi.RemoteException
      */
    public boolean start(int delay, int duration) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object obj= ref.invoke(this, $method_start_4, new Object[] 
		    { new Integer(delay), new Integer(duration) }, 892284054070146286L);
		return ((Boolean) obj).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
		try {
		    ObjectOutput objectoutput = call.getOutputStream();
		    // For example, start(5, 60) writes 5 and then 60. Swapping these two writes would swap
		    // delay and duration on the remote side.
		    objectoutput.writeInt(delay);
		    objectoutput.writeInt(duration);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectinput = call.getInputStream();
		    return objectinput.readBoolean();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception", exception);
	}
    }

    /** RMI-marshalled method call. Calls
      * ToolAgent.start(int, String[]).
      * @param delay Parameter.
      * @param names Parameter.
      * @return A return value.
      * @throws java.rmi.RemoteException
      */
    public boolean start(int delay, String[] names) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object obj= ref.invoke(this, $method_start_5, new Object[] 
		    { new Integer(delay), names }, 7484966909370104809L);
		return ((Boolean) obj).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
		try {
		    ObjectOutput objectoutput = call.getOutputStream();
		    objectoutput.writeInt(delay);
		    // The names array goes through writeObject, so a null array is written as null rather
		    // than failing here.
		    objectoutput.writeObject(names);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectinput = call.getInputStream();
		    return objectinput.readBoolean();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception", exception);
	}
    }

    /** RMI-marshalled method call. Calls
      * ToolAgent.start(int, String[], int).
      * @param delay Parameter.
      * @param names Parameter.
      * @param duration Parameter.
      * @return A return value.
      * @throws java.rmi.RemoteException
      */
    public boolean start(int delay, String[] names, int duration) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object obj= ref.invoke(this, $method_start_6, new Object[] 
		    { new Integer(delay), names, new Integer(duration) }, 8206919401995847962L);
		return ((Boolean) obj).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
		try {
		    ObjectOutput objectoutput = call.getOutputStream();
		    objectoutput.writeInt(delay);
		    objectoutput.writeObject(names);
		    // Write order is delay, names, duration, matching the parameter order of operation 6.
		    objectoutput.writeInt(duration);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectinput = call.getInputStream();
		    return objectinput.readBoolean();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception", exception);
	}
    }

    /** RMI-marshalled method call. Calls
      * ToolAgent.stop().
      * @throws java.rmi.RemoteException
      */
    public void stop() throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The no-argument stop has its own Method object and hash, separate from stop(String[]),
		// so the two overloads are told apart.
		ref.invoke(this, $method_stop_7, null, -2856118408655404442L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception", exception);
	}
    }

    /** RMI-marshalled method call. Calls
      * ToolAgent.stop(String[]).
      * @param names Parameter.
      * @throws java.rmi.RemoteException
      */
    public void stop(String[] names) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The array is wrapped as the only element of the argument array rather than passed as the
		// argument list itself.
		ref.invoke(this, $method_stop_8, new Object[] 
		    { names }, -2459312590104271533L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
		try {
		    ObjectOutput objectoutput = call.getOutputStream();
		    // Operation 8 carries only the names array, written as a single object.
		    objectoutput.writeObject(names);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception", exception);
	}
    }

    /** RMI-marshalled method call. Calls
      * ToolAgent.waitFor().
      * @throws java.rmi.RemoteException
      */
    public void waitFor() throws RemoteException {
	try {
	    if (useNewInvoke) {
		// waitFor returns only when the remote invocation completes, so the caller blocks for as
		// long as the remote method runs.
		ref.invoke(this, $method_waitFor_9, null, -3430692700659228625L);
	    } else {
		// Operation 9 is the last table entry, and this call follows the same invoke-then-done
		// sequence as the other no-argument methods.
		RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception", exception);
	}
    }

}
