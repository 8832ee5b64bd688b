/*
 * Client-side proxy that forwards each FileService method to a remote object through the inherited
 * RemoteRef. A static probe picks the calling protocol once per class load. One protocol is the
 * reflective invoke, keyed by a Method and a per-method hash; the other is the RemoteCall
 * sequence, keyed by an index into operations and the interface hash. On the RemoteCall path each
 * method writes its arguments, invokes, reads any result and calls done to release the call.
 * Runtime and remote exceptions, and FileServiceException where declared, pass through unchanged,
 * while any other checked exception is wrapped in UnexpectedException.
 */
package com.sun.faban.harness.agent;

import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class FileServiceImpl_Stub extends RemoteStub implements FileService, Remote {
/**
 * Indices into this table are the operation numbers the RemoteCall path sends, and they must match
 * the cases in FileServiceImpl_Skel.dispatch.
 */
private static final Operation[] operations = 
{ new Operation("void close()"), new Operation("byte read()[]"), new Operation("byte readBytes(int)[]"), new Operation("void write(byte[])"), new Operation("void writeBytes(byte[], int, int)") };


/**
 * Must equal the skeleton's interfaceHash, or index-based calls are refused with
 * SkeletonMismatchException.
 */
private static final long interfaceHash = -3578384752342775553L;

private static final long serialVersionUID = 2;

/**
 * Set once by the static block; false makes every method use the RemoteCall path.
 */
private static boolean useNewInvoke;
private static java.lang.reflect.Method $method_close_0;
private static java.lang.reflect.Method $method_read_1;
private static java.lang.reflect.Method $method_readBytes_2;
private static java.lang.reflect.Method $method_write_3;
private static java.lang.reflect.Method $method_writeBytes_4;

static {
try {
// This only tests that the four-argument invoke exists; if it does not, the NoSuchMethodException
// falls through to the catch.
java.rmi.server.RemoteRef.class.getMethod("invoke", new java.lang.Class[] {java.rmi.Remote.class, java.lang.reflect.Method.class, java.lang.Object[].class, long.class});
useNewInvoke = true;
// A failed lookup of any FileService method also lands in the catch and resets the flag, so the
// Method fields are used only when all five lookups succeeded.
$method_close_0 = (com.sun.faban.harness.agent.FileService.class).getMethod("close", new java.lang.Class[] {});
$method_read_1 = (com.sun.faban.harness.agent.FileService.class).getMethod("read", new java.lang.Class[] {});
$method_readBytes_2 = (com.sun.faban.harness.agent.FileService.class).getMethod("readBytes", new java.lang.Class[] {int.class});
$method_write_3 = (com.sun.faban.harness.agent.FileService.class).getMethod("write", new java.lang.Class[] {byte[].class});
$method_writeBytes_4 = (com.sun.faban.harness.agent.FileService.class).getMethod("writeBytes", new java.lang.Class[] {byte[].class, int.class, int.class});
} catch (java.lang.NoSuchMethodException e) {
useNewInvoke = false;
}
}

// constructors
public FileServiceImpl_Stub() {
super();
}
public FileServiceImpl_Stub(RemoteRef ref) {
super(ref);
}
// methods
public void close()
throws java.rmi.RemoteException {
try {
if (useNewInvoke) {
// close takes no parameters, so the argument array is null; the hash is the one the skeleton maps
// to operation 0.
ref.invoke(this, $method_close_0, null, -4742752445160157748L);
} else {RemoteCall call = ref.newCall(this,
operations, 0, interfaceHash);
ref.invoke(call);
ref.done(call);
}
} catch (RuntimeException e) {
throw e;
} catch (java.rmi.RemoteException e) {
// Catch order matters: these rethrows must come before the final catch so that only other checked
// exceptions get wrapped.
throw e;
} catch (Exception e) {
throw new java.rmi.UnexpectedException("undeclared checked exception", e);
}
}
public byte[] read()
throws FileServiceException, java.rmi.RemoteException {
try {
if (useNewInvoke) {
Object $result = ref.invoke(this, $method_read_1, null, -852970867388823748L);
return ((byte[]) $result);
} else {RemoteCall call = ref.newCall(this,
operations, 1, interfaceHash);
ref.invoke(call);
// done sits in finally so the call is released even when reading the result fails.
try { java.io.ObjectInput in = call.getInputStream();
Object $result = in.readObject();
return ((byte[]) $result);
} catch (java.io.IOException e) {
throw new java.rmi.UnmarshalException("error unmarshalling return", e);
} catch (java.lang.ClassNotFoundException e) {
throw new java.rmi.UnmarshalException("error unmarshalling return", e);
} finally {
ref.done(call);
}
}
} catch (RuntimeException e) {
throw e;
} catch (java.rmi.RemoteException e) {
throw e;
} catch (FileServiceException e) {
throw e;
} catch (Exception e) {
throw new java.rmi.UnexpectedException("undeclared checked exception", e);
}
}
public byte[] readBytes(int nLen)
throws FileServiceException, java.rmi.RemoteException {
try {
if (useNewInvoke) {
// The int is boxed because the reflective invoke takes an Object array.
Object $result = ref.invoke(this, $method_readBytes_2, new Object[] {new Integer(nLen)}, 3126256702725573344L);
return ((byte[]) $result);
} else {RemoteCall call = ref.newCall(this,
operations, 2, interfaceHash);
try { java.io.ObjectOutput out = call.getOutputStream();
// Written as a primitive to match the skeleton's readInt for operation 2.
out.writeInt(nLen);
} catch (java.io.IOException e) {
throw new java.rmi.MarshalException("error marshalling arguments", e);
}
ref.invoke(call);
try { java.io.ObjectInput in = call.getInputStream();
Object $result = in.readObject();
return ((byte[]) $result);
} catch (java.io.IOException e) {
throw new java.rmi.UnmarshalException("error unmarshalling return", e);
} catch (java.lang.ClassNotFoundException e) {
throw new java.rmi.UnmarshalException("error unmarshalling return", e);
} finally {
ref.done(call);
}
}
} catch (RuntimeException e) {
throw e;
} catch (java.rmi.RemoteException e) {
throw e;
} catch (FileServiceException e) {
throw e;
} catch (Exception e) {
throw new java.rmi.UnexpectedException("undeclared checked exception", e);
}
}
public void write(byte[] arr)
throws FileServiceException, java.rmi.RemoteException {
try {
if (useNewInvoke) {
ref.invoke(this, $method_write_3, new Object[] {arr}, 3094630799168190275L);
} else {RemoteCall call = ref.newCall(this,
operations, 3, interfaceHash);
try { java.io.ObjectOutput out = call.getOutputStream();
out.writeObject(arr);
} catch (java.io.IOException e) {
throw new java.rmi.MarshalException("error marshalling arguments", e);
}
ref.invoke(call);
ref.done(call);
}
} catch (RuntimeException e) {
throw e;
} catch (java.rmi.RemoteException e) {
throw e;
} catch (FileServiceException e) {
throw e;
} catch (Exception e) {
throw new java.rmi.UnexpectedException("undeclared checked exception", e);
}
}
public void writeBytes(byte[] arr, int start, int nLen)
throws FileServiceException, java.rmi.RemoteException {
try {
if (useNewInvoke) {
ref.invoke(this, $method_writeBytes_4, new Object[] {arr, new Integer(start), new Integer(nLen)}, -9134967459020434420L);
} else {RemoteCall call = ref.newCall(this,
operations, 4, interfaceHash);
try { java.io.ObjectOutput out = call.getOutputStream();
// The order must match the skeleton's reads: array, start, then nLen.
out.writeObject(arr);
out.writeInt(start);
out.writeInt(nLen);
} catch (java.io.IOException e) {
throw new java.rmi.MarshalException("error marshalling arguments", e);
}
ref.invoke(call);
ref.done(call);
}
} catch (RuntimeException e) {
throw e;
} catch (java.rmi.RemoteException e) {
throw e;
} catch (FileServiceException e) {
throw e;
} catch (Exception e) {
throw new java.rmi.UnexpectedException("undeclared checked exception", e);
}
}

}
