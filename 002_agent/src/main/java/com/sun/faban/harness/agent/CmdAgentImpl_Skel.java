/*
 * Server-side RMI dispatcher for a CmdAgentImpl: it works out which of the thirteen remote
 * operations a RemoteCall asks for, reads that operation's arguments from the call's input stream,
 * invokes the matching method on the CmdAgentImpl, and writes any return value to the call's
 * result stream. Every case follows the same order: read the arguments, release the input stream,
 * invoke the server method, then open the result stream. The index of each entry in the operations
 * table, the number produced by the hash lookup and the case label in dispatch all have to agree.
 */
package com.sun.faban.harness.agent;

import com.sun.faban.common.Command;
import com.sun.faban.harness.RemoteCallable;

import java.io.Serializable;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.List;
import java.util.logging.Level;

public final class CmdAgentImpl_Skel implements Skeleton {


    /**
     * Indexed by operation number: entry 0 is downloadServices and entry 12 is which, matching the
     * case labels in dispatch. Reordering this table without also changing the switch and the hash
     * mapping would send callers that use numeric operation numbers to the wrong method.
     */
    private static final Operation[] operations = new Operation[] {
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
     * Only checked when the caller supplies a non-negative opnum. A different value means the
     * caller describes the interface differently, so the numeric opnum cannot be relied on.
     */
    private static final long interfaceHash = 6375949329071657630L;


    /**
     * obj must be a CmdAgentImpl, otherwise the cast below throws ClassCastException. A negative
     * opnum means that hash names a single method; a non-negative opnum means that hash must equal
     * interfaceHash.
     */
    public void dispatch(final Remote obj, final RemoteCall call,
			 int opnum, long hash)
	    throws Exception {

	// Per-method hash mode: the hash is turned into the table index. For example, hash
	// -556565808393701815L sets opnum to 7 and runs kill(). Any hash not listed ends in
	// UnmarshalException, and nothing is invoked.
	if (opnum < 0) {
	    if (hash == -582676910662172354L)
		{ opnum = 0; }
	    else if (hash == 7004243598860074530L)
		{ opnum = 1; }
	    else if (hash == 509852085167059192L)
		{ opnum = 2; }
	    else if (hash == -8858142821358724604L)
		{ opnum = 3; }
	    else if (hash == 1396322390197422945L)
		{ opnum = 4; }
	    else if (hash == 6732378041419004745L)
		{ opnum = 5; }
	    else if (hash == -1343067960016944866L)
		{ opnum = 6; }
	    else if (hash == -556565808393701815L)
		{ opnum = 7; }
	    else if (hash == -8594908672047064072L)
		{ opnum = 8; }
	    else if (hash == 4466213825826595946L)
		{ opnum = 9; }
	    else if (hash == -8272850282699185833L)
		{ opnum = 10; }
	    else if (hash == 4872120502273210681L)
		{ opnum = 11; }
	    else if (hash == -9018210405372061113L)
		{ opnum = 12; }
	    else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // Numeric mode: opnum is used as given, but only after the interface hash matches.
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}

	final CmdAgentImpl server = (CmdAgentImpl) obj;
	switch (opnum) {
	// downloadServices takes a single List and returns nothing. getResultStream(true) is still
	// called so that the caller receives a normal return with no value.
	case 0: // downloadServices(List)
	{
	    List list;
	    try {
		// IOException and ClassNotFoundException while reading are both wrapped as
		// UnmarshalException. The finally block releases the input stream on success and on
		// failure, so the stream is freed before the server method runs.
		final java.io.ObjectInput in = call.getInputStream();
		list = (List) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    // Anything thrown by the server method leaves dispatch directly, before a result stream is
	    // opened; only I/O errors on the result stream become MarshalException.
	    server.downloadServices(list);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 1: // exec(RemoteCallable, String)
	{
	    RemoteCallable callable;
	    String rootDir;
	    try {
		final java.io.ObjectInput in = call.getInputStream();
		// Arguments are read in the order the remote method declares them, callable first and then
		// rootDir, which must be the order in which the caller wrote them.
		callable = (RemoteCallable) in.readObject();
		rootDir = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    // The Serializable result is written with writeObject, so a null result is sent as a null
	    // reference.
	    Serializable $result = server.exec(callable, rootDir);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 2: // execute(Command, String)
	{
	    Command command;
	    String rootDir;
	    try {
		final java.io.ObjectInput in = call.getInputStream();
		command = (Command) in.readObject();
		rootDir = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    // The CommandHandle from execute is sent back as an object. What the caller receives
	    // depends on how CommandHandle serializes.
	    com.sun.faban.common.CommandHandle $result = server.execute(command, rootDir);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 3: // getHostName()
	{
	    // getHostName has no arguments, but the input stream is still released before the method
	    // is invoked, keeping the same order as the cases that read arguments.
	    call.releaseInputStream();
	    java.lang.String $result = server.getHostName();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 4: // getTime()
	{
	    call.releaseInputStream();
	    long $result = server.getTime();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		// The primitive long is written with writeLong rather than boxed, so the reading side must
		// use readLong to get it.
		out.writeLong($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 5: // getTmpDir()
	{
	    call.releaseInputStream();
	    java.lang.String $result = server.getTmpDir();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 6: // java(Command, String)
	{
	    Command cmd;
	    String rootDir;
	    try {
		final java.io.ObjectInput in = call.getInputStream();
		cmd = (Command) in.readObject();
		// java takes the same argument pair as execute (Command, String) but calls a different
		// server method; only the opnum or hash tells them apart.
		rootDir = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    com.sun.faban.common.CommandHandle $result = server.java(cmd, rootDir);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 7: // kill()
	{
	    call.releaseInputStream();
	    // kill is invoked before the result stream is opened, so a normal return is acknowledged
	    // only after kill itself returns.
	    server.kill();
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 8: // setLogLevel(String, Level)
	{
	    String name;
	    Level level;
	    try {
		final java.io.ObjectInput in = call.getInputStream();
		name = (String) in.readObject();
		// The Level is read as a serialized java.util.logging.Level object; a class mismatch shows
		// up as ClassCastException here rather than as UnmarshalException.
		level = (Level) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.setLogLevel(name, level);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 9: // setTime(String)
	{
	    String timeStr;
	    try {
		final java.io.ObjectInput in = call.getInputStream();
		// The time arrives as a String and is handed to setTime unchanged; any parsing of it
		// happens in CmdAgentImpl.
		timeStr = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.setTime(timeStr);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 10: // startAgent(Class, String)
	{
	    Class agent;
	    String rootDir;
	    try {
		final java.io.ObjectInput in = call.getInputStream();
		// The agent type arrives as a Class object, so resolving it needs that class to be
		// loadable on this side; if it cannot be loaded, ClassNotFoundException becomes
		// UnmarshalException.
		agent = (Class) in.readObject();
		rootDir = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    boolean $result = server.startAgent(agent, rootDir);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		// Written as a primitive boolean with writeBoolean, in the same way as the long result of
		// getTime.
		out.writeBoolean($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 11: // updatePaths(List)
	{
	    List files;
	    try {
		final java.io.ObjectInput in = call.getInputStream();
		// updatePaths reads a single List, exactly as downloadServices does, and writes no return
		// value.
		files = (List) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.updatePaths(files);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 12: // which(String, String)
	{
	    String command;
	    String rootDir;
	    try {
		final java.io.ObjectInput in = call.getInputStream();
		command = (String) in.readObject();
		rootDir = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    // which returns a String, possibly null, which is written as an object.
	    java.lang.String $result = server.which(command, rootDir);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	default:
	    // Only reachable in numeric mode: for example, opnum 13 with a matching interfaceHash
	    // passes the hash check but matches no case.
	    throw new UnmarshalException("invalid method number");
	}
    }

    /**
     * Returns the operations array for this skeleton.
     */
    public Operation[] getOperations() {
	// The copy is shallow, so callers can change the returned array without changing the static
	// table, although the Operation objects in it are shared.
	return operations.clone();
    }
}
