/*
 * Receives a remote call for a CommandHandleImpl, works out which of seven operations the caller
 * wants, reads that operation's arguments from the call's input stream, runs the method on the
 * target object and writes any result to the result stream. The caller names the operation in one
 * of two ways: a negative number with a per-method hash, or a non-negative index with the
 * interface hash. The operation indices 0 to 6 follow the order of the operations array, which the
 * stub on the client side uses too. In every case the input stream is released before the server
 * method runs and before the result stream is opened.
 */
package com.sun.faban.common;

public final class CommandHandleImpl_Skel implements java.rmi.server.Skeleton
{
    /**
     * The array position is the operation number that dispatch switches on, so reordering these
     * entries would send calls to the wrong method.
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
     * Checked only when a non-negative index is sent. A caller using a different value gets a
     * SkeletonMismatchException before anything is read.
     */
    private static final long interfaceHash = 2050800770429600850L;
    public java.rmi.server.Operation[] getOperations()
    {
	// Hands out a copy so callers cannot replace entries in the shared static array.
	return operations.clone();
    }
    
    /**
     * Any exception thrown by a server method propagates out of dispatch unchanged, because
     * dispatch declares Exception.
     */
    public void dispatch(java.rmi.Remote obj,
			 java.rmi.server.RemoteCall remoteCall,
			 int number,
			 long hash)
	throws java.lang.Exception
    {
	// A negative operation number means the hash identifies the method
	if (number < 0) {
	    // For example, hash 820406444901490151L becomes number 2, which is fetchOutput(int). A
	    // hash matching none of the seven ends the call with UnmarshalException.
	    if (hash == 6818594404755407126L) number = 0;
	    else if (hash == -3935870581653384007L) number = 1;
	    else if (hash == 820406444901490151L) number = 2;
	    else if (hash == -2137465498408168396L) number = 3;
	    else if (hash == -2761535535276112376L) number = 4;
	    else if (hash == -3430692700659228625L) number = 5;
	    else if (hash == 7791028717164591133L) number = 6;
	    else throw new java.rmi.UnmarshalException("invalid method hash");
	}
	else 
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        
	// Throws ClassCastException if obj is not a CommandHandleImpl.
	com.sun.faban.common.CommandHandleImpl server = (com.sun.faban.common.CommandHandleImpl) obj;
	switch (number) {
	case 0: // destroy()
	{
	    // There are no arguments, so the input stream is freed at once, before the possibly
	    // long-running call.
	    remoteCall.releaseInputStream();
	    server.destroy();
	    try {
		// For a void method, opening the result stream with true marks a normal return without
		// writing any value.
		remoteCall.getResultStream(true);
	    } catch (java.io.IOException ioexc) {
		throw new java.rmi.MarshalException("error marshalling return", ioexc);
	    }
	    break;
	}
	    
	case 1: // exitValue()
	{
	    remoteCall.releaseInputStream();
	    int $result = server.exitValue();
	    try {
		remoteCall.getResultStream(true).writeInt($result);
	    } catch (java.io.IOException ioexc) {
		throw new java.rmi.MarshalException("error marshalling return", ioexc);
	    }
	    break;
	}
	    
	case 2: // fetchOutput(int)
	{
	    int index;
            
	    // The finally block releases the input stream even when reading fails, so it is freed
	    // before the exception leaves.
	    try {
		java.io.ObjectInput objectin = remoteCall.getInputStream();
		index = objectin.readInt();
	    } catch (java.io.IOException ioexc) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", ioexc);
	    } finally {
		remoteCall.releaseInputStream();
	    }
	    
	    byte[] $result = server.fetchOutput(index);
	    try {
		remoteCall.getResultStream(true).writeObject($result);
	    } catch (java.io.IOException ioexc) {
		throw new java.rmi.MarshalException("error marshalling return", ioexc);
	    }
	    break;
	}
	    
	case 3: // fetchOutput(int, String)
	{
	    int index;
	    java.lang.String log;
	    try {
		java.io.ObjectInput objectin = remoteCall.getInputStream();
		index = objectin.readInt();
		// A non-String object here fails the cast with ClassCastException, not UnmarshalException.
		log = (java.lang.String) objectin.readObject();
	    } catch (java.io.IOException ioexc) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", ioexc);
	    } catch (java.lang.ClassNotFoundException cnfexc) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", cnfexc);
	    } finally {
		remoteCall.releaseInputStream();
	    }
	    FileTransfer $result = server.fetchOutput(index, log);
	    try {
		remoteCall.getResultStream(true).writeObject($result);
	    } catch (java.io.IOException ioexc) {
		throw new java.rmi.MarshalException("error marshalling return", ioexc);
	    }
	    break;
	}
	    
	case 4: // getCommandString()
	{
	    remoteCall.releaseInputStream();
	    java.lang.String $result = server.getCommandString();
	    try {
		remoteCall.getResultStream(true).writeObject($result);
	    } catch (java.io.IOException ioexc) {
		throw new java.rmi.MarshalException("error marshalling return", ioexc);
	    }
	    break;
	}
	    
	case 5: // waitFor()
	{
	    remoteCall.releaseInputStream();
	    server.waitFor();
	    try {
		remoteCall.getResultStream(true);
	    } catch (java.io.IOException ioexc) {
		throw new java.rmi.MarshalException("error marshalling return", ioexc);
	    }
	    break;
	}
	    
	case 6: // waitFor(int)
	{
	    int msec;
            
	    try {
		java.io.ObjectInput objectin = remoteCall.getInputStream();
		msec = objectin.readInt();
	    } catch (java.io.IOException ioexc) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", ioexc);
	    } finally {
		remoteCall.releaseInputStream();
	    }
	    
	    // The value is passed through as read, with no range check here.
	    server.waitFor(msec);
	    try {
		remoteCall.getResultStream(true);
	    } catch (java.io.IOException ioexc) {
		throw new java.rmi.MarshalException("error marshalling return", ioexc);
	    }
	    break;
	}
	    
	// Reached only by an explicit index outside 0..6, because a hash either maps to a valid index
	// or fails earlier.
	default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
