/*
 * Turns the general SSL client into a DTLS client. Both constructors set the DTLS flag and the
 * version mask before disabling the cipher suites that the base class treats as non-DTLS. The
 * datagram, timer and splitting properties simply delegate to the base class, and
 * retransmissionTimerNeeded is overridden to report true unconditionally.
 */
package ObnoRix.SSLClient;

import org.freepascal.rtl.TObject;

public class TElDTLSClient extends TElSSLClient
{

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    @Override
    public boolean getAutoAdjustTimerValue()
    {
        return super.getAutoAdjustTimerValue();
    }

    @Override
    public int getDatagramSize()
    {
        return super.getDatagramSize();
    }

    @Override
    public int getMaxDataSize()
    {
        return super.getMaxDataSize();
    }

    @Override
    public boolean getSplitLongData()
    {
        return super.getSplitLongData();
    }

    @Override
    public int getTimerValue()
    {
        return super.getTimerValue();
    }

    @Override
    public boolean getUseRetransmissionTimer()
    {
        return super.getUseRetransmissionTimer();
    }

    @Override
    public void setAutoAdjustTimerValue(boolean Value)
    {
        super.setAutoAdjustTimerValue(Value);
    }

    @Override
    public void setDatagramSize(int Value)
    {
        super.setDatagramSize(Value);
    }

    @Override
    public void setSplitLongData(boolean Value)
    {
        super.setSplitLongData(Value);
    }

    @Override
    public void setTimerValue(int Value)
    {
        super.setTimerValue(Value);
    }

    @Override
    public void setUseRetransmissionTimer(boolean Value)
    {
        super.setUseRetransmissionTimer(Value);
    }

    @Override
    public boolean retransmissionTimerNeeded()
    {
        // Always true for this class, independent of the value getUseRetransmissionTimer returns.
        return true;
    }

    public TElDTLSClient(TObject AOwner)
    {
    		super(AOwner);
        // Both fields are set before disableNonDTLSCipherSuites is called, so the suite filtering
        // runs after the client is already in DTLS mode.
        this.FUseDTLS = true;
        this.FVersions = 28;
        disableNonDTLSCipherSuites();
    }

    public TElDTLSClient()
    {
        super();
        this.FUseDTLS = true;
        this.FVersions = 28;
        disableNonDTLSCipherSuites();
    }

    @Override
    public void Destroy()
    {
        super.Destroy();
    }
}
