/*
 * Sends line-terminated text commands over the inherited SSL connection and collects multi-line
 * numeric replies. sendCmd encodes the command plus CRLF, sends it and fires OnSent, then getReply
 * alternates readReply and readFromCtl until a complete reply sits in FInBuffer. readReply splits
 * the buffer into lines, reports each new line once through OnReceived and removes the finished
 * reply from the buffer; getReply then parses its three-digit code, and checkReply tests that code
 * against the caller's accepted list. FInBuffer and FReportedLength carry state between calls, so
 * a partial reply survives across reads.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.SBConstants;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TByteArrayConst;
import ObnoRix.Base.TSBInteger;
import ObnoRix.Base.TSBTextDataEvent;

import org.freepascal.rtl.system;

/**
 * The class uses the secure connection provided by the parent class to communicate using a simple
 * line-oriented command protocol.
 */

public class TElCommandSSLClient extends TElSimpleSSLClient {

	protected TSBTextDataEvent FOnSent;
	protected TSBTextDataEvent FOnReceived;
	/**
	 * Size of the temporary receive buffer used by each readFromCtl call; it starts at 1024 and
	 * setCommandBufferSize only accepts positive values.
	 */
	protected int FCommandBufferSize;
	/**
	 * Bytes received but not yet consumed as a complete reply; any bytes after a finished reply
	 * stay here for the next one.
	 */
	protected byte [/* dynamic */] FInBuffer;
	/**
	 * End offset of the lines already passed to OnReceived; because readReply rescans FInBuffer
	 * from the start on every call, this keeps a line from being reported twice, and it is reset
	 * to 0 once a reply is removed.
	 */
	private int FReportedLength;
	protected String FLastGotString;

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    public final boolean checkReply(short aReply, short [/* dynamic */] aAcceptedReplies)
    {
        boolean result;
        int i = 0;
        // A null or empty list accepts any reply code.
        if ((aAcceptedReplies != null ? aAcceptedReplies.length : 0) == 0)
            result = true;
        else
        {
            result = false;
            for (i = 0; i <= (aAcceptedReplies != null ? aAcceptedReplies.length : 0) - 1; i++)
                if (aAcceptedReplies[i] == aReply)
                {
                    result = true;
                    break;
                }
        }
        return result;
    }

    public final void doReceived(byte [/* dynamic */] aBuffer)
    {
        // The event fires only when a handler has been assigned; otherwise the bytes are not
        // reported anywhere.
        if (this.FOnReceived.method.code != null)
            ((TSBTextDataEvent)this.FOnReceived).invoke(this, aBuffer);
    }

    public final void doSent(byte [/* dynamic */] aBuffer)
    {
        if (this.FOnSent.method.code != null)
            ((TSBTextDataEvent)this.FOnSent).invoke(this, aBuffer);
    }

    public final short getReply()
    {
        short result;
        String [] s = new String[1];

        // Keeps reading from the connection until readReply finds a terminating line, so this
        // waits for as long as receiveData does.
        while (!readReply(s))
            readFromCtl(false);
        this.FLastGotString = s[0];
        SBUtils.releaseString(s);
        if ((this.FLastGotString == null ? 0 : this.FLastGotString.length()) < 4)
            throw new EElSSLCmdClientError(165889, "Invalid server reply");
        // Takes three characters starting at position 1 and parses them with -1 as the fallback,
        // so a reply that does not start with digits is rejected below.
        String aStr = SBStrUtils.stringSubstring(this.FLastGotString, 1, 3);
        result = (short)SBStrUtils.strToIntDef(aStr, -1);
        SBUtils.releaseString(new String[] { aStr });
        if (result < 0)
            throw new EElSSLCmdClientError(165889, result, "Invalid server reply");
        return result;
    }

    public final void readFromCtl(boolean aWaitOnly)
    {
        // reads the next portion of data from the connection and appends it to the input buffer
        TSBInteger aSize = new TSBInteger();
        byte [/* dynamic */] aBuf = new byte[0];
        try {
            // A fresh buffer of FCommandBufferSize bytes is allocated for each read; aSize goes in
            // holding that capacity, and its value after receiveData is taken as the number of
            // bytes to append.
            aBuf = (byte[]) system.fpc_setlength_dynarr_generic(aBuf, new byte[this.FCommandBufferSize], false, true);
            TSBInteger.assign(this.FCommandBufferSize).fpcDeepCopy(aSize);
            receiveData(aBuf, aSize, false);
            byte [/* dynamic */] aOldBuffer = this.FInBuffer;
            int aOldLength = aOldBuffer != null ? aOldBuffer.length : 0;
            // Grows FInBuffer by aSize and copies the new bytes after the old ones; for example,
            // 10 buffered bytes plus 20 received gives a 30-byte buffer with the new data at
            // offset 10.
            this.FInBuffer = (byte[]) system.fpc_setlength_dynarr_generic(aOldBuffer,
                new byte[TSBInteger.assign(TSBInteger.plus(aOldLength, aSize))], false, true);
            SBUtils.sbMove(aBuf, 0, this.FInBuffer, aOldLength, TSBInteger.assign(aSize));
        } finally {
            SBUtils.releaseArray(new byte[][] { aBuf });
        }
    }

    public final boolean readReply(String [] aStr)
    {
        aStr[0] = SBStrUtils.EmptyString;
        // Fewer than 4 bytes cannot hold a code and a separator, so the caller is told to read
        // more; more than 8192 buffered bytes are treated as a malformed reply.
        if ((FInBuffer != null ? FInBuffer.length : 0) < 4)
            return false;
        if ((FInBuffer != null ? FInBuffer.length : 0) > 8192)
            throw new EElSSLCmdClientError(165889, "Invalid server reply");

        // breaking up the buffered input into lines of text

        int i = -1, j = 0;
        int mFirstReplyCode = -1;
        boolean firstLine = true;

        do{
            // searching for the end-of-line sequence
            i = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRLFByteArray), FInBuffer, j);
            if (i < 0)
            {
                i = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFByteArray), FInBuffer, j);
                if (i < 0)
                    return false;
                else
                    i = i + 1;
            }
            else
                i = i + 2;

            // i is the index of the byte after the end-of-line sequence

            // dealing with the input buffer overflow
            if ((FInBuffer != null ? FInBuffer.length : 0) > 8192)
                throw new EElSSLCmdClientError(165889, "Invalid server reply");

            // retrieving the next line
            byte [/* dynamic */] aBytes = SBStrUtils.sbCopy(FInBuffer, j, i - j);
            if (i > FReportedLength)
            {
                doReceived(aBytes);
                FReportedLength = i;
            }
            SBUtils.releaseArray(new byte[][] { aBytes });

            // analysing the code
            if ((i - j) >= 4)
            {
                String s = SBUtils.stringOfBytes(FInBuffer, j, 3);
                int k = SBStrUtils.strToIntDef(s, -1);
                SBUtils.releaseString(new String[] { s });
                if (k > 0)
                {
                    // first line defines the code
                    if (firstLine)
                        mFirstReplyCode = k;

                    // A space after the code marks the last line of the reply, and any other
                    // separator means more lines follow. For the input 250-a CRLF 250 ok CRLF, the
                    // first line sets the code to 250, and the second line, starting at offset 7,
                    // ends the reply with i = 15.
                    if ((FInBuffer[j + 3] & 0xFF & 0xFF) == 0x20)
                    {
                        // terminating line
                        if ((firstLine) || (k == mFirstReplyCode))
                        {
                            // The returned string covers everything from the buffer start through
                            // the terminating line, including all continuation lines and their
                            // line breaks.
                            aStr[0] = SBUtils.stringOfBytes(FInBuffer, 0, i);
                            // If the reply used up the whole buffer, the buffer is released;
                            // otherwise the trailing bytes, the start of the next reply, become
                            // the new buffer.
                            if ((FInBuffer != null ? FInBuffer.length : 0) <= i)
                            {
                                byte [/* dynamic */][] aHolder = new byte[][] { FInBuffer };
                                SBUtils.releaseArray(aHolder);
                                FInBuffer = aHolder[0];
                            }
                            else
                            {
                                aBytes = SBStrUtils.sbCopy(FInBuffer, i, (FInBuffer != null ? FInBuffer.length : 0) - i);
                                SBUtils.releaseArray(new byte[][] { FInBuffer });
                                FInBuffer = aBytes;
                            }
                            FReportedLength = 0;
                            return true;
                        }
                        else
                            throw new EElSSLCmdClientError(165889, k, "Invalid server reply");
                    }
                }
            }
            firstLine = false;
            j = i;
        }while (true);
    }

    public final short sendCmd(String aCommand, short [/* dynamic */] aAcceptedReplies)
    {
        short result;
        byte [/* dynamic */] aBuf = new byte[]{};
        // Checked before anything is sent, so an inactive client raises an error without touching
        // the buffers.
        if (!getActive())
            throw new EElSSLCmdClientError(73739, "Connection not present");
        try {
            String [] aStr = new String[] { "" };
            // The command is terminated with CRLF before being encoded to bytes and sent.
            system.fpc_unicodestr_concat(aStr, aCommand, "\r\n");
            aBuf = SBUtils.bytesOfString(aStr[0]);
            sendData(aBuf);
            // OnSent receives the exact bytes written, including the CRLF, and only after sendData
            // has returned.
            doSent(aBuf);
        } finally {
            SBUtils.releaseArray(new byte[][] { aBuf });
        }
        result = getReply();
        // A code outside the accepted list raises an error naming the command; getReply has
        // already stored the reply text, so getLastReply still returns it.
        if (!checkReply(result, aAcceptedReplies))
            throw new EElSSLCmdClientError(165889, result, "Unaccepted server reply for command %s", aCommand);
        return result;
    }

	// public

	public TElCommandSSLClient() {
		super();
		this.FOnSent = new TSBTextDataEvent();
		this.FOnReceived = new TSBTextDataEvent();
		this.FCommandBufferSize = 1024;
	}

    @Override
    public void Destroy()
    {
        // releaseArray works through a holder array, so each field is reassigned from its holder
        // afterwards to take whatever the call left there.
        byte [/* dynamic */][] tempFInBuffer = new byte[][] { this.FInBuffer };
        SBUtils.releaseArray(tempFInBuffer);
        this.FInBuffer = tempFInBuffer[0];

        String [] tempFLastGotString = new String[] { this.FLastGotString };
        SBUtils.releaseString(tempFLastGotString);
        this.FLastGotString = tempFLastGotString[0];

        super.Destroy();
    }

    public int getCommandBufferSize()
    {
        int result;
        result = this.FCommandBufferSize;
        return result;
    }

    public String getLastReply()
    {
        String result;
        result = this.FLastGotString;
        return result;
    }

    public TSBTextDataEvent getOnReceived()
    {
        TSBTextDataEvent result;
        result = new TSBTextDataEvent();
			((TSBTextDataEvent)this.FOnReceived).fpcDeepCopy(result);
        return result;
    }

    public TSBTextDataEvent getOnSent()
    {
        TSBTextDataEvent result;
        result = new TSBTextDataEvent();
			((TSBTextDataEvent)this.FOnSent).fpcDeepCopy(result);
        return result;
    }

    public final void setCommandBufferSize(int aCommandBufferSize)
    {
        if (aCommandBufferSize > 0)
            this.FCommandBufferSize = aCommandBufferSize;
    }

    public void setOnReceived(TSBTextDataEvent aOnReceived)
    {
        ((TSBTextDataEvent)aOnReceived).fpcDeepCopy(this.FOnReceived);
    }

    public void setOnSent(TSBTextDataEvent aOnSent)
    {
        ((TSBTextDataEvent)aOnSent).fpcDeepCopy(this.FOnSent);
    }
}
