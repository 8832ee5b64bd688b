/*
 * Server-side dispatcher that turns an incoming remote call into a direct call on a
 * FileServiceImpl object. dispatch first settles one operation index from 0 to 4. It takes that
 * index from a method hash when opnum is negative, or from the given index after an interface hash
 * check. Each case then reads its arguments, releases the input stream, calls the server method
 * and opens the result stream for any return value.
 */
package com.sun.faban.harness.agent;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class FileServiceImpl_Skel implements Skeleton {
/**
 * Entry N is case N in dispatch and index N in the stub's fallback path, so the order cannot
 * change on one side only.
 */
private static final Operation[] operations = {
new Operation("void close()"),
new Operation("byte read()[]"),
new Operation("byte readBytes(int)[]"),
new Operation("void write(byte[])"),
new Operation("void writeBytes(byte[], int, int)")
};

private static final long interfaceHash = -3578384752342775553L;

public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash) throws Exception {
// Each hash constant below is the one FileServiceImpl_Stub passes to ref.invoke for the same
// method, so close maps to 0 and writeBytes maps to 4.
if (opnum < 0) {
if (hash == -4742752445160157748L) { opnum = 0; }
else if (hash == -852970867388823748L) { opnum = 1; }
else if (hash == 3126256702725573344L) { opnum = 2; }
else if (hash == 3094630799168190275L) { opnum = 3; }
else if (hash == -9134967459020434420L) { opnum = 4; }
else {
throw new UnmarshalException("invalid method hash");
}
} else {
if (hash != interfaceHash)
throw new SkeletonMismatchException("interface hash mismatch");
}

FileServiceImpl server = (FileServiceImpl) obj;
switch (opnum) {
case 0: // close()
{
// The input stream must be released before getResultStream; with no arguments to read, it is
// released at once.
theCall.releaseInputStream();
server.close();
try {
// Opening the result stream reports a normal return even for a void method; an exception from the
// server skips this step and leaves dispatch.
theCall.getResultStream(true);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 1: // read()
{
theCall.releaseInputStream();
byte[] $result = server.read();
try {
java.io.ObjectOutput out = theCall.getResultStream(true);
out.writeObject($result);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 2: // readBytes(int)
{
int $param_int_1;
try {
java.io.ObjectInput in = theCall.getInputStream();
$param_int_1 = in.readInt();
} catch (IOException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} finally {
// This sits in finally so the stream is freed even when readInt fails.
theCall.releaseInputStream();
}
byte[] $result = server.readBytes($param_int_1);
try {
java.io.ObjectOutput out = theCall.getResultStream(true);
out.writeObject($result);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 3: // write(byte[])
{
byte[] $param_arrayOf_byte_1;
try {
java.io.ObjectInput in = theCall.getInputStream();
$param_arrayOf_byte_1 = (byte[]) in.readObject();
} catch (IOException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} catch (ClassNotFoundException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} finally {
theCall.releaseInputStream();
}
server.write($param_arrayOf_byte_1);
try {
theCall.getResultStream(true);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 4: // writeBytes(byte[], int, int)
{
byte[] $param_arrayOf_byte_1;
int $param_int_2;
int $param_int_3;
try {
java.io.ObjectInput in = theCall.getInputStream();
// Reads must follow the stub's write order: array, start, then length.
$param_arrayOf_byte_1 = (byte[]) in.readObject();
$param_int_2 = in.readInt();
$param_int_3 = in.readInt();
} catch (IOException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} catch (ClassNotFoundException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} finally {
theCall.releaseInputStream();
}
server.writeBytes($param_arrayOf_byte_1, $param_int_2, $param_int_3);
try {
theCall.getResultStream(true);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

default:
throw new UnmarshalException("invalid method number");
}

}

public java.rmi.server.Operation[] getOperations() {
// A copy keeps callers from altering the shared table.
return operations.clone();
}

}
