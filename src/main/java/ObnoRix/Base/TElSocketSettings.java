/*
 * Keeps buffer, dual-stack, proxy-header and Nagle settings, optionally bound to a socket. When
 * bound, the constructor copies the buffer values from the socket, and each buffer or Nagle setter
 * writes both the local field and the socket. Getters return only the local copy, so changes made
 * directly on the socket are not seen here.
 */
package ObnoRix.Base;

import java.net.SocketException;

import org.freepascal.rtl.TObject;

public class TElSocketSettings extends TObject
{
	boolean FDualStack;

	TElSocket FSocket;

	int FMaxBufferSize;
	int FMinBufferSize;
	boolean FAutoAdjustBuffersSize;
	double  FBuffersAdjustStep;
	
	int FRecvBufferSize;
	int FSendBufferSize;

	boolean FExpectHAProxyHeader;

	boolean FUseNagle;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{

	}

	public TElSocketSettings(TElSocket socket)
	{
		super();
		
		FSocket = socket;
		// Dual stack starts false even when a socket is given. The Nagle and HAProxy flags are not
		// copied from the socket either and keep their default of false.
		FDualStack = false;
		
		// Unbound settings get fixed defaults: a maximum of 524288 bytes (512 KiB), a minimum of
		// 8192 bytes (8 KiB) and an adjust step of 0.15.
		if (socket == null)
		{
			// some defaults
			FAutoAdjustBuffersSize = false;
			FMaxBufferSize = 524288;
			FMinBufferSize = 8192;
			FBuffersAdjustStep = 0.15;

			FRecvBufferSize = 0;
			FSendBufferSize = 0;
		}
		else
		{
			// copy settings from the passed socket
			FAutoAdjustBuffersSize = socket.getAutoAdjustBuffersSize();
			FMaxBufferSize = FSocket.getMaxBufferSize();
			FMinBufferSize = FSocket.getMinBufferSize();
			FBuffersAdjustStep = FSocket.getBuffersAdjustStep();
			FRecvBufferSize = FSocket.getRecvBufferSize();
			FSendBufferSize = FSocket.getSendBufferSize();
		}
	}

	public TElSocketSettings()
	{
	}

	public boolean getDualStack()
	{
		return FDualStack;
	}

	/**
	 * Only the local flag changes; unlike the buffer setters, this value is not passed on to the
	 * socket.
	 */
	public void setDualStack(boolean value)
	{
		FDualStack = value;
	}

	public final boolean getAutoAdjustBuffersSize()
	{
		return FAutoAdjustBuffersSize;
	}

	public final void setAutoAdjustBuffersSize(boolean value)
	{
		FAutoAdjustBuffersSize = value;

		if (FSocket != null)
		{
			FSocket.setAutoAdjustBuffersSize(value);
		}
	}

	public final int getMaxBufferSize()
	{
		return FMaxBufferSize;
	}

	public final void setMaxBufferSize(int value)
	{
		FMaxBufferSize = value;

		if (FSocket != null)
		{
			FSocket.setMaxBufferSize(value);
		}
	}

	public final int getMinBufferSize()
	{
		return FMinBufferSize;
	}

	public final void setMinBufferSize(int value)
	{
		FMinBufferSize = value;

		if (FSocket != null)
		{
			FSocket.setMinBufferSize(value);
		}
	}

	public final double getBuffersAdjustStep()
	{
		return FBuffersAdjustStep;
	}

	public final void setBuffersAdjustStep(double value)
	{
		FBuffersAdjustStep = value;

		if (FSocket != null)
		{
			FSocket.setBuffersAdjustStep(value);
		}
	}

	public final int getRecvBufferSize()
	{
		return FRecvBufferSize;
	}

	public final void setRecvBufferSize(int value)
	{
		FRecvBufferSize = value;

		if (FSocket != null)
		{
			FSocket.setRecvBufferSize(value);
		}
	}

	public final int getSendBufferSize()
	{
		return FSendBufferSize;
	}

	public final void setSendBufferSize(int value)
	{
		FSendBufferSize = value;

		if (FSocket != null)
		{
			FSocket.setSendBufferSize(value);
		}
	}

	public boolean getExpectHAProxyHeader()
	{
		return FExpectHAProxyHeader;
	}

	public void setExpectHAProxyHeader(boolean value)
	{
		FExpectHAProxyHeader = value;
	}

	public final boolean getUseNagle()
	{
		return FUseNagle;
	}

	/**
	 * The field is set before the socket call, so if intSetUseNagle throws SocketException, the
	 * field already holds the new value.
	 */
	public final void setUseNagle(boolean value)
    	throws SocketException
	{
		FUseNagle = value;

		if (FSocket != null)
		{
			FSocket.intSetUseNagle(value);
		}
	}
}
