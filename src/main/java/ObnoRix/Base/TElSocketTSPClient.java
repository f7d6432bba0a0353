/*
 * Sends timestamp requests to a server over a plain TCP socket and reads back the answer.
 * timestamp closes any earlier connection, connects to the configured address and port, and frames
 * the request built by createRequest. It then reads a length-prefixed response whose first byte
 * selects either a timestamp reply or a server error text. Failures go through doTSPError and come
 * back as nonzero codes, and any server error text from the last call is kept in FErrorMessage.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElSocketTSPClient extends TElCustomTSPClient
{
	protected String FAddress = "";
	protected int FPort = 318;
	protected TElSocket FSocket;
	protected int FSocketTimeout;
	protected String FErrorMessage;
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
		
	}
	
	public TElSocketTSPClient(TSBBaseObject Owner)
	{
		super(Owner);
		FSocket = new TElSocket();
		FSocket.setSocketType(0);
		FSocketTimeout = 0;
		FErrorMessage = "";
	}
	
	public TElSocketTSPClient()
	{
		this(null);
	}
	
	// dispatches to the virtual class constructor through a procedural variable
	public static TElSocketTSPClient create(Class clientClass)
	{
		VirtualCreateMethod createMethod = new VirtualCreateMethod();
		new VirtualCreateMethod(clientClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class})
				.fpcDeepCopy(createMethod);
		return createMethod.invoke();
	}
	
	/**
	 * Base factory reached through create; the class argument is not used, and the client is built
	 * with no owner.
	 */
	public static TElSocketTSPClient create__fpcvirtualclassmethod__(Class clientClass)
	{
		return new TElSocketTSPClient();
	}
	
	@Override
	public void Destroy()
	{
		Object[] socketRef = new Object[] { FSocket };
		SBUtils.freeAndNil(socketRef);
		FSocket = (TElSocket) socketRef[0];
		super.Destroy();
	}
	
	public String getAddress()
	{
		return FAddress;
	}
	
	public String getErrorMessage()
	{
		return FErrorMessage;
	}
	
	public int getPort()
	{
		return FPort;
	}
	
	public TElSocket getSocket()
	{
		return FSocket;
	}
	
	public int getSocketTimeout()
	{
		return FSocketTimeout;
	}
	
	/**
	 * Closes the socket left over from a prior call. An exception is rethrown only when
	 * SBUtils.defaultExceptionHandler returns true; otherwise it is dropped.
	 */
	public final void prepareSocket()
	{
		try
		{
			FSocket.close(true);
		}
		catch(Exception e)
		{
			if(SBUtils.defaultExceptionHandler(e))
				throw e;
		}
	}
	
	public void setAddress(String value)
	{
		FAddress = value;
	}
	
	public void setPort(int value)
	{
		FPort = value;
	}
	
	public void setSocketTimeout(int value)
	{
		FSocketTimeout = value;
	}
	
	@Override
	public int timestamp(byte[] request, TElTSPReply reply)
	{
		int result = 0;
		byte[] packet = new byte[0];
		byte[] len = new byte[0];
		byte[] recbuffer = new byte[0];
		byte[] payload = new byte[0];
		byte[] reqcms = new byte[0];
		
		int lready = 0;
		int rready = 0;
		int reclen = 0;
		int received = 0;
		
		// The reply fields are cleared first, so any early return leaves them empty instead of
		// holding values from a previous call.
		reply.ServerResult = 0;
		reply.FailureInfo = 0;
		reply.ReplyCMS = SBUtils.emptyArray();
		
		try
		{
			FErrorMessage = "";
			
			prepareSocket();
			FSocket.setAddress(FAddress);
			FSocket.setPort(FPort);
			
			result = FSocket.connect(FSocketTimeout);
			if (result != 0)
			{
				doTSPError(result);
				return result;
			}
			
			byte[][] reqcmsRef = new byte[][] {reqcms};
			result = createRequest(request, reqcmsRef);
			reqcms = reqcmsRef[0];
			if (result != 0)
			{
				doTSPError(result);
				return result;
			}
			
			// 4-byte length, 1-byte type, then the request
			lready = (reqcms != null ? reqcms.length : 0) + 1;
			// For a 100-byte request, lready is 101 (type byte plus request) and the packet is 105
			// bytes. The header carries 101, byte 4 holds type 0, and the request fills bytes 5 to
			// 104. lready then becomes 105, the full count to send.
			packet = new byte[lready + 4];
			byte[][] packetRef = new byte[][] {packet};
			SBUtils.getBytes32(lready, packetRef, 0);
			packet = packetRef[0];
			packet[4] = 0;
			SBUtils.sbMove(reqcms, 0, packet, 5, lready-1);
			rready = 0;
			lready += 4;
			
			// send may write fewer bytes than requested, so the loop moves the offset by the count
			// it reports until all bytes are out.
			while (lready > 0)
			{
				int[] sentRef = new int[] {received};
				result = FSocket.send(packet,rready,lready,sentRef);
				received = sentRef[0];
				
				if (result != 0)
				{
					doTSPError(result);
					return result;
				}
				
				lready -= received;
				rready += received;
			}
			
			lready = 4;
			rready = 0;
			// The 4-byte response header is read into the start of packet, which always has at
			// least 5 bytes, and each partial read is appended at rready.
			while (lready > 0)
			{
				len = new byte[4];
				byte[][] lenRef = new byte[][] {len};
				int[] receivedRef = new int[] {received};
				result = FSocket.receive(lenRef,lready,receivedRef);
				len = lenRef[0];
				received = receivedRef[0];
				if (result != 0)
				{
					doTSPError(result);
					return result;
				}
				
				SBUtils.sbMove(len, 0, packet, rready, received);
				lready -= received;
				rready += received;
			}
			
			// The header is decoded big-endian: bytes 00 00 01 02 give 258.
			reclen = (packet[3] & 0xff & 0xff) | ((packet[2]& 0xff & 0xff) << 8) | ((packet[1] & 0xff & 0xff) << 16) | ((packet[0] & 0xff & 0xff) << 24);
			
			// Accepted lengths run from 1 to 65535. A larger value gives 81922, and zero or a
			// negative value (top bit set) gives 81921.
			if (reclen > 0xffff)
			{
				result = 81922;
				doTSPError(result);
				return result;
			}
			else
			{
				if (reclen < 1)
				{
					result = 81921;
					doTSPError(result);
					return result;
				}
			}
			
			recbuffer = new byte[reclen];
			
			lready = reclen;
			rready = 0;
			
			while (lready > 0)
			{
				len = new byte[reclen];
				byte[][] lenRef = new byte[][] {len};
				int[] receivedRef = new int[] {received};
				result = FSocket.receive(lenRef,lready,receivedRef);
				len = lenRef[0];
				received = receivedRef[0];
				if (result != 0)
				{
					doTSPError(result);
					return result;
				}
				SBUtils.sbMove(len, 0, recbuffer, rready, received);
				rready += received;
				lready -= received;
			}
			
			// Byte 0 of the body is the message type, and the bytes after it are the payload.
			payload = SBUtils.cloneArray(recbuffer,1,reclen-1);
			
			switch(recbuffer[0] & 0xff & 0xff)
			{
				case 5: // timestamp reply
				{
					int[] serverResult = new int[1];
					int[] failureInfo = new int[1];
					byte[][] replyCMS = new byte[1][];
					result = processReply(payload,serverResult,failureInfo,replyCMS);
					reply.ServerResult = serverResult[0];
					reply.FailureInfo = failureInfo[0];
					reply.ReplyCMS = replyCMS[0];
					// The reply is checked against the original request only when processReply
					// succeeded.
					if (result == 0)
						result = matchTSPRequirements(request);
					break;	
				}
				
				case 6: // error message from the server
				{
					FErrorMessage = SBUtils.stringOfBytes(payload);
					
					result = 81924;
					break;	
				}
				
				default:
				{
					result = 81923;
					break;	
				}
				
			}
			
			if (result != 0)
			{
				doTSPError(result);
			}
		}
		finally
		{
			// Runs on every exit path, including the early returns, so all working buffers are
			// released.
			SBUtils.releaseArrays(new byte[][] {packet},new byte[][] {len},new byte[][] {recbuffer},new byte[][] {payload},new byte[][] {reqcms});
		}
		return result;
	}
	
	public static final class VirtualCreateMethod extends FpcBaseProcVarType
	{
		public VirtualCreateMethod(Object owner, String methodName, Class[] parameterTypes)
		{
			super(owner, methodName, parameterTypes);
		}
		
		public final TElSocketTSPClient invoke()
		{
			return (TElSocketTSPClient) invokeObjectFunc(new Object[0]);
		}
		
		public VirtualCreateMethod(TMethod method)
		{
			super(method);
		}
		
		public VirtualCreateMethod()
		{
		}
	}
}
