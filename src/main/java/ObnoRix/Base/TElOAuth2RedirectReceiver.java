/*
 * Runs a one-shot local HTTP listener that waits for an OAuth 2 authorization redirect and pulls
 * the authorization code out of it. activate binds and listens on a host and port. The caller then
 * polls receive, which accepts a connection, reads into a fixed byte buffer and splits the data
 * into header lines until a blank line ends the header. At that point it marks the receiver done,
 * fires OnComplete, sends the response page and closes the socket. getAuthorizationCode later
 * parses the stored request line and caches the code, and reset clears that result for another
 * round.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElOAuth2RedirectReceiver extends TSBBaseObject
{
    /**
     * Handler fired by doComplete once the whole request header has arrived; it is invoked only
     * when its method code is set.
     */
    protected TNotifyEvent FOnComplete = new TNotifyEvent();
	protected String FAuthorizationCode = SBStrUtils.EmptyString;
	/**
	 * Receive buffer, sized to FBufferSize in activate and released by deactivate, so it holds
	 * data only while the receiver is active.
	 */
	protected byte[] FBuffer = new byte[0];
	/**
	 * FBufferHead is the offset of the first unparsed byte and FBufferTail the offset just past
	 * the last received byte; 0 <= head <= tail <= buffer length holds throughout.
	 */
	protected int FBufferHead = 0;
	/**
	 * Byte size of the receive buffer, which is also the longest header line accepted; it is read
	 * only in activate.
	 */
	protected int FBufferSize = 10240;
	protected int FBufferTail = 0;
	/**
	 * Set when the blank line ending the header is seen; only reset clears it.
	 */
	protected boolean FDone = false;
	/**
	 * Received header lines, with the request line first; created in activate, freed by reset, and
	 * null before the first activate.
	 */
	protected TElStringList FHeader = null;
	/**
	 * Page sent back to the browser; owned here and freed in Destroy.
	 */
	protected TElStringList FResponsePage = new TElStringList();
	/**
	 * Listening socket, later used to read the accepted connection; null whenever the receiver is
	 * inactive.
	 */
	protected TElSocket FSocket = null;
	protected int FSocketTimeout = (60 * 1000);
	/**
	 * Passed to the socket in activate before binding.
	 */
	protected boolean FUseIPv6 = false;

    @Override
    public void Destroy()
    {
        // Closes the socket and releases the buffer, then reset frees the header list and the
        // cached code before the response page is freed.
        this.deactivate();
        this.reset();
        Object[] pageRef = {this.FResponsePage};
        SBUtils.freeAndNil(pageRef);
        this.FResponsePage = (TElStringList) pageRef[0];
        super.Destroy();
    }

    public final void activate(String url)
    {
        String[] scheme = {SBStrUtils.EmptyString};
        String[] user = {SBStrUtils.EmptyString};
        String[] password = {SBStrUtils.EmptyString};
        String[] host = {SBStrUtils.EmptyString};
        short[] port = {(short) 0};
        String[] path = {SBStrUtils.EmptyString};
        String[] query = {SBStrUtils.EmptyString};
        String[] fragment = {SBStrUtils.EmptyString};
        int portInt;
        
        // Parse the provided redirection URL.
        SBStrUtils.parseURL(url, false, scheme, user, password, host, port, path, query, fragment);
        
        // The port comes back as a signed short, so masking with 65535 recovers ports above 32767:
        // a parsed short of -1 becomes 65535. A missing port, parsed as 0, defaults to 80.
        portInt = (port[0] & 65535);
        if (portInt == 0)
            portInt = 80;
        
        // Activate the receiver.
        this.activate(host[0], (short) portInt);
        
        // Only host and port are used: the host becomes the local interface address to bind. The
        // URL path and query are never compared with incoming requests.
        SBUtils.releaseString(scheme);
        SBUtils.releaseString(user);
        SBUtils.releaseString(password);
        SBUtils.releaseString(host);
        SBUtils.releaseString(path);
        SBUtils.releaseString(query);
        SBUtils.releaseString(fragment);
    }

    /**
     * Closes and frees the socket if there is one, releases the buffer and sets head and tail to
     * 0. FDone, the header list and the cached code are kept, so the result stays readable after
     * the connection ends.
     */
    public final void deactivate()
    {
        // Dispose of the socket.
        if (this.FSocket != null)
        {
            // Close and free the socket.
            this.FSocket.close(true);
            Object[] socketRef = {this.FSocket};
            SBUtils.freeAndNil(socketRef);
            this.FSocket = (TElSocket) socketRef[0];
        }
        
        byte[][] bufferRef = {this.FBuffer};
        SBUtils.releaseArray(bufferRef);
        this.FBuffer = bufferRef[0];
        this.FBufferHead = 0;
        this.FBufferTail = 0;
    }

    public void doComplete()
    {
        if (this.FOnComplete.method.code != null)
            this.FOnComplete.invoke(this);
    }

    public final boolean getActive()
    {
        // State 5 is the listening state that receive accepts on, and state 4 the state it reads
        // in. Any other state, or no socket at all, counts as inactive.
        return (this.FSocket != null) && ((this.FSocket.getState() == 5) || (this.FSocket.getState() == 4));
    }

    /**
     * Returns the empty string until the header is complete. After that it decodes the code once
     * from the request line and caches it, throwing when the query is missing or carries an error.
     */
    public final String getAuthorizationCode() throws EPlConvError
    {
        String result = SBStrUtils.EmptyString;
        String queryLine = SBStrUtils.EmptyString;
        String query = SBStrUtils.EmptyString;
        
        result = SBStrUtils.EmptyString;
        if (!this.FDone)
            return result;
        // A code that was already decoded is returned without parsing again; a null header list
        // leaves nothing to parse.
        if ((!SBStrUtils.stringIsEmpty(this.FAuthorizationCode)) || (this.FHeader == null))
        {
            result = this.FAuthorizationCode;
            return result;
        }
        
        // Extract the URI string and query string from the request data.
        if (this.FHeader.getCount() == 0)
            throw new EElOAuth2RedirectReceiverError("Incomplete HTTP header received");
        queryLine = this.FHeader.getString(0);
        // Strips the method and the protocol: the substring starts at position 5, just after "GET
        // ", and stops before the last space, so "GET /cb?code=abc HTTP/1.1" yields
        // "/cb?code=abc".
        if (SBStrUtils.stringStartsWith(queryLine, "GET ", true))
            queryLine = SBStrUtils.stringTrim(SBStrUtils.stringSubstring(queryLine, 5, (SBStrUtils.stringLastIndexOf(queryLine, (char)(32)) - 4) - 1));
        // A relative target gets a placeholder scheme and host so getQueryFromURL sees a full URL;
        // only its query part is used afterwards.
        if (SBStrUtils.stringStartsWith(queryLine, "/"))
            queryLine = "http://127.0.0.1" + queryLine;
        query = SBOAuth2.getQueryFromURL(queryLine);
        // An empty query means the redirect carried neither a code nor an error.
        if (SBStrUtils.stringIsEmpty(query))
            throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No authorization result data");
        
        // Drop the leading question mark.
        query = SBStrUtils.stringRemove(query, 1, 1);
        
        // Fail if the server reported an error.
        if (!SBStrUtils.stringIsEmpty(SBOAuth2.getQueryParam(query, "error")))
            throw new EElOAuth2ServerError(SBEncoding.urlDecode(SBOAuth2.getQueryParam(query, "error"), false), SBEncoding.urlDecode(SBOAuth2.getQueryParam(query, "error_description"), true), SBEncoding.urlDecode(SBOAuth2.getQueryParam(query, "error_uri"), false), SBEncoding.urlDecode(SBOAuth2.getQueryParam(query, "state"), false));
        
        // Return the authorization code.
        this.FAuthorizationCode = SBEncoding.urlDecode(SBOAuth2.getQueryParam(query, "code"), false);
        // The decoded code stays cached, so later calls skip parsing until reset clears it.
        result = this.FAuthorizationCode;
        return result;
    }

    public int getBufferSize()
    {
        return this.FBufferSize;
    }

    public boolean getDone()
    {
        return this.FDone;
    }

    public TNotifyEvent getOnComplete()
    {
        // Copies the stored handler into a new event object instead of handing out the field
        // itself.
        TNotifyEvent result = new TNotifyEvent();
        this.FOnComplete.fpcDeepCopy(result);
        return result;
    }

    public TElStringList getReceivedHeaders()
    {
        // Returns the live list, not a copy; it is null before the first activate and after reset.
        return this.FHeader;
    }

    public TElStringList getResponsePage()
    {
        return this.FResponsePage;
    }

    public int getSocketTimeout()
    {
        return this.FSocketTimeout;
    }

    public boolean getUseIPv6()
    {
        return this.FUseIPv6;
    }

    /**
     * Non-blocking poll: every socket wait uses a zero timeout, so the call returns false at once
     * when no connection or data is pending. It returns true once the header is complete.
     */
    public final boolean receive()
    {
        boolean result = false;
        byte[] buf = new byte[0];
        byte[] buf2;
        int status = 0;
        int bytesReceived = 0;
        int bufferSize;
        
        // Once done, further calls return true without touching the socket, which deactivate has
        // already freed.
        result = this.FDone;
        if (this.FDone)
            return result;
        
        // Make sure the receiver is active.
        if (!this.getActive())
            throw new EElOAuth2RedirectReceiverError("Redirect receiver is not active; call an Activate() method first");
        
        // If this is a listener, check for connections, otherwise receive.
        if (this.FSocket.getState() == 5)
        {
            // Check for incoming connections without waiting.
            if (!this.FSocket.canAccept(0))
                return result;
            
            // Accept the incoming connection.
            status = this.FSocket.accept(0);
            if (status != 0)
                throw new EElOAuth2RedirectReceiverError(174088, status, "Redirect receiver cannot accept incoming connection. Error: %d", status);
        }
        else if (this.FSocket.getState() != 4)
            return result;
        
        // Read while data is available in the socket.
        while (this.FSocket.canReceive(0))
        {
            // Perform the reception.
            buf2 = this.FBuffer;
            // The temporary buffer is sized to the free space after the tail, so one receive can
            // never write past the end of FBuffer. With a 10240-byte buffer and a tail at 4000, it
            // asks for at most 6240 bytes.
            buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[(buf2 != null ? buf2.length : 0) - this.FBufferTail], false, true);
            byte[][] bufRef = {buf};
            int[] receivedRef = {0};
            status = this.FSocket.receive(bufRef, buf != null ? buf.length : 0, receivedRef);
            buf = bufRef[0];
            bytesReceived = receivedRef[0];
            
            // Discard whatever came in if in error.
            if ((status == 0) && (bytesReceived != 0))
                SBUtils.sbMove(buf, 0, this.FBuffer, this.FBufferTail, bytesReceived);
            
            byte[][] releaseRef = {buf};
            SBUtils.releaseArray(releaseRef);
            buf = releaseRef[0];
            // Status is checked only after the temporary buffer is released. A zero-byte read
            // after canReceive reported data means the peer closed before the blank line, which is
            // why the incomplete-header error is raised.
            if (status != 0)
                throw new EElOAuth2RedirectReceiverError(174088, status, "Redirect receiver cannot receive data. Error: %d", status);
            if (bytesReceived == 0)
                throw new EElOAuth2RedirectReceiverError(174087, "Incomplete HTTP header received");
            
            this.FBufferTail += bytesReceived;
            buf2 = this.FBuffer;
            bufferSize = buf2 != null ? buf2.length : 0;
            
            // Parse the received HTTP command.
            while (true)
            {
                // Looks for CRLF starting at the head; sbPos is given a start offset but no end
                // bound.
                status = SBStrUtils.sbPos("\r\n", this.FBuffer, this.FBufferHead);
                if (status >= 0)
                {
                    // A CRLF right at the head is the empty line that ends the header; any bytes
                    // after it, such as a body, are ignored.
                    if (this.FBufferHead == status)
                    {
                        // doComplete runs before sendResponse, so an OnComplete handler can still
                        // change the response page that gets sent.
                        this.FDone = true;
                        
                        // Fire the OnComplete event.
                        this.doComplete();
                        
                        // Send a response page to the other end.
                        this.sendResponse();
                        
                        // Close and free the socket.
                        this.deactivate();
                        
                        return true;
                    }
                    else
                    {
                        this.FHeader.add(SBUtils.stringOfBytes(SBStrUtils.sbCopy(this.FBuffer, this.FBufferHead, status - this.FBufferHead)));
                        // Moves the head past the line and its CRLF, to status + 2: for a line
                        // starting at 0 with its CRLF at 20, the head becomes 22.
                        this.FBufferHead = (status - this.FBufferHead) + this.FBufferHead + 2;
                    }
                }
                else
                {
                    // A full buffer that starts at a line start and holds no CRLF means a single
                    // line fills the whole buffer and can never be completed.
                    if ((this.FBufferHead == 0) && ((bufferSize <= this.FBufferTail)))
                        throw new EElOAuth2RedirectReceiverError(174087, "Too long HTTP header line received. Maximum allowed length is %d bytes", (this.FBuffer != null ? this.FBuffer.length : 0));
                    
                    // Shift the buffer if necessary.
                    if ((((bufferSize >>> 2) * 3) < this.FBufferHead) || (bufferSize <= this.FBufferTail))
                    {
                        // Compacts when the head passes three quarters of the buffer or the tail
                        // reaches its end; with 10240 bytes the threshold is a head above 7680.
                        // The partial line moves to offset 0, and the freed region is zeroed so
                        // that stale CRLF bytes past the tail cannot match the next search.
                        SBUtils.sbMove(this.FBuffer, this.FBufferHead, this.FBuffer, 0, this.FBufferTail - this.FBufferHead);
                        this.FBufferTail -= this.FBufferHead;
                        this.FBufferHead = 0;
                        SBUtils.zeroMemory(this.FBuffer, this.FBufferTail, bufferSize - this.FBufferTail);
                    }
                    // Without a complete line the inner loop stops and the outer loop waits for
                    // more data.
                    break;
                }
            }
        } 
        
        // Reaching this point means false: either nothing was pending or the header is still
        // incomplete.
        return result;
    }

    /**
     * Clears the cached code, frees the header list and clears FDone; activate calls it, so the
     * previous round's result is gone once a new one starts.
     */
    public final void reset()
    {
        String[] codeRef = {this.FAuthorizationCode};
        SBUtils.releaseString(codeRef);
        this.FAuthorizationCode = codeRef[0];
        Object[] headerRef = {this.FHeader};
        SBUtils.freeAndNil(headerRef);
        this.FHeader = (TElStringList) headerRef[0];
        this.FDone = false;
    }

    /**
     * Sends a 200 response with Connection: close and the response page as its body. It loops
     * because send may take fewer bytes than asked, then closes the connection.
     */
    public final void sendResponse()
    {
        int pos = 0;
        int bytesSent = 0;
        int bytesLeft = 0;
        int status = 0;
        String buf = SBStrUtils.EmptyString;
        byte[] strBuf = new byte[0];
        
        buf = this.FResponsePage.getText();
        strBuf = SBUtils.bytesOfString(SBStrUtils.format("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: %d\r\n\r\n%s", new Object[]{Integer.valueOf(buf == null ? 0 : buf.length()), buf}));
        String[] bufRef = {buf};
        SBUtils.releaseString(bufRef);
        
        // Send data across the stream.
        bytesLeft = ((strBuf != null) ? strBuf.length : 0);
        while (bytesLeft != 0)
        {
            // Send what's left.
            pos = ((strBuf != null) ? strBuf.length : 0) - bytesLeft;
            int[] sentRef = {0};
            status = this.FSocket.send(strBuf, pos, bytesLeft, sentRef);
            bytesSent = sentRef[0];
            if (status != 0)
                throw new EElOAuth2RedirectReceiverError(174088, status, "Redirect receiver cannot sent the response page. Error: %d", status);
            
            // Reduce the remaining amount until the data is over.
            bytesLeft -= bytesSent;
        }
        
        // Close the socket.
        this.FSocket.close(false);
        
        byte[][] strBufRef = {strBuf};
        SBUtils.releaseArray(strBufRef);
    }

    public void setBufferSize(int value)
    {
        // Only activate reads this, so a new size applies to the next activation.
        this.FBufferSize = value;
    }

    public void setOnComplete(TNotifyEvent value)
    {
        value.fpcDeepCopy(this.FOnComplete);
    }

    public final void setResponsePage(TElStringList lines)
    {
        this.FResponsePage.assign(lines);
    }

    public final void setSocketTimeout(int value)
    {
        // Negative values are ignored and the previous timeout is kept.
        if ((value != this.FSocketTimeout) && (value >= 0))
            this.FSocketTimeout = value;
    }

    public void setUseIPv6(boolean value)
    {
        this.FUseIPv6 = value;
    }

    public final void activate(String host, short port)
    {
        // The same mask as in the URL overload, so ports above 32767 survive the short parameter.
        int portInt = (port & 65535);
        
        // Deactivate first if already active.
        if (this.getActive())
            this.deactivate();
        
        // Remove whatever remained from the previous activations.
        this.reset();
        this.FSocket = new TElSocket();
        try
        {
            // Configure the listening binding.
            this.FSocket.getListenBinding().setLocalIntfAddress(host);
            this.FSocket.getListenBinding().setPort(portInt);
            this.FSocket.setUseIPv6(this.FUseIPv6);
            
            // Bind the socket.
            int bindStatus = this.FSocket.bind();
            // A non-zero status from bind or listen is raised as an error that carries the
            // address, the port and the status.
            if (bindStatus != 0)
                throw new EElOAuth2RedirectReceiverError(174088, "Redirect receiver cannot bind to %s:%d. Error: %d", this.FSocket.getListenBinding().getLocalIntfAddress(), this.FSocket.getListenBinding().getPort(), bindStatus);
            
            // Start listening.
            int listenStatus = this.FSocket.listen();
            if (listenStatus != 0)
                throw new EElOAuth2RedirectReceiverError(174088, "Redirect receiver cannot listen on %s:%d. Error: %d", this.FSocket.getListenBinding().getLocalIntfAddress(), this.FSocket.getListenBinding().getPort(), listenStatus);
        }
        catch (Throwable _exception)
        {
            // Make sure to free the socket if anything goes wrong.
            // This statement is executed only when exception is raised.
            this.FSocket.close(true);
            // The socket is freed and FSocket set to null before rethrowing, so a failed activate
            // leaves the receiver inactive.
            Object[] socketRef = {this.FSocket};
            SBUtils.freeAndNil(socketRef);
            this.FSocket = (TElSocket) socketRef[0];
            throw _exception;
        }
        
        // Allocate the receiving buffer.
        this.FHeader = new TElStringList();
        // The buffer and header list are created only after bind and listen succeed. Head and tail
        // are already 0, from their initial values or from deactivate.
        this.FBuffer = (byte[])system.fpc_setlength_dynarr_generic(this.FBuffer, new byte[this.FBufferSize], false, true);
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
