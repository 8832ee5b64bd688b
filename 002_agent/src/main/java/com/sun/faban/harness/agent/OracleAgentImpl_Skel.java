/*
 * Server-side dispatcher that unpacks a remote call, runs the matching method on an
 * OracleAgentImpl object and writes back its result. dispatch first settles one operation index
 * from 0 to 12. It matches a method hash when opnum is negative, or checks the interface hash when
 * an index is given. Each case reads its arguments in parameter order, releases the input stream,
 * calls the server method and opens the result stream, writing boolean results as primitives and
 * other results through serialization. Exceptions thrown by the server methods are not caught here
 * and leave dispatch unchanged.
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

public final class OracleAgentImpl_Skel implements Skeleton {
/**
 * An entry's position is its operation number; inserting one shifts every later index, which must
 * then be matched in the dispatch cases and in any client using the index protocol.
 */
private static final Operation[] operations = {
new Operation("boolean checkListenerStatus()"),
new Operation("void clearLogs()"),
new Operation("void configure(com.sun.faban.harness.common.Run, java.lang.String, java.lang.String, java.lang.String[])"),
new Operation("boolean execSQL(java.lang.String)"),
new Operation("java.util.List getConfig(java.lang.String)"),
new Operation("void kill()"),
new Operation("void setConfig(java.lang.String, java.util.List)"),
new Operation("boolean start(java.lang.String)"),
new Operation("boolean startListener()"),
new Operation("void startStats()"),
new Operation("boolean stop(java.lang.String)"),
new Operation("boolean stopListener()"),
new Operation("void stopStats()")
};

/**
 * Checked only for index-based calls, so a client built against a different method list is refused
 * instead of reaching the wrong case.
 */
private static final long interfaceHash = -7493676032746772990L;

public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash) throws Exception {
// Each recognised hash is translated to its table index; an unknown one is refused before the
// server object is touched.
if (opnum < 0) {
if (hash == 3493889777522631586L) { opnum = 0; }
else if (hash == -4397302917466751108L) { opnum = 1; }
else if (hash == -3917254644990216178L) { opnum = 2; }
else if (hash == 8030924489335737014L) { opnum = 3; }
else if (hash == 8789828578279003921L) { opnum = 4; }
else if (hash == -556565808393701815L) { opnum = 5; }
else if (hash == -2796497463944793361L) { opnum = 6; }
else if (hash == 2102228154880153665L) { opnum = 7; }
else if (hash == -3499012597233051091L) { opnum = 8; }
else if (hash == -1271464345226384999L) { opnum = 9; }
else if (hash == -6061437046338025984L) { opnum = 10; }
else if (hash == 8523372362758760163L) { opnum = 11; }
else if (hash == -678073319127149385L) { opnum = 12; }
else {
throw new UnmarshalException("invalid method hash");
}
} else {
if (hash != interfaceHash)
throw new SkeletonMismatchException("interface hash mismatch");
}

// A wrong object type fails here with ClassCastException rather than an RMI exception.
OracleAgentImpl server = (OracleAgentImpl) obj;
switch (opnum) {
case 0: // checkListenerStatus()
{
// No-argument cases release the input stream at once; it must be released before the result stream
// is opened.
theCall.releaseInputStream();
boolean $result = server.checkListenerStatus();
try {
java.io.ObjectOutput out = theCall.getResultStream(true);
// Sent with writeBoolean, so the client has to read a primitive boolean, not an object.
out.writeBoolean($result);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 1: // clearLogs()
{
theCall.releaseInputStream();
server.clearLogs();
try {
// Nothing is written for a void method, but opening the result stream still tells the client the
// call returned normally.
theCall.getResultStream(true);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 2: // configure(com.sun.faban.harness.common.Run, java.lang.String, java.lang.String, java.lang.String[])
{
com.sun.faban.harness.common.Run $param_Run_1;
java.lang.String $param_String_2;
java.lang.String $param_String_3;
java.lang.String[] $param_arrayOf_String_4;
try {
java.io.ObjectInput in = theCall.getInputStream();
// A cast failure throws ClassCastException, which no catch clause below handles, though finally
// still releases the stream.
$param_Run_1 = (com.sun.faban.harness.common.Run) in.readObject();
$param_String_2 = (java.lang.String) in.readObject();
$param_String_3 = (java.lang.String) in.readObject();
$param_arrayOf_String_4 = (java.lang.String[]) in.readObject();
} catch (IOException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} catch (ClassNotFoundException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} finally {
// This sits in finally so the stream is freed on every exit, including failed reads.
theCall.releaseInputStream();
}
server.configure($param_Run_1, $param_String_2, $param_String_3, $param_arrayOf_String_4);
try {
theCall.getResultStream(true);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 3: // execSQL(java.lang.String)
{
java.lang.String $param_String_1;
try {
java.io.ObjectInput in = theCall.getInputStream();
$param_String_1 = (java.lang.String) in.readObject();
} catch (IOException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} catch (ClassNotFoundException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} finally {
theCall.releaseInputStream();
}
boolean $result = server.execSQL($param_String_1);
try {
java.io.ObjectOutput out = theCall.getResultStream(true);
out.writeBoolean($result);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 4: // getConfig(java.lang.String)
{
java.lang.String $param_String_1;
try {
java.io.ObjectInput in = theCall.getInputStream();
$param_String_1 = (java.lang.String) in.readObject();
} catch (IOException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} catch (ClassNotFoundException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} finally {
theCall.releaseInputStream();
}
java.util.List $result = server.getConfig($param_String_1);
try {
java.io.ObjectOutput out = theCall.getResultStream(true);
// The list and each element go through Java serialization; an element that is not Serializable
// makes writeObject throw, and that is reported as MarshalException.
out.writeObject($result);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 5: // kill()
{
theCall.releaseInputStream();
server.kill();
try {
theCall.getResultStream(true);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 6: // setConfig(java.lang.String, java.util.List)
{
java.lang.String $param_String_1;
java.util.List $param_List_2;
try {
java.io.ObjectInput in = theCall.getInputStream();
$param_String_1 = (java.lang.String) in.readObject();
// The string is read before the list, which is the order in which the caller must write them.
$param_List_2 = (java.util.List) in.readObject();
} catch (IOException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} catch (ClassNotFoundException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} finally {
theCall.releaseInputStream();
}
// If setConfig throws, the result stream is never opened and the exception leaves dispatch as is.
server.setConfig($param_String_1, $param_List_2);
try {
theCall.getResultStream(true);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 7: // start(java.lang.String)
{
java.lang.String $param_String_1;
try {
java.io.ObjectInput in = theCall.getInputStream();
$param_String_1 = (java.lang.String) in.readObject();
} catch (IOException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} catch (ClassNotFoundException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} finally {
theCall.releaseInputStream();
}
// A false result travels back as an ordinary value; only an exception makes the call fail for the
// client.
boolean $result = server.start($param_String_1);
try {
java.io.ObjectOutput out = theCall.getResultStream(true);
out.writeBoolean($result);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 8: // startListener()
{
theCall.releaseInputStream();
boolean $result = server.startListener();
try {
java.io.ObjectOutput out = theCall.getResultStream(true);
out.writeBoolean($result);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 9: // startStats()
{
theCall.releaseInputStream();
// The argument-free cases from here on follow the same release, call and reply sequence as cases 0
// and 1.
server.startStats();
try {
theCall.getResultStream(true);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 10: // stop(java.lang.String)
{
java.lang.String $param_String_1;
try {
java.io.ObjectInput in = theCall.getInputStream();
$param_String_1 = (java.lang.String) in.readObject();
} catch (IOException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} catch (ClassNotFoundException ex) {
throw new UnmarshalException("error unmarshalling arguments", ex);
} finally {
theCall.releaseInputStream();
}
boolean $result = server.stop($param_String_1);
try {
java.io.ObjectOutput out = theCall.getResultStream(true);
out.writeBoolean($result);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 11: // stopListener()
{
theCall.releaseInputStream();
boolean $result = server.stopListener();
try {
java.io.ObjectOutput out = theCall.getResultStream(true);
out.writeBoolean($result);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

case 12: // stopStats()
{
theCall.releaseInputStream();
server.stopStats();
try {
theCall.getResultStream(true);
} catch (IOException ex) {
throw new MarshalException("error marshalling return", ex);
}
break;
}

// Reached only by a non-negative opnum above 12 that passed the interface hash check, since every
// hash lookup yields 0 to 12.
default:
throw new UnmarshalException("invalid method number");
}

}

public java.rmi.server.Operation[] getOperations() {
// Returns a copy so callers cannot change the static table or its numbering.
return operations.clone();
}

}
