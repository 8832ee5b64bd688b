/*
 * Client-side proxy that forwards every CmdAgent call to a remote agent through the RemoteRef held
 * by RemoteStub. A static initializer checks once whether RemoteRef supports the reflective
 * invoke(Remote, Method, Object[], long) form and, if so, caches a Method for each interface
 * operation. Each method then picks one of two paths by that shared flag: a single reflective
 * invoke, or a manual exchange of newCall, argument marshalling, invoke, result unmarshalling and
 * done. Failures are sorted so that runtime and declared exceptions reach the caller unchanged,
 * and any other checked exception is wrapped in UnexpectedException.
 */
package com.sun.faban.harness.agent;

import com.sun.faban.common.Command;
import com.sun.faban.common.CommandHandle;
import com.sun.faban.harness.RemoteCallable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.reflect.Method;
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
import java.util.logging.Level;

/**
 * Final and stateless apart from the inherited remote reference, so every instance shares the
 * static operation table and cached Method objects.
 */
public final class CmdAgentImpl_Stub
    extends RemoteStub
    implements CmdAgent, Remote
{
    /**
     * Used only on the legacy path, where each method passes its fixed position here (0 for
     * downloadServices up to 12 for which) to newCall, so the order of entries must stay in step
     * with those literal indices.
     */
    private static final Operation[] operations = {
	new Operation("void downloadServices(java.util.List)"),
	new Operation("java.io.Serializable exec(com.sun.faban.harness.RemoteCallable, java.lang.String)"),
	new Operation("com.sun.faban.common.CommandHandle execute(com.sun.faban.common.Command, java.lang.String)"),
	new Operation("java.lang.String getHostName()"),
	new Operation("long getTime()"),
	new Operation("java.lang.String getTmpDir()"),
	new Operation("com.sun.faban.common.CommandHandle java(com.sun.faban.common.Command, java.lang.String)"),
	new Operation("void kill()"),
	new Operation("void setLogLevel(java.lang.String, java.util.logging.Level)"),
	new Operation("void setTime(java.lang.String)"),
	new Operation("boolean startAgent(java.lang.Class, java.lang.String)"),
	new Operation("void updatePaths(java.util.List)"),
	new Operation("java.lang.String which(java.lang.String, java.lang.String)")
    };
    
    /**
     * Sent with each legacy newCall alongside the operation index so the remote side can check
     * that both ends agree on the interface.
     */
    private static final long interfaceHash = 6375949329071657630L;
    
    /**
     * Fixes the serialized form of the stub, which travels to clients as a serialized object.
     */
    private static final long serialVersionUID = 2L;
    
    /**
     * Written only by the static initializer and read by every remote method to choose between the
     * reflective and the legacy call path.
     */
    private static boolean useNewInvoke;
    /**
     * Cached reflective handles, one per CmdAgent operation, used only when useNewInvoke is true;
     * on the legacy path they may be left unset.
     */
    private static Method $method_downloadServices_0;
    private static Method $method_exec_1;
    private static Method $method_execute_2;
    private static Method $method_getHostName_3;
    private static Method $method_getTime_4;
    private static Method $method_getTmpDir_5;
    private static Method $method_java_6;
    private static Method $method_kill_7;
    private static Method $method_setLogLevel_8;
    private static Method $method_setTime_9;
    private static Method $method_startAgent_10;
    private static Method $method_updatePaths_11;
    private static Method $method_which_12;
    
    static {
	try {
	    // Probes for the four-argument invoke; if RemoteRef lacks it, NoSuchMethodException skips
	    // straight to the catch and the legacy protocol is used.
	    RemoteRef.class.getMethod("invoke", new Class[] { Remote.class, Method.class, Object[].class, Long.TYPE });
	    // Set before the interface lookups, so a lookup that fails afterwards still lands in the
	    // catch and resets the flag to false, leaving the stub on the legacy path instead of half
	    // initialised.
	    useNewInvoke = true;
	    $method_downloadServices_0 = CmdAgent.class.getMethod("downloadServices", new Class[] { List.class });
	    $method_exec_1 = CmdAgent.class.getMethod("exec", new Class[] { RemoteCallable.class, String.class });
	    $method_execute_2 = CmdAgent.class.getMethod("execute", new Class[] { Command.class, String.class });
	    $method_getHostName_3 = CmdAgent.class.getMethod("getHostName", new Class[0]);
	    $method_getTime_4 = CmdAgent.class.getMethod("getTime", new Class[0]);
	    $method_getTmpDir_5 = CmdAgent.class.getMethod("getTmpDir", new Class[0]);
	    $method_java_6 = CmdAgent.class.getMethod("java", new Class[] { Command.class, String.class });
	    $method_kill_7 = CmdAgent.class.getMethod("kill", new Class[0]);
	    $method_setLogLevel_8 = CmdAgent.class.getMethod("setLogLevel", new Class[] { String.class, Level.class });
	    $method_setTime_9 = CmdAgent.class.getMethod("setTime", new Class[] { String.class });
	    $method_startAgent_10 = CmdAgent.class.getMethod("startAgent", new Class[] { Class.class, String.class });
	    $method_updatePaths_11 = CmdAgent.class.getMethod("updatePaths", new Class[] { List.class });
	    $method_which_12 = CmdAgent.class.getMethod("which", new Class[] { String.class, String.class });
	} catch (NoSuchMethodException ex) {
	    // Any missing method, whether on RemoteRef or on CmdAgent, selects the legacy newCall path
	    // for every operation.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Leaves the remote reference unset, so the stub can only make calls once a reference has been
     * supplied by other means.
     */
    public CmdAgentImpl_Stub() {}
    
    /**
     * Hands the reference to RemoteStub, which exposes it as the inherited ref field that every
     * method below calls through.
     */
    public CmdAgentImpl_Stub(RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Sends a list to the remote agent and returns nothing, so neither path reads any result.
     */
    public void downloadServices(List $param_List_1)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The trailing constant is the method hash that RemoteRef.invoke takes to identify this
		// operation to the remote side.
		ref.invoke(this, $method_downloadServices_0, new Object[] { $param_List_1 }, -582676910662172354L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // Arguments are written in declaration order; the remote side must read them back in
		    // that same order.
		    out.writeObject($param_List_1);
		} catch (IOException ex) {
		    throw new MarshalException
			("error marshalling arguments", ex);
		}
		
		// done releases the call only after invoke returns normally; for void operations there is
		// no result to read between them.
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    // Any checked exception that is neither runtime nor RemoteException is outside the
	    // declared throws clause, so it is wrapped rather than propagated raw.
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Declares throws Exception, so there is no outer translation block: whatever the remote call
     * raises passes straight to the caller.
     */
    public Serializable exec(RemoteCallable $param_RemoteCallable_1,
			     String $param_String_2)
	throws Exception
    {
	if (useNewInvoke) {
	    return (Serializable) ref.invoke(this, $method_exec_1, new Object[] { $param_RemoteCallable_1, $param_String_2 }, 7004243598860074530L);
	}
	// Operation index 1 must match the position of exec in the operations table.
	RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
	try {
	    ObjectOutput out = call.getOutputStream();
	    out.writeObject($param_RemoteCallable_1);
	    out.writeObject($param_String_2);
	} catch (IOException ex) {
	    throw new MarshalException("error marshalling arguments", ex);
	}
	
	ref.invoke(call);
	try {
	    ObjectInput in = call.getInputStream();
	    Object $result = in.readObject();
	    return (Serializable) $result;
	} catch (IOException ex) {
	    throw new UnmarshalException("error unmarshalling return", ex);
	} catch (ClassNotFoundException ex) {
	    throw new UnmarshalException("error unmarshalling return", ex);
	} finally {
	    // The finally block releases the call whether reading the result succeeds, fails with an
	    // IO error or fails with a missing class.
	    ref.done(call);
	}
    }
    
    /**
     * The IOException catch below also forwards RemoteException, MarshalException and
     * UnmarshalException unchanged, since all of them extend IOException.
     */
    public CommandHandle execute(Command $param_Command_1,
				 String $param_String_2)
	throws IOException, InterruptedException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The reflective path returns the deserialized result directly, cast to CommandHandle.
		return (CommandHandle) ref.invoke(this, $method_execute_2, new Object[] { $param_Command_1, $param_String_2 }, 509852085167059192L);
	    }
	    RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_Command_1);
		out.writeObject($param_String_2);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		Object $result = in.readObject();
		return (CommandHandle) $result;
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (IOException ex) {
	    // Rethrown as is, because IOException and its remote subclasses are declared by this
	    // method.
	    throw ex;
	} catch (InterruptedException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Takes no arguments, so the legacy path opens the call and invokes it without writing to the
     * output stream.
     */
    public String getHostName()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		return (String) ref.invoke(this, $method_getHostName_3, null, -8858142821358724604L);
	    }
	    RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		Object $result = in.readObject();
		return (String) $result;
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * The result is a primitive, so the two paths decode it differently.
     */
    public long getTime()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The reflective invoke boxes the long into a Long, which is unboxed here.
		return ((Long) ref.invoke(this, $method_getTime_4, null, 1396322390197422945L)).longValue();
	    }
	    RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		// The legacy path reads the raw long from the stream, so no ClassNotFoundException can
		// occur and only IOException is caught.
		return in.readLong();
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Same pattern as getHostName: no arguments, a String result and RemoteException as the only
     * declared checked exception besides runtime ones.
     */
    public String getTmpDir()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		return (String) ref.invoke(this, $method_getTmpDir_5, null, 6732378041419004745L);
	    }
	    RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		Object $result = in.readObject();
		return (String) $result;
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Mirrors execute, with the same argument types, the same result type and the same exception
     * handling, but uses operation index 6 and its own method hash.
     */
    public CommandHandle java(Command $param_Command_1, String $param_String_2)
	throws IOException, InterruptedException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		return (CommandHandle) ref.invoke(this, $method_java_6, new Object[] { $param_Command_1, $param_String_2 }, -1343067960016944866L);
	    }
	    RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_Command_1);
		out.writeObject($param_String_2);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		Object $result = in.readObject();
		return (CommandHandle) $result;
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (IOException ex) {
	    throw ex;
	} catch (InterruptedException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * No arguments and no result, so the legacy path is just newCall, invoke and done.
     */
    public void kill()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_kill_7, null, -556565808393701815L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public void setLogLevel(String $param_String_1, Level $param_Level_2)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_setLogLevel_8, new Object[] { $param_String_1, $param_Level_2 }, -8594908672047064072L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // The Level is sent as a serialized object after the String, in parameter order.
		    out.writeObject($param_String_1);
		    out.writeObject($param_Level_2);
		} catch (IOException ex) {
		    throw new MarshalException
			("error marshalling arguments", ex);
		}
		
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Declares IOException rather than RemoteException, so the IOException catch forwards remote
     * failures unchanged and only other checked exceptions are wrapped.
     */
    public void setTime(String $param_String_1)
	throws IOException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_setTime_9, new Object[] { $param_String_1 }, 4466213825826595946L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_String_1);
		} catch (IOException ex) {
		    throw new MarshalException
			("error marshalling arguments", ex);
		}
		
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (IOException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Like exec, declares throws Exception and so has no outer translation block.
     */
    public boolean startAgent(Class $param_Class_1, String $param_String_2)
	throws Exception
    {
	if (useNewInvoke) {
	    // The Boolean returned by the reflective invoke is unboxed to the primitive result.
	    return ((Boolean) ref.invoke(this, $method_startAgent_10, new Object[] { $param_Class_1, $param_String_2 }, -8272850282699185833L)).booleanValue();
	}
	RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
	try {
	    ObjectOutput out = call.getOutputStream();
	    out.writeObject($param_Class_1);
	    out.writeObject($param_String_2);
	} catch (IOException ex) {
	    throw new MarshalException("error marshalling arguments", ex);
	}
	
	ref.invoke(call);
	try {
	    ObjectInput in = call.getInputStream();
	    // Reads a raw boolean, so only IOException needs translating into UnmarshalException.
	    return in.readBoolean();
	} catch (IOException ex) {
	    throw new UnmarshalException("error unmarshalling return", ex);
	} finally {
	    ref.done(call);
	}
    }
    
    /**
     * Same shape as downloadServices, with a List argument and no result, but sent as operation
     * index 11.
     */
    public void updatePaths(List $param_List_1)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_updatePaths_11, new Object[] { $param_List_1 }, 4872120502273210681L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_List_1);
		} catch (IOException ex) {
		    throw new MarshalException
			("error marshalling arguments", ex);
		}
		
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends two strings and returns the String the remote agent produces.
     */
    public String which(String $param_String_1, String $param_String_2)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Both arguments go in one Object array in parameter order, together with this operation's
		// method hash.
		return (String) ref.invoke(this, $method_which_12, new Object[] { $param_String_1, $param_String_2 }, -9018210405372061113L);
	    }
	    RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_String_2);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		Object $result = in.readObject();
		return (String) $result;
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    // Last-resort wrapping keeps the stub within its declared throws clause of RemoteException
	    // plus runtime exceptions.
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
}
