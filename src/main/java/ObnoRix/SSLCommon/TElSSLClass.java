package ObnoRix.SSLCommon;

import ObnoRix.Base.ArrayList;
import ObnoRix.Base.SBASN1;
import ObnoRix.Base.SBRandom;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElAlgorithmIdentifier;
import ObnoRix.Base.TElPublicKeyMaterial;
import ObnoRix.Base.TElRSAKeyMaterial;
import ObnoRix.Base.TElRemoteSigningParams;
import ObnoRix.Base.TElSharedResource;
import ObnoRix.Base.TNotifyEvent;
import ObnoRix.Base.TSBBaseObject;
import ObnoRix.Base.TSBCertificateValidateEvent;
import ObnoRix.Base.TSBInteger;
import ObnoRix.Base.TSBRawPublicKeyValidateEvent;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElSSLClass extends TSBBaseObject implements IElSSLCertificateHandlerContainer
{
  protected boolean FActive;
  protected short FCompressionAlgorithm;
  protected byte[] FCompressionResult;
  protected int FDTLSHandshakeMessageSeq;
  protected int FDTLSIncomingHandshakeMessageSeq;
  protected long FDTLSPacketWindowStart;
  protected long FDTLSPrevPacketWindowStart;
  protected byte[] FDecompressionResult;
  protected boolean FEnabled;
  protected short FVersion;
  protected TSSLVersion FClientMaxVersion = new TSSLVersion();
  protected TSSLVersion FSSLVersion = new TSSLVersion();
  protected TSBDataEvent FOnData = new TSBDataEvent();
  protected TSBReceiveEvent FOnReceive = new TSBReceiveEvent();
  protected TSBSendEvent FOnSend = new TSBSendEvent();
  protected TSBOpenConnectionEvent FOnOpenConnection = new TSBOpenConnectionEvent();
  protected TNotifyEvent FOnCiphersNegotiated = new TNotifyEvent();
  protected TSBErrorEvent FOnError = new TSBErrorEvent();
  protected TSBCertificateValidateEvent FOnCertificateValidate = new TSBCertificateValidateEvent();
  protected TSBRawPublicKeyValidateEvent FOnRawPublicKeyValidate = new TSBRawPublicKeyValidateEvent();
  protected TSBExtensionsReceivedEvent FOnExtensionsReceived = new TSBExtensionsReceivedEvent();
  protected TSBExtensionsPreparedEvent FOnExtensionsPrepared = new TSBExtensionsPreparedEvent();
  protected TSBSSLRemoteSignEvent FOnRemoteSign = new TSBSSLRemoteSignEvent();
  protected TNotifyEvent FOnKeepAliveResponse = new TNotifyEvent();
  protected boolean[] FCipherSuites;
  protected int[] FCipherSuitePriorities;
  protected boolean[] FDTLSPacketWindow;
  protected boolean[] FDTLSPrevPacketWindow;
  protected ArrayList FCertTypeHandlers;
  protected short FVersions;
  protected boolean[] FCompressionAlgorithms;
  protected short FOptions;
  protected ArrayList FDTLSFlight;
  protected ArrayList FDTLSIncomingFlight;
  protected int FDatagramSize;
  protected boolean FSplitLongData;
  protected TElSSLRetransmissionTimer FDTLSRetransmissionTimer;
  protected int FTimerValue;
  protected boolean FUseRetransmissionTimer;
  protected boolean FAutoAdjustTimerValue;
  protected TElSharedResource FSharedResource;
  protected boolean FUseDTLS;
  protected long FTotalBytesSent;
  protected long FTotalBytesReceived;
  protected TSBRenegotiationAttackPreventionMode FRenegotiationAttackPreventionMode;
  protected boolean FHeartbeatAllowResponse;
  protected boolean FHeartbeatAllowRequest;
  protected byte[] FHeartbeatPayload;
  protected TElSSLConnectionInfo FConnectionInfo;
  protected TElRemoteSigningParams FRemoteSigningParams;

  static
  {
    fpc_init_typed_consts_helper();
  }

  public TElSSLClass()
  {
    super();
    int index;

    index = 0;
    FCipherSuites = (boolean[]) system.fpc_setlength_dynarr_generic(FCipherSuites, new boolean[233], false, true);
    do
    {
      FCipherSuites[index] = true;
      index = index + 1;
    }
    while (!(index == 233));
    index = 0;
    FCipherSuitePriorities = (int[]) system.fpc_setlength_dynarr_generic(FCipherSuitePriorities, new int[233], false, true);
    do
    {
      FCipherSuitePriorities[index] = 0;
      index = index + 1;
    }
    while (!(index == 233));
    FCipherSuitePriorities[30] = 1;
    FCipherSuitePriorities[31] = 1;
    FCipherSuitePriorities[32] = 1;
    FCipherSuitePriorities[33] = 1;
    FCipherSuitePriorities[34] = 1;
    FCipherSuitePriorities[35] = 1;
    FCipherSuitePriorities[36] = 1;
    FCipherSuitePriorities[37] = 1;
    FCipherSuitePriorities[38] = 1;
    FCipherSuitePriorities[39] = 1;
    FCipherSuitePriorities[40] = 1;
    FCipherSuitePriorities[41] = 1;
    FCipherSuitePriorities[42] = 1;
    FCipherSuitePriorities[43] = 1;
    FCipherSuitePriorities[73] = 1;
    FCipherSuitePriorities[49] = 1;
    FCipherSuitePriorities[55] = 1;
    FCipherSuitePriorities[104] = 1;
    FCipherSuitePriorities[105] = 1;
    FCipherSuitePriorities[106] = 1;
    FCipherSuitePriorities[107] = 1;
    FCipherSuitePriorities[119] = 1;
    FCipherSuitePriorities[120] = 1;
    FCipherSuitePriorities[131] = 1;
    FCipherSuitePriorities[132] = 1;
    FCipherSuitePriorities[172] = 1;
    FCipherSuitePriorities[197] = 1;
    FCipherSuitePriorities[198] = 1;
    FCipherSuitePriorities[178] = 1;
    FCipherSuitePriorities[3] = 2;
    FCipherSuitePriorities[5] = 2;
    FCipherSuitePriorities[6] = 2;
    FCipherSuitePriorities[8] = 2;
    FCipherSuitePriorities[10] = 2;
    FCipherSuitePriorities[7] = 2;
    FCipherSuitePriorities[9] = 2;
    FCipherSuitePriorities[11] = 2;
    FCipherSuitePriorities[14] = 2;
    FCipherSuitePriorities[15] = 2;
    FCipherSuitePriorities[18] = 2;
    FCipherSuitePriorities[19] = 2;
    FCipherSuitePriorities[22] = 2;
    FCipherSuitePriorities[23] = 2;
    FCipherSuitePriorities[26] = 2;
    FCipherSuitePriorities[27] = 2;
    FCipherSuitePriorities[57] = 2;
    FCipherSuitePriorities[61] = 2;
    FCipherSuitePriorities[65] = 2;
    FCipherSuitePriorities[74] = 2;
    FCipherSuitePriorities[75] = 2;
    FCipherSuitePriorities[76] = 2;
    FCipherSuitePriorities[84] = 2;
    FCipherSuitePriorities[89] = 2;
    FCipherSuitePriorities[94] = 2;
    FCipherSuitePriorities[99] = 2;
    FCipherSuitePriorities[4] = 2;
    FCipherSuitePriorities[56] = 2;
    FCipherSuitePriorities[60] = 2;
    FCipherSuitePriorities[64] = 2;
    FCipherSuitePriorities[44] = 3;
    FCipherSuitePriorities[45] = 3;
    FCipherSuitePriorities[46] = 3;
    FCipherSuitePriorities[47] = 3;
    FCipherSuitePriorities[48] = 3;
    FCipherSuitePriorities[50] = 3;
    FCipherSuitePriorities[51] = 3;
    FCipherSuitePriorities[52] = 3;
    FCipherSuitePriorities[53] = 3;
    FCipherSuitePriorities[54] = 3;
    FCipherSuitePriorities[58] = 3;
    FCipherSuitePriorities[59] = 3;
    FCipherSuitePriorities[62] = 3;
    FCipherSuitePriorities[63] = 3;
    FCipherSuitePriorities[66] = 3;
    FCipherSuitePriorities[67] = 3;
    FCipherSuitePriorities[68] = 3;
    FCipherSuitePriorities[69] = 3;
    FCipherSuitePriorities[70] = 3;
    FCipherSuitePriorities[71] = 3;
    FCipherSuitePriorities[72] = 3;
    FCipherSuitePriorities[77] = 3;
    FCipherSuitePriorities[78] = 3;
    FCipherSuitePriorities[79] = 3;
    FCipherSuitePriorities[80] = 3;
    FCipherSuitePriorities[81] = 3;
    FCipherSuitePriorities[82] = 3;
    FCipherSuitePriorities[16] = 3;
    FCipherSuitePriorities[17] = 3;
    FCipherSuitePriorities[20] = 3;
    FCipherSuitePriorities[21] = 3;
    FCipherSuitePriorities[85] = 3;
    FCipherSuitePriorities[86] = 3;
    FCipherSuitePriorities[87] = 3;
    FCipherSuitePriorities[90] = 3;
    FCipherSuitePriorities[91] = 3;
    FCipherSuitePriorities[92] = 3;
    FCipherSuitePriorities[95] = 3;
    FCipherSuitePriorities[96] = 3;
    FCipherSuitePriorities[97] = 3;
    FCipherSuitePriorities[100] = 3;
    FCipherSuitePriorities[101] = 3;
    FCipherSuitePriorities[102] = 3;
    FCipherSuitePriorities[12] = 3;
    FCipherSuitePriorities[13] = 3;
    FCipherSuitePriorities[24] = 3;
    FCipherSuitePriorities[25] = 3;
    FCipherSuitePriorities[28] = 3;
    FCipherSuitePriorities[29] = 3;
    FCipherSuitePriorities[109] = 4;
    FCipherSuitePriorities[110] = 4;
    FCipherSuitePriorities[111] = 4;
    FCipherSuitePriorities[112] = 4;
    FCipherSuitePriorities[115] = 4;
    FCipherSuitePriorities[116] = 4;
    FCipherSuitePriorities[135] = 4;
    FCipherSuitePriorities[136] = 4;
    FCipherSuitePriorities[139] = 4;
    FCipherSuitePriorities[140] = 4;
    FCipherSuitePriorities[155] = 4;
    FCipherSuitePriorities[156] = 4;
    FCipherSuitePriorities[163] = 4;
    FCipherSuitePriorities[164] = 4;
    FCipherSuitePriorities[121] = 4;
    FCipherSuitePriorities[122] = 4;
    FCipherSuitePriorities[125] = 4;
    FCipherSuitePriorities[126] = 4;
    FCipherSuitePriorities[129] = 4;
    FCipherSuitePriorities[130] = 4;
    FCipherSuitePriorities[143] = 4;
    FCipherSuitePriorities[144] = 4;
    FCipherSuitePriorities[147] = 4;
    FCipherSuitePriorities[148] = 4;
    FCipherSuitePriorities[149] = 4;
    FCipherSuitePriorities[150] = 4;
    FCipherSuitePriorities[153] = 4;
    FCipherSuitePriorities[154] = 4;
    FCipherSuitePriorities[207] = 4;
    FCipherSuitePriorities[208] = 4;
    FCipherSuitePriorities[211] = 4;
    FCipherSuitePriorities[212] = 4;
    FCipherSuitePriorities[213] = 4;
    FCipherSuitePriorities[214] = 4;
    FCipherSuitePriorities[217] = 4;
    FCipherSuitePriorities[218] = 4;
    FCipherSuitePriorities[221] = 4;
    FCipherSuitePriorities[222] = 4;
    FCipherSuitePriorities[223] = 4;
    FCipherSuitePriorities[224] = 4;
    FCipherSuitePriorities[167] = 4;
    FCipherSuitePriorities[168] = 4;
    FCipherSuitePriorities[169] = 4;
    FCipherSuitePriorities[173] = 4;
    FCipherSuitePriorities[174] = 4;
    FCipherSuitePriorities[175] = 4;
    FCipherSuitePriorities[181] = 4;
    FCipherSuitePriorities[182] = 4;
    FCipherSuitePriorities[185] = 4;
    FCipherSuitePriorities[186] = 4;
    FCipherSuitePriorities[187] = 4;
    FCipherSuitePriorities[188] = 4;
    FCipherSuitePriorities[191] = 4;
    FCipherSuitePriorities[192] = 4;
    FCipherSuitePriorities[195] = 4;
    FCipherSuitePriorities[196] = 4;
    FCipherSuitePriorities[201] = 4;
    FCipherSuitePriorities[202] = 4;
    FCipherSuitePriorities[205] = 4;
    FCipherSuitePriorities[206] = 4;
    FCipherSuitePriorities[159] = 5;
    FCipherSuitePriorities[160] = 5;
    FCipherSuitePriorities[137] = 5;
    FCipherSuitePriorities[138] = 5;
    FCipherSuitePriorities[133] = 5;
    FCipherSuitePriorities[134] = 5;
    FCipherSuitePriorities[117] = 5;
    FCipherSuitePriorities[118] = 5;
    FCipherSuitePriorities[113] = 5;
    FCipherSuitePriorities[114] = 5;
    FCipherSuitePriorities[123] = 5;
    FCipherSuitePriorities[124] = 5;
    FCipherSuitePriorities[127] = 5;
    FCipherSuitePriorities[128] = 5;
    FCipherSuitePriorities[141] = 5;
    FCipherSuitePriorities[142] = 5;
    FCipherSuitePriorities[145] = 5;
    FCipherSuitePriorities[146] = 5;
    FCipherSuitePriorities[151] = 5;
    FCipherSuitePriorities[152] = 5;
    FCipherSuitePriorities[209] = 5;
    FCipherSuitePriorities[210] = 5;
    FCipherSuitePriorities[215] = 5;
    FCipherSuitePriorities[216] = 5;
    FCipherSuitePriorities[219] = 5;
    FCipherSuitePriorities[220] = 5;
    FCipherSuitePriorities[225] = 5;
    FCipherSuitePriorities[226] = 5;
    FCipherSuitePriorities[170] = 5;
    FCipherSuitePriorities[171] = 5;
    FCipherSuitePriorities[176] = 5;
    FCipherSuitePriorities[177] = 5;
    FCipherSuitePriorities[179] = 5;
    FCipherSuitePriorities[180] = 5;
    FCipherSuitePriorities[183] = 5;
    FCipherSuitePriorities[184] = 5;
    FCipherSuitePriorities[189] = 5;
    FCipherSuitePriorities[190] = 5;
    FCipherSuitePriorities[193] = 5;
    FCipherSuitePriorities[194] = 5;
    FCipherSuitePriorities[199] = 5;
    FCipherSuitePriorities[200] = 5;
    FCipherSuitePriorities[203] = 5;
    FCipherSuitePriorities[204] = 5;
    FCipherSuites[0] = false;
    FCipherSuites[1] = false;
    FCipherSuites[2] = false;
    FCipherSuites[227] = false;
    FCipherSuites[228] = false;
    FCipherSuites[229] = false;
    FCipherSuites[7] = false;
    FCipherSuites[6] = false;
    FCipherSuites[56] = false;
    FCipherSuites[57] = false;
    FCipherSuites[58] = false;
    FCipherSuites[59] = false;
    FCipherSuites[60] = false;
    FCipherSuites[61] = false;
    FCipherSuites[62] = false;
    FCipherSuites[63] = false;
    FCipherSuites[64] = false;
    FCipherSuites[65] = false;
    FCipherSuites[66] = false;
    FCipherSuites[67] = false;
    FCipherSuites[149] = false;
    FCipherSuites[150] = false;
    FCipherSuites[151] = false;
    FCipherSuites[152] = false;
    FCipherSuites[153] = false;
    FCipherSuites[154] = false;
    FCipherSuites[155] = false;
    FCipherSuites[156] = false;
    FCipherSuites[159] = false;
    FCipherSuites[160] = false;
    FCipherSuites[163] = false;
    FCipherSuites[164] = false;
    FCipherSuites[207] = false;
    FCipherSuites[208] = false;
    FCipherSuites[209] = false;
    FCipherSuites[210] = false;
    FCipherSuites[211] = false;
    FCipherSuites[212] = false;
    FCipherSuites[213] = false;
    FCipherSuites[214] = false;
    FCipherSuites[215] = false;
    FCipherSuites[216] = false;
    FCipherSuites[217] = false;
    FCipherSuites[218] = false;
    FCipherSuites[219] = false;
    FCipherSuites[220] = false;
    FCipherSuites[221] = false;
    FCipherSuites[222] = false;
    FCipherSuites[223] = false;
    FCipherSuites[224] = false;
    FCipherSuites[225] = false;
    FCipherSuites[226] = false;
    FCipherSuites[68] = false;
    FCipherSuites[69] = false;
    FCipherSuites[70] = false;
    FCipherSuites[71] = false;
    FCipherSuites[72] = false;
    FCipherSuites[73] = false;
    FCipherSuites[74] = false;
    FCipherSuites[75] = false;
    FCipherSuites[76] = false;
    FCipherSuites[77] = false;
    FCipherSuites[78] = false;
    FCipherSuites[79] = false;
    FCipherSuites[80] = false;
    FCipherSuites[81] = false;
    FCipherSuites[82] = false;
    FCipherSuites[14] = false;
    FCipherSuites[16] = false;
    FCipherSuites[17] = false;
    FCipherSuites[30] = false;
    FCipherSuites[31] = false;
    FCipherSuites[32] = false;
    FCipherSuites[33] = false;
    FCipherSuites[34] = false;
    FCipherSuites[42] = false;
    FCipherSuites[43] = false;
    FCipherSuites[45] = false;
    FCipherSuites[46] = false;
    FCipherSuites[49] = false;
    FCipherSuites[51] = false;
    FCipherSuites[52] = false;
    FCipherSuites[55] = false;
    FCipherSuites[83] = false;
    FCipherSuites[88] = false;
    FCipherSuites[93] = false;
    FCipherSuites[98] = false;
    FCipherSuites[103] = false;
    FCipherSuites[104] = false;
    FCipherSuites[105] = false;
    FCipherSuites[106] = false;
    FCipherSuites[107] = false;
    FCipherSuites[172] = false;
    FCipherSuites[197] = false;
    FCipherSuites[198] = false;
    FCipherSuites[178] = false;
    FCipherSuites[3] = false;
    FCipherSuites[36] = false;
    FCipherSuites[37] = false;
    FCipherSuites[5] = false;
    FCipherSuites[8] = false;
    FCipherSuites[10] = false;
    FCipherSuites[9] = false;
    FCipherSuites[18] = false;
    FCipherSuites[22] = false;
    FCipherSuites[26] = false;
    FCipherSuites[35] = false;
    FCipherSuites[38] = false;
    FCipherSuites[39] = false;
    FCipherSuites[40] = false;
    FCipherSuites[41] = false;
    FCipherSuites[42] = false;
    FCipherSuites[43] = false;
    FCipherSuites[108] = false;
    FCipherSuites[119] = false;
    FCipherSuites[120] = false;
    FCipherSuites[131] = false;
    FCipherSuites[132] = false;
    FCipherSuites[157] = false;
    FCipherSuites[158] = false;
    FCipherSuites[165] = false;
    FCipherSuites[166] = false;
    FCipherSuites[161] = false;
    FCipherSuites[162] = false;
    FCipherSuites[83] = false;
    FCipherSuites[84] = false;
    FCipherSuites[85] = false;
    FCipherSuites[86] = false;
    FCipherSuites[87] = false;
    FCipherSuites[88] = false;
    FCipherSuites[89] = false;
    FCipherSuites[90] = false;
    FCipherSuites[91] = false;
    FCipherSuites[92] = false;
    FCipherSuites[93] = false;
    FCipherSuites[94] = false;
    FCipherSuites[95] = false;
    FCipherSuites[96] = false;
    FCipherSuites[97] = false;
    FCipherSuites[98] = false;
    FCipherSuites[99] = false;
    FCipherSuites[100] = false;
    FCipherSuites[101] = false;
    FCipherSuites[102] = false;
    FCipherSuites[103] = false;
    FCipherSuites[104] = false;
    FCipherSuites[105] = false;
    FCipherSuites[106] = false;
    FCipherSuites[107] = false;
    FDTLSPacketWindow = (boolean[]) system.fpc_setlength_dynarr_generic(FDTLSPacketWindow, new boolean[64], false, true);
    FDTLSPrevPacketWindow = (boolean[]) system.fpc_setlength_dynarr_generic(FDTLSPrevPacketWindow, new boolean[64], false, true);
    FCertTypeHandlers = new ArrayList();
    FVersions = 28;
    FCompressionAlgorithms = (boolean[]) system.fpc_setlength_dynarr_generic(FCompressionAlgorithms, new boolean[2], false, true);
    FCompressionAlgorithms[0] = true;
    FCompressionAlgorithms[1] = false;
    FOptions = 0;
    FDTLSFlight = new ArrayList();
    FDTLSIncomingFlight = new ArrayList();
    FDatagramSize = 2048;
    FSplitLongData = false;
    if (!(retransmissionTimerNeeded()))
      FDTLSRetransmissionTimer = null;
    else
    {
      FDTLSRetransmissionTimer = new TElSSLRetransmissionTimer();
      FTimerValue = 1000;
      FDTLSRetransmissionTimer.setInterval(1000);
      FDTLSRetransmissionTimer.setOnTimer(new TNotifyEvent(this, "handleDTLSRetransmissionTimer", new Class[] {TObject.class}));
    }
    FUseRetransmissionTimer = false;
    FAutoAdjustTimerValue = true;
    FSharedResource = new TElSharedResource();
    FUseDTLS = false;
    FTotalBytesSent = 0L;
    FTotalBytesReceived = 0L;
    FRenegotiationAttackPreventionMode = TSBRenegotiationAttackPreventionMode.rapmCompatible;
    FHeartbeatAllowResponse = false;
    FHeartbeatAllowRequest = false;
    FHeartbeatPayload = SBUtils.emptyArray();
    FConnectionInfo = createConnectionInfo();
    FRemoteSigningParams = new TElRemoteSigningParams();
    FRemoteSigningParams.setCertificateIndex((short)-1);
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  @Override
  public void Destroy()
  {
    Object[] tempObj;
    boolean[][] boolHolder;
    int[][] intHolder;
    byte[][] byteHolder;

    dtlsStopRetransmissionTimer();
    dtlsInitFlight();
    tempObj = new Object[]{FDTLSFlight};
    SBUtils.freeAndNil(tempObj);
    FDTLSFlight = (ArrayList)tempObj[0];
    dtlsInitIncomingFlight();
    tempObj = new Object[]{FDTLSIncomingFlight};
    SBUtils.freeAndNil(tempObj);
    FDTLSIncomingFlight = (ArrayList)tempObj[0];
    tempObj = new Object[]{FSharedResource};
    SBUtils.freeAndNil(tempObj);
    FSharedResource = (TElSharedResource)tempObj[0];
    tempObj = new Object[]{FDTLSRetransmissionTimer};
    SBUtils.freeAndNil(tempObj);
    FDTLSRetransmissionTimer = (TElSSLRetransmissionTimer)tempObj[0];
    tempObj = new Object[]{FCertTypeHandlers};
    SBUtils.freeAndNil(tempObj);
    FCertTypeHandlers = (ArrayList)tempObj[0];
    tempObj = new Object[]{FConnectionInfo};
    SBUtils.freeAndNil(tempObj);
    FConnectionInfo = (TElSSLConnectionInfo)tempObj[0];
    tempObj = new Object[]{FRemoteSigningParams};
    SBUtils.freeAndNil(tempObj);
    FRemoteSigningParams = (TElRemoteSigningParams)tempObj[0];
    boolHolder = new boolean[][]{FCipherSuites};
    SBUtils.releaseArray(boolHolder);
    FCipherSuites = boolHolder[0];
    boolHolder = new boolean[][]{FCompressionAlgorithms};
    SBUtils.releaseArray(boolHolder);
    FCompressionAlgorithms = boolHolder[0];
    intHolder = new int[][]{FCipherSuitePriorities};
    SBUtils.releaseArray(intHolder);
    FCipherSuitePriorities = intHolder[0];
    byteHolder = new byte[][]{FCompressionResult};
    SBUtils.releaseArray(byteHolder);
    FCompressionResult = byteHolder[0];
    byteHolder = new byte[][]{FDecompressionResult};
    SBUtils.releaseArray(byteHolder);
    FDecompressionResult = byteHolder[0];
    byteHolder = new byte[][]{FHeartbeatPayload};
    SBUtils.releaseArray(byteHolder);
    FHeartbeatPayload = byteHolder[0];
    boolHolder = new boolean[][]{FDTLSPacketWindow};
    SBUtils.releaseArray(boolHolder);
    FDTLSPacketWindow = boolHolder[0];
    boolHolder = new boolean[][]{FDTLSPrevPacketWindow};
    SBUtils.releaseArray(boolHolder);
    FDTLSPrevPacketWindow = boolHolder[0];
    super.Destroy();
  }

  @Override
  public final void addCertTypeHandler(TElSSLCertificateTypeHandler handler)
  {
    if ( (FCertTypeHandlers.indexOf(handler) == -1) )
    {
      FCertTypeHandlers.add_2(handler);
    }
  }

  public void assignFromTemplate(TElSSLClass template)
  {
    Short i;

    i = (short)-1;
    do
    {
      i = (short)(i + 1);
      setCipherSuite(i, template.getCipherSuite(i));
      setCipherSuitePriority(i, template.getCipherSuitePriority(i));
    }
    while (!(i == 232));
    setUseDTLS(template.getUseDTLS());
    setDatagramSize(template.getDatagramSize());
    setSplitLongData(template.getSplitLongData());
    setUseRetransmissionTimer(template.getUseRetransmissionTimer());
    setTimerValue(template.getTimerValue());
    setAutoAdjustTimerValue(template.getAutoAdjustTimerValue());
    i = (short)-1;
    do
    {
      i = (short)(i + 1);
      setCompressionAlgorithm(i, template.getCompressionAlgorithm(i));
    }
    while (!(i == 1));
    setVersions(template.getVersions());
    setOptions(template.getOptions());
    setRenegotiationAttackPreventionMode(template.getRenegotiationAttackPreventionMode());
  }

  public TElSSLConnectionInfo createConnectionInfo()
  {
    return new TElSSLConnectionInfo((TElSSLClass)this);
  }

  public final byte[] createHeartbeatRequest()
  {
    byte[] result;

    result = new byte[0];
    result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[35], false, true);
    result[0] = 1;
    result[1] = 0;
    result[2] = 16;
    SBRandom.sbRndGenerate(result, 3, (result != null ? result.length : 0) - 3);
    FHeartbeatPayload = SBStrUtils.sbCopy(result, 3, 16);
    return result;
  }

  public final byte[] createHeartbeatResponse(byte[] payload)
  {
    byte[] result;

    result = new byte[0];
    result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[( (payload != null) ? payload.length : 0 ) + 3 + 16], false, true);
    result[0] = 2;
    result[1] = (byte)(((payload != null) ? payload.length : 0) >>> 8 & 0xff);
    result[2] = (byte)(((payload != null) ? payload.length : 0) & 0xff);
    SBUtils.sbMove(payload, 0, result, 3, (payload != null) ? payload.length : 0);
    SBRandom.sbRndGenerate(result, 3 + ((payload != null) ? payload.length : 0), (result != null ? result.length : 0) - 3 - ((payload != null) ? payload.length : 0));
    return result;
  }

  public final void disableNonDTLSCipherSuites()
  {
    FCipherSuites[3] = false;
    FCipherSuites[4] = false;
    FCipherSuites[36] = false;
    FCipherSuites[0] = false;
    FCipherSuites[1] = false;
    FCipherSuites[2] = false;
    FCipherSuites[30] = false;
    FCipherSuites[42] = false;
    FCipherSuites[56] = false;
    FCipherSuites[60] = false;
    FCipherSuites[64] = false;
  }

  public final void doExtensionsPrepared()
  {
    if (( FOnExtensionsPrepared.method.code != null ) )
    {
      FOnExtensionsPrepared.invoke(this);
    }
  }

  public final void doExtensionsReceived()
  {
    if (( FOnExtensionsReceived.method.code != null ) )
    {
      FOnExtensionsReceived.invoke(this);
    }
  }

  public final byte[] dtlsAssembleCanonicalPacket(int handshakeType)
  {
    byte[] result;
    Integer i;
    ArrayList itemList;
    TElDTLSFlightItem item;
    Object[] tempObj;

    result = SBUtils.emptyArray();
    itemList = new ArrayList();
    try
    {
      {
        i = 0;
        for (int stop_0 = FDTLSIncomingFlight.getCount() - 1; i <= stop_0; i++)
        {
          if (( ((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getHandshakeType() == handshakeType ))
          {
            itemList.add_2(FDTLSIncomingFlight.getItem(i));
          }
        }
      }
      itemList.sort(new TFlightItemFragmentOffsetSortFunc());
      if (( itemList.getCount() != 0 ))
      {
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[12 + ((TElDTLSFlightItem)itemList.getItem(0)).getLength()], false, true);
        {
          i = 0;
          for (int stop_1 = itemList.getCount() - 1; i <= stop_1; i++)
          {
            item = (TElDTLSFlightItem)itemList.getItem(i);
            if ( (item.FFragmentOffset < 0) || (item.FFragmentLength < 0) ||
              ((long)item.FFragmentOffset + (long)item.FFragmentLength > (long)((TElDTLSFlightItem)itemList.getItem(0)).getLength()) ||
              (item.FFragmentLength > ((item.FData != null) ? item.FData.length : 0)) )
            {
              throw new EElSSLError("Invalid handshake message fragment");
            }
            SBUtils.sbMove(item.FData, 0, result, 12 + item.FFragmentOffset, item.FFragmentLength);
          }
        }
        result[0] = (byte)(((TElDTLSFlightItem)itemList.getItem(0)).getHandshakeType() & 0xff);
        result[1] = (byte)(((TElDTLSFlightItem)itemList.getItem(0)).getLength() >>> 16 & 0xff);
        result[2] = (byte)(((TElDTLSFlightItem)itemList.getItem(0)).getLength() >>> 8 & 0xff);
        result[3] = (byte)(((TElDTLSFlightItem)itemList.getItem(0)).getLength() & 0xff);
        result[4] = (byte)(((TElDTLSFlightItem)itemList.getItem(0)).getMessageSeq() >>> 8 & 0xff);
        result[5] = (byte)(((TElDTLSFlightItem)itemList.getItem(0)).getMessageSeq() & 0xff);
        result[6] = 0;
        result[7] = 0;
        result[8] = 0;
        result[9] = (byte)(result[1] & 0xff);
        result[10] = (byte)(result[2] & 0xff);
        result[11] = (byte)(result[3] & 0xff);
      }
    }
    finally
    {
      tempObj = new Object[]{itemList};
      SBUtils.freeAndNil(tempObj);
      itemList = (ArrayList)tempObj[0];
    }
    return result;
  }

  public final void dtlsCompleteFlight()
  {
    Integer i;
    Integer maxSeq;

    maxSeq = FDTLSIncomingHandshakeMessageSeq;
    {
      i = 0;
      for (int stop_0 = FDTLSIncomingFlight.getCount() - 1; i <= stop_0; i++)
      {
        if (( ((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getMessageSeq() > maxSeq ))
        {
          maxSeq = ((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getMessageSeq();
        }
      }
    }
    FDTLSIncomingHandshakeMessageSeq = maxSeq;
    dtlsInitIncomingFlight();
  }

  public final void dtlsFlushFlight()
  {
    Integer i;

    {
      i = 0;
      for (int stop_0 = FDTLSFlight.getCount() - 1; i <= stop_0; i++)
      {
        if (( ((TElDTLSFlightItem)FDTLSFlight.getItem(i)).getEpoch() != 0 ))
        {
          tls1SendDataOnRecordLayer(((TElDTLSFlightItem)FDTLSFlight.getItem(i)).getContentType(), ((TElDTLSFlightItem)FDTLSFlight.getItem(i)).getData(), (((TElDTLSFlightItem)FDTLSFlight.getItem(i)).getData() != null) ? ((TElDTLSFlightItem)FDTLSFlight.getItem(i)).getData().length : 0, ((TElDTLSFlightItem)FDTLSFlight.getItem(i)).getEpoch(), true);
        }
        else
        {
          tls1SendDataOnRecordLayer(((TElDTLSFlightItem)FDTLSFlight.getItem(i)).getContentType(), ((TElDTLSFlightItem)FDTLSFlight.getItem(i)).getData(), (((TElDTLSFlightItem)FDTLSFlight.getItem(i)).getData() != null) ? ((TElDTLSFlightItem)FDTLSFlight.getItem(i)).getData().length : 0, ((TElDTLSFlightItem)FDTLSFlight.getItem(i)).getEpoch(), false);
        }
      }
    }
    dtlsStartRetransmissionTimer();
  }

  public final int dtlsGetHandshakePacketBySeq(int seq)
  {
    Integer result;
    Integer i;

    result = -1;
    {
      i = 0;
      for (int stop_0 = FDTLSIncomingFlight.getCount() - 1; i <= stop_0; i++)
      {
        if ( (( ((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getMessageSeq() == seq ) && (((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getContentType().fpcOrdinal() == 2) ) )
        {
          result = ((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getHandshakeType();
          break;
        }
      }
    }
    return result;
  }

  public final int dtlsGetHandshakePacketSeq(int handshakeType)
  {
    Integer result;
    Integer i;

    result = -1;
    {
      i = 0;
      for (int stop_0 = FDTLSIncomingFlight.getCount() - 1; i <= stop_0; i++)
      {
        if ( (( ((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getHandshakeType() == handshakeType ) && (((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getContentType().fpcOrdinal() == 2) ) )
        {
          result = ((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getMessageSeq();
          break;
        }
      }
    }
    return result;
  }

  public final boolean dtlsHandshakePacketCompleted(int handshakeType)
  {
    Boolean result;
    ArrayList itemList;
    Integer i;
    Integer coveredPrefix;
    Object[] tempObj;

    itemList = new ArrayList();
    try
    {
      {
        i = 0;
        for (int stop_0 = FDTLSIncomingFlight.getCount() - 1; i <= stop_0; i++)
        {
          if ( (( ((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getHandshakeType() == handshakeType ) && (((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getContentType().fpcOrdinal() == 2) ) )
          {
            itemList.add_2(FDTLSIncomingFlight.getItem(i));
          }
        }
      }
      itemList.sort(new TFlightItemFragmentOffsetSortFunc());
      if (( itemList.getCount() == 0 ))
      {
        result = false;
      }
      else
      {
        coveredPrefix = 0;
        {
          i = 0;
          for (int stop_1 = itemList.getCount() - 1; i <= stop_1; i++)
          {
            if (( ((TElDTLSFlightItem)itemList.getItem(i)).getFragmentOffset() > coveredPrefix ))
            {
              result = false;
              return result;
            }
            coveredPrefix = (int)SBUtils.max((long)coveredPrefix, (long)(((TElDTLSFlightItem)itemList.getItem(i)).getFragmentOffset() + ((TElDTLSFlightItem)itemList.getItem(i)).getFragmentLength()));
          }
        }
        if (( ((TElDTLSFlightItem)itemList.getItem(0)).getLength() == coveredPrefix ))
        {
          result = true;
        }
        else
        {
          result = false;
        }
      }
    }
    finally
    {
      tempObj = new Object[]{itemList};
      SBUtils.freeAndNil(tempObj);
      itemList = (ArrayList)tempObj[0];
    }
    return result;
  }

  public final boolean dtlsHandshakePacketPresent(int handshakeType)
  {
    Boolean result;
    Integer i;

    result = false;

    {
      i = 0;
      for (int stop_0 = FDTLSIncomingFlight.getCount() - 1; i <= stop_0; i++)
      {
        if ( (( ((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getHandshakeType() == handshakeType ) && (((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getContentType().fpcOrdinal() == 2) ) )
        {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  public final boolean dtlsHandshakePacketRangeCompleted(int from, int to, boolean checkTerminator)
  {
    Boolean result;
    boolean[] rangeDefinedMarks;
    Integer i;
    Integer seq;
    Integer missingCount;
    Boolean hasPublishedFinished;
    Boolean iCompleted;
    boolean[][] marksHolder;

    rangeDefinedMarks = new boolean[0];
    if (( (((((getOptions()) & ((Short)(short)2))) & 0x0000FFFF) & 0xFFFF) == 0 ))
    {
      result = true;
      {
        i = from;
        int stop_0 = to;
        for (; i <= stop_0; i++)
        {
          seq = dtlsGetHandshakePacketBySeq(i);
          if (( result && dtlsHandshakePacketCompleted(seq) ))
          {
            result = true;
          }
          else
          {
            result = false;
          }
          if ( !(result) )
          {
            break;
          }
        }
      }
    }
    else
    {
      rangeDefinedMarks = (boolean[]) system.fpc_setlength_dynarr_generic(rangeDefinedMarks, new boolean[to - from + 1], false, true);
      {
        i = 0;
        for (int stop_1 = (rangeDefinedMarks != null ? rangeDefinedMarks.length : 0) - 1; i <= stop_1; i++)
        {
          rangeDefinedMarks[i] = false;
        }
      }
      hasPublishedFinished = false;
      result = true;
      {
        i = 0;
        for (int stop_2 = FDTLSIncomingFlight.getCount() - 1; i <= stop_2; i++)
        {
          if ( (( (((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getMessageSeq() >= from) && (((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getMessageSeq() <= to) ) && (((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getContentType().fpcOrdinal() == 2) ) )
          {
            if ( !(dtlsHandshakePacketCompleted(dtlsGetHandshakePacketBySeq(((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getMessageSeq()))) )
            {
              result = false;
            }
            rangeDefinedMarks[((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getMessageSeq() - from] = true;
          }
          else if ( ((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getContentType().fpcOrdinal() == 0 )
          {
            hasPublishedFinished = true;
          }
        }
      }
      missingCount = 0;
      for (Integer stop_3 = (rangeDefinedMarks != null ? rangeDefinedMarks.length : 0) - 1, i_1 = 0; i_1 <= stop_3; i_1++)
      {
        if (( !(rangeDefinedMarks[i_1]) ))
        {
          missingCount = missingCount + 1;
        }
      }
      if ( (( (missingCount == 1) && hasPublishedFinished ) || (missingCount == 0) ) )
      {
        iCompleted = true;
      }
      else
      {
        iCompleted = false;
      }
      if (( result && iCompleted ))
      {
        result = true;
      }
      else
      {
        result = false;
      }
    }
    if (( result && checkTerminator ))
    {
      result = false;
      {
        i = 0;
        for (int stop_4 = FDTLSIncomingFlight.getCount() - 1; i <= stop_4; i++)
        {
          if ( ((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).getContentType().fpcOrdinal() == 0 )
          {
            result = true;
            break;
          }
        }
      }
    }
    marksHolder = new boolean[][]{rangeDefinedMarks};
    SBUtils.releaseArray(marksHolder);
    return result;
  }

  public void dtlsIncHandshakeMessageSeq()
  {
    FDTLSHandshakeMessageSeq = FDTLSHandshakeMessageSeq + 1;
  }

  public final void dtlsInitFlight()
  {
    Integer i;

    {
      i = 0;
      for (int stop_0 = FDTLSFlight.getCount() - 1; i <= stop_0; i++)
      {
        ((TElDTLSFlightItem)FDTLSFlight.getItem(i)).Free();
      }
    }
    FDTLSFlight.clear();
  }

  public final void dtlsInitIncomingFlight()
  {
    Integer i;

    {
      i = 0;
      for (int stop_0 = FDTLSIncomingFlight.getCount() - 1; i <= stop_0; i++)
      {
        ((TElDTLSFlightItem)FDTLSIncomingFlight.getItem(i)).Free();
      }
    }
    FDTLSIncomingFlight.clear();
  }

  public final boolean dtlsIsPacketReceived(long seq, boolean previous)
  {
    boolean result;

    result = false;
    if ( !(previous) )
    {
      if ( (FDTLSPacketWindowStart <= seq) )
      {
        if ( (FDTLSPacketWindowStart + 64 > seq) )
        {
          result = FDTLSPacketWindow[(int)(seq - FDTLSPacketWindowStart)];
        }
      }
      else
      {
        result = true;
      }
    }
    else
    {
      if ( (FDTLSPrevPacketWindowStart <= seq) )
      {
        if ( (FDTLSPrevPacketWindowStart + 64 > seq) )
        {
          result = FDTLSPrevPacketWindow[(int)(seq - FDTLSPrevPacketWindowStart)];
        }
      }
      else
      {
        result = true;
      }
    }
    return result;
  }

  public final void dtlsResetPacketWindow()
  {
    Byte i;

    i = 0;
    do
    {
      FDTLSPacketWindow[i] = false;
      i = (byte)(i + 1);
    }
    while (!(i == 64));
    FDTLSPacketWindowStart = 0L;
  }

  public final void dtlsResetPrevPacketWindow()
  {
    Byte i;

    i = 0;
    do
    {
      FDTLSPrevPacketWindow[i] = false;
      i = (byte)(i + 1);
    }
    while (!(i == 64));
    FDTLSPrevPacketWindowStart = 0L;
  }

  public void dtlsResetSequenceNumber(boolean prevEpoch){}

  public final void dtlsSavePacketWindow()
  {
    Byte i;

    i = 0;
    do
    {
      FDTLSPrevPacketWindow[i] = FDTLSPacketWindow[i];
      i = (byte)(i + 1);
    }
    while (!(i == 64));
    FDTLSPrevPacketWindowStart = FDTLSPacketWindowStart;
  }

  public final void dtlsStartRetransmissionTimer()
  {
    if (( FUseRetransmissionTimer && (FDTLSRetransmissionTimer != null) ))
    {
      if ( FDTLSRetransmissionTimer.getEnabled() )
      {
        FDTLSRetransmissionTimer.stop();
      }
      FDTLSRetransmissionTimer.start();
    }
  }

  public final void dtlsStopRetransmissionTimer()
  {
    if (( FUseRetransmissionTimer && (FDTLSRetransmissionTimer != null) ))
    {
      if ( FDTLSRetransmissionTimer.getEnabled() )
      {
        FDTLSRetransmissionTimer.stop();
      }
    }
  }

  public final void dtlsUpdatePacketWindow(long seq, boolean previous)
  {
    int i;

    if ( !(previous) )
    {
      if ( (seq < FDTLSPacketWindowStart) || (seq >= FDTLSPacketWindowStart + 64) )
      {
        if ( (FDTLSPacketWindowStart + 64 <= seq) )
        {
          // slide the window so that seq becomes its last slot
          {
            i = 0;
            for (long stop_0 = (64 - (seq - FDTLSPacketWindowStart - 64 + 1)) - 1; i <= stop_0; i++)
            {
              FDTLSPacketWindow[i] = FDTLSPacketWindow[(int)(i + (seq - FDTLSPacketWindowStart - 64 + 1))];
            }
          }
          {
            i = (int)SBUtils.max(((long)(0)), ((long)(64 - (seq - FDTLSPacketWindowStart - 64 + 1))));
            do
            {
              FDTLSPacketWindow[i] = false;
              i = i + 1;
            }
            while (!(i == 64));
          }
          FDTLSPacketWindowStart = seq - 64 + 1;
          FDTLSPacketWindow[(int)(seq - (seq - 64 + 1))] = true;
        }
      }
      else
      {
        FDTLSPacketWindow[(int)(seq - FDTLSPacketWindowStart)] = true;
      }
    }
    else
    {
      if ( (seq < FDTLSPrevPacketWindowStart) || (seq >= FDTLSPrevPacketWindowStart + 64) )
      {
        if ( (FDTLSPrevPacketWindowStart + 64 <= seq) )
        {
          {
            i = 0;
            for (long stop_1 = (64 - (seq - FDTLSPrevPacketWindowStart - 64 + 1)) - 1; i <= stop_1; i++)
            {
              FDTLSPrevPacketWindow[i] = FDTLSPrevPacketWindow[(int)(i + (seq - FDTLSPrevPacketWindowStart - 64 + 1))];
            }
          }
          {
            i = (int)SBUtils.max(((long)(0)), ((long)(64 - (seq - FDTLSPrevPacketWindowStart - 64 + 1))));
            do
            {
              FDTLSPrevPacketWindow[i] = false;
              i = i + 1;
            }
            while (!(i == 64));
          }
          FDTLSPrevPacketWindowStart = seq - 64 + 1;
          FDTLSPrevPacketWindow[(int)(seq - (seq - 64 + 1))] = true;
        }
      }
      else
      {
        FDTLSPrevPacketWindow[(int)(seq - FDTLSPrevPacketWindowStart)] = true;
      }
    }
  }

  public final void enterCS()
  {
    if (( FUseDTLS ))
    {
      FSharedResource.waitToWrite();
    }
  }

  public boolean getActive()
  {
    return FActive;
  }

  public boolean getAutoAdjustTimerValue()
  {
    return FAutoAdjustTimerValue;
  }

  @Override
  public final TElSSLCertificateTypeHandler getCertTypeHandler(TElSSLCertificateType certType)
  {
    TElSSLCertificateTypeHandler result;
    Integer i;

    i = 0;
    while (( ((FCertTypeHandlers.getCount() > i) && (certType.fpcOrdinal() != ((TElSSLCertificateTypeHandler)FCertTypeHandlers.getItem(i)).getCertificateType().fpcOrdinal())) ))
    {
      i = i + 1;
    }
    if (( FCertTypeHandlers.getCount() <= i ))
    {
      result = null;
    }
    else
    {
      result = (TElSSLCertificateTypeHandler)FCertTypeHandlers.getItem(i);
    }
    return result;
  }

  public final boolean getCipherSuite(short index)
  {
    boolean result;

    if (( index > 232 ))
    {
      throw new EElSSLError(SBStrUtils.format("Invalid cipher suite index [%d]", new Object[]{Integer.valueOf(index)}));
    }
    result = FCipherSuites[index];
    return result;
  }

  public final int getCipherSuitePriority(short index)
  {
    int result;

    if (( index > 232 ))
    {
      throw new EElSSLError(SBStrUtils.format("Invalid cipher suite index [%d]", new Object[]{Integer.valueOf(index)}));
    }
    result = FCipherSuitePriorities[index];
    return result;
  }

  public final boolean getCompressionAlgorithm(short index)
  {
    boolean result;

    if ( (index < 0) || (index > 1) )
    {
      throw new EElSSLError(SBStrUtils.format("Invalid compression algorithm index [%d]", new Object[]{Integer.valueOf(index)}));
    }
    result = FCompressionAlgorithms[index];
    return result;
  }

  public final short getCompressionAlgorithm()
  {
    return FCompressionAlgorithm;
  }

  public TElSSLConnectionInfo getConnectionInfo()
  {
    return FConnectionInfo;
  }

  @Override
  public final TElSSLClass getControl()
  {
    return this;
  }

  public short getCurrentVersion()
  {
    return FVersion;
  }

  public int getDatagramSize()
  {
    return FDatagramSize;
  }

  public int getMaxDataSize()
  {
    return 0;
  }

  public TSBCertificateValidateEvent getOnCertificateValidate()
  {
    TSBCertificateValidateEvent fpcDeepCopyResult;

    fpcDeepCopyResult = new TSBCertificateValidateEvent();
    FOnCertificateValidate.fpcDeepCopy(fpcDeepCopyResult);
    return fpcDeepCopyResult;
  }

  public TNotifyEvent getOnCiphersNegotiated()
  {
    TNotifyEvent fpcDeepCopyResult;

    fpcDeepCopyResult = new TNotifyEvent();
    FOnCiphersNegotiated.fpcDeepCopy(fpcDeepCopyResult);
    return fpcDeepCopyResult;
  }

  public TSBDataEvent getOnData()
  {
    TSBDataEvent fpcDeepCopyResult;

    fpcDeepCopyResult = new TSBDataEvent();
    FOnData.fpcDeepCopy(fpcDeepCopyResult);
    return fpcDeepCopyResult;
  }

  public TSBErrorEvent getOnError()
  {
    TSBErrorEvent fpcDeepCopyResult;

    fpcDeepCopyResult = new TSBErrorEvent();
    FOnError.fpcDeepCopy(fpcDeepCopyResult);
    return fpcDeepCopyResult;
  }

  public TSBExtensionsPreparedEvent getOnExtensionsPrepared()
  {
    TSBExtensionsPreparedEvent fpcDeepCopyResult;

    fpcDeepCopyResult = new TSBExtensionsPreparedEvent();
    FOnExtensionsPrepared.fpcDeepCopy(fpcDeepCopyResult);
    return fpcDeepCopyResult;
  }

  public TSBExtensionsReceivedEvent getOnExtensionsReceived()
  {
    TSBExtensionsReceivedEvent fpcDeepCopyResult;

    fpcDeepCopyResult = new TSBExtensionsReceivedEvent();
    FOnExtensionsReceived.fpcDeepCopy(fpcDeepCopyResult);
    return fpcDeepCopyResult;
  }

  public TNotifyEvent getOnKeepAliveResponse()
  {
    TNotifyEvent fpcDeepCopyResult;

    fpcDeepCopyResult = new TNotifyEvent();
    FOnKeepAliveResponse.fpcDeepCopy(fpcDeepCopyResult);
    return fpcDeepCopyResult;
  }

  public TSBOpenConnectionEvent getOnOpenConnection()
  {
    TSBOpenConnectionEvent fpcDeepCopyResult;

    fpcDeepCopyResult = new TSBOpenConnectionEvent();
    FOnOpenConnection.fpcDeepCopy(fpcDeepCopyResult);
    return fpcDeepCopyResult;
  }

  public TSBRawPublicKeyValidateEvent getOnRawPublicKeyValidate()
  {
    TSBRawPublicKeyValidateEvent fpcDeepCopyResult;

    fpcDeepCopyResult = new TSBRawPublicKeyValidateEvent();
    FOnRawPublicKeyValidate.fpcDeepCopy(fpcDeepCopyResult);
    return fpcDeepCopyResult;
  }

  public TSBReceiveEvent getOnReceive()
  {
    TSBReceiveEvent fpcDeepCopyResult;

    fpcDeepCopyResult = new TSBReceiveEvent();
    FOnReceive.fpcDeepCopy(fpcDeepCopyResult);
    return fpcDeepCopyResult;
  }

  public TSBSSLRemoteSignEvent getOnRemoteSign()
  {
    TSBSSLRemoteSignEvent fpcDeepCopyResult;

    fpcDeepCopyResult = new TSBSSLRemoteSignEvent();
    FOnRemoteSign.fpcDeepCopy(fpcDeepCopyResult);
    return fpcDeepCopyResult;
  }

  public TSBSendEvent getOnSend()
  {
    TSBSendEvent fpcDeepCopyResult;

    fpcDeepCopyResult = new TSBSendEvent();
    FOnSend.fpcDeepCopy(fpcDeepCopyResult);
    return fpcDeepCopyResult;
  }

  public short getOptions()
  {
    return FOptions;
  }

  public TElRemoteSigningParams getRemoteSigningParams()
  {
    return FRemoteSigningParams;
  }

  public TSBRenegotiationAttackPreventionMode getRenegotiationAttackPreventionMode()
  {
    return FRenegotiationAttackPreventionMode;
  }

  public boolean getSplitLongData()
  {
    return FSplitLongData;
  }

  public int getTimerValue()
  {
    return FTimerValue;
  }

  public long getTotalBytesReceived()
  {
    return FTotalBytesReceived;
  }

  public long getTotalBytesSent()
  {
    return FTotalBytesSent;
  }

  public boolean getUseDTLS()
  {
    return FUseDTLS;
  }

  public boolean getUseRetransmissionTimer()
  {
    return FUseRetransmissionTimer;
  }

  public short getVersions()
  {
    return FVersions;
  }

  public final void handleDTLSRetransmissionTimer(TObject sender)
  {
    enterCS();
    try
    {
      if ( (FDTLSRetransmissionTimer.getEnabled() && (FDTLSFlight.getCount() > 0)) )
      {
        dtlsStopRetransmissionTimer();
        dtlsFlushFlight();
      }
    }
    finally
    {
      leaveCS();
    }
  }

  public final void leaveCS()
  {
    if (( FUseDTLS ))
    {
      FSharedResource.done();
    }
  }

  @Override
  public final void removeCertTypeHandler(TElSSLCertificateTypeHandler handler)
  {
    FCertTypeHandlers.remove(handler);
  }

  public void reset()
  {
    FActive = false;
    FCompressionAlgorithm = 0;
    FVersion = 1;
    FClientMaxVersion.Major = 0;
    FClientMaxVersion.Minor = 0;
    FEnabled = true;
    FCompressionResult = new byte[0];
    FDecompressionResult = new byte[0];
    FSSLVersion.Major = 0;
    FSSLVersion.Minor = 0;
    FDTLSHandshakeMessageSeq = 0;
    FDTLSIncomingHandshakeMessageSeq = 0;
  }

  public boolean retransmissionTimerNeeded()
  {
    return false;
  }

  public void setAutoAdjustTimerValue(boolean value)
  {
    FAutoAdjustTimerValue = value;
  }

  public final void setCipherSuite(short index, boolean value)
  {
    if (( index > 232 ))
    {
      throw new EElSSLError(SBStrUtils.format("Invalid cipher suite index [%d]", new Object[]{Integer.valueOf(index)}));
    }
    if ( !FUseDTLS || !system.fpc_bitset_from_string("\uf800\u0002\u0820\u0088\u8000").contains(index) )
    {
      FCipherSuites[index] = value;
    }
  }

  public final void setCipherSuitePriority(short index, int value)
  {
    if (( index > 232 ))
    {
      throw new EElSSLError(SBStrUtils.format("Invalid cipher suite index [%d]", new Object[]{Integer.valueOf(index)}));
    }
    FCipherSuitePriorities[index] = value;
  }

  public final void setCompressionAlgorithm(short index, boolean value)
  {
    if (( (index < 0) || (index > 1) ))
    {
      throw new EElSSLError(SBStrUtils.format("Invalid compression algorithm index [%d]", new Object[]{Integer.valueOf(index)}));
    }
    FCompressionAlgorithms[index] = value;
  }

  public void setDatagramSize(int value)
  {
    if (( value < 90 ))
    {
      throw new EElSSLError("Invalid datagram size");
    }
    FDatagramSize = value;
  }

  public void setOnCertificateValidate(TSBCertificateValidateEvent value)
  {
    value.fpcDeepCopy(FOnCertificateValidate);
  }

  public void setOnCiphersNegotiated(TNotifyEvent value)
  {
    value.fpcDeepCopy(FOnCiphersNegotiated);
  }

  public void setOnData(TSBDataEvent value)
  {
    value.fpcDeepCopy(FOnData);
  }

  public void setOnError(TSBErrorEvent value)
  {
    value.fpcDeepCopy(FOnError);
  }

  public void setOnExtensionsPrepared(TSBExtensionsPreparedEvent value)
  {
    value.fpcDeepCopy(FOnExtensionsPrepared);
  }

  public void setOnExtensionsReceived(TSBExtensionsReceivedEvent value)
  {
    value.fpcDeepCopy(FOnExtensionsReceived);
  }

  public void setOnKeepAliveResponse(TNotifyEvent value)
  {
    value.fpcDeepCopy(FOnKeepAliveResponse);
  }

  public void setOnOpenConnection(TSBOpenConnectionEvent value)
  {
    value.fpcDeepCopy(FOnOpenConnection);
  }

  public void setOnRawPublicKeyValidate(TSBRawPublicKeyValidateEvent value)
  {
    value.fpcDeepCopy(FOnRawPublicKeyValidate);
  }

  public void setOnReceive(TSBReceiveEvent value)
  {
    value.fpcDeepCopy(FOnReceive);
  }

  public void setOnRemoteSign(TSBSSLRemoteSignEvent value)
  {
    value.fpcDeepCopy(FOnRemoteSign);
  }

  public void setOnSend(TSBSendEvent value)
  {
    value.fpcDeepCopy(FOnSend);
  }

  public void setOptions(short value)
  {
    FOptions = value;
  }

  public void setRenegotiationAttackPreventionMode(TSBRenegotiationAttackPreventionMode value)
  {
    FRenegotiationAttackPreventionMode = value;
  }

  public void setSplitLongData(boolean value)
  {
    FSplitLongData = value;
  }

  public void setTimerValue(int value)
  {
    if (( (value > 0) && (FDTLSRetransmissionTimer != null) ))
    {
      FTimerValue = value;
      FDTLSRetransmissionTimer.setInterval(value);
    }
  }

  public void setUseDTLS(boolean value)
  {
    FUseDTLS = value;
  }

  public void setUseRetransmissionTimer(boolean value)
  {
    FUseRetransmissionTimer = value;
  }

  public void setVersions(short value)
  {
    FVersions = value;
  }

  public final short tElSSLClass$CompressionAlgorithm$public$getter$1210()
  {
    return FCompressionAlgorithm;
  }

  public void tls1SendDataOnRecordLayer(TSSL3ContentType contentType, byte[] buffer, int size, int epoch, boolean dtls){}

  public final byte[] writeSubjectPublicKeyInfo(TElPublicKeyMaterial key)
  {
    byte[] result;
    byte[] subjectPublicKey;
    TSBInteger sizeValue;
    TElAlgorithmIdentifier algorithm;
    byte[][] fields;
    byte[] keyParams;
    byte[][] paramsHolder;
    int[] paramsLen;
    Object[] tempObj;

    sizeValue = new TSBInteger();
    fields = new byte[0][];
    subjectPublicKey = new byte[0];
    keyParams = new byte[0];
    algorithm = TElAlgorithmIdentifier.createByAlgorithm(TElAlgorithmIdentifier.class, key.getAlgorithm());
    try
    {
      if (( key instanceof TElRSAKeyMaterial ))
      {
        ((TElRSAKeyMaterial)key).setRawPublicKey(true);
      }
      key.saveParameters(algorithm);
      // first call reports the needed size, second call writes the data
      TSBInteger.assign(0).fpcDeepCopy(sizeValue);
      key.savePublic(subjectPublicKey, 0, sizeValue);
      subjectPublicKey = (byte[]) system.fpc_setlength_dynarr_generic(subjectPublicKey, new byte[TSBInteger.assign(sizeValue)], false, true);
      key.savePublic(subjectPublicKey, 0, sizeValue);
      subjectPublicKey = (byte[]) system.fpc_setlength_dynarr_generic(subjectPublicKey, new byte[TSBInteger.assign(sizeValue)], false, true);
      subjectPublicKey = SBASN1.writeBitString(subjectPublicKey);
      TSBInteger.assign(0).fpcDeepCopy(sizeValue);
      paramsHolder = new byte[][]{keyParams};
      paramsLen = new int[]{sizeValue.value};
      algorithm.saveToBuffer(paramsHolder, paramsLen);
      keyParams = paramsHolder[0];
      sizeValue.value = paramsLen[0];
      keyParams = (byte[]) system.fpc_setlength_dynarr_generic(keyParams, new byte[TSBInteger.assign(sizeValue)], false, true);
      paramsHolder = new byte[][]{keyParams};
      paramsLen = new int[]{sizeValue.value};
      algorithm.saveToBuffer(paramsHolder, paramsLen);
      keyParams = paramsHolder[0];
      sizeValue.value = paramsLen[0];
      keyParams = (byte[]) system.fpc_setlength_dynarr_generic(keyParams, new byte[TSBInteger.assign(sizeValue)], false, true);
      fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, new byte[2][], false, true);
      fields[0] = keyParams;
      fields[1] = subjectPublicKey;
      result = SBASN1.writeArraySequence(fields);
    }
    finally
    {
      SBUtils.releaseArrays(new byte[][]{subjectPublicKey}, new byte[][]{keyParams});
      tempObj = new Object[]{algorithm};
      SBUtils.freeAndNil(tempObj);
      algorithm = (TElAlgorithmIdentifier)tempObj[0];
    }
    return result;
  }
}
