/*
 * Gets a timestamp for data by handing a request stream to the OnTimestampNeeded handler and
 * parsing what it writes back. timestamp builds a full TSP request with createRequest or, when
 * HashOnlyNeeded is set, writes the data bytes as given. The handler then fills the reply stream
 * and clears a success flag on failure. processReply decodes the reply into the TElTSPReply
 * fields, and matchTSPRequirements checks it against the data. The handler and a hash algorithm
 * must be set before the call, or it fails at once; create builds instances through a
 * reflection-bound wrapper resolved against the given class.
 */
package ObnoRix.Base;

import java.lang.reflect.Method;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * TSP client that leaves the exchange with the TSA to the OnTimestampNeeded
 * event handler and processes the reply it returns.
 */
public class TElFileTSPClient extends TElCustomTSPClient {
  protected boolean FHashOnlyNeeded;
  /**
   * Handler that performs the actual timestamping: it receives the request
   * stream and writes the reply into the reply stream.
   */
  protected TSBTimestampNeededEvent FOnTimestampNeeded = new TSBTimestampNeededEvent();

  static {
    fpc_init_typed_consts_helper();
  }

  /**
   * Binds a wrapper by reflection to the method named create__fpcvirtualclassmethod__ taking one
   * Class parameter, resolved against t. It copies that binding into a fresh wrapper and invokes
   * it, so the class passed in decides which such method supplies the instance.
   */
  public static TElFileTSPClient create(Class t) {
    __fpc_virtualclassmethod_pv_t164 temp = null;
    {
      {
        __fpc_virtualclassmethod_pv_t164 created = null;
        created = new __fpc_virtualclassmethod_pv_t164(
            t, 
            "create__fpcvirtualclassmethod__", 
            new Class<?>[]{Class.class}
            );
        temp = new __fpc_virtualclassmethod_pv_t164();
        created.fpcDeepCopy(temp);
      }
    }
    return temp.invoke();
  }

  /**
   * Initializes the client.
   */
  public static TElFileTSPClient create__fpcvirtualclassmethod__(Class type) {
    return new TElFileTSPClient();
  }

  public static void fpc_init_typed_consts_helper() {
  }

  public boolean getHashOnlyNeeded() {
    return FHashOnlyNeeded;
  }

  /**
   * Hands back a separate event object filled by fpcDeepCopy from the field, rather than the field
   * itself.
   */
  public TSBTimestampNeededEvent getOnTimestampNeeded() {
    TSBTimestampNeededEvent Result = new TSBTimestampNeededEvent();
    FOnTimestampNeeded.fpcDeepCopy(Result);
    return Result;
  }

  /**
   * Determines whether only the hash, instead of a full TSP request, is passed
   * to the event handler.
   */
  public void setHashOnlyNeeded(boolean value) {
    FHashOnlyNeeded = value;
  }

  public void setOnTimestampNeeded(TSBTimestampNeededEvent value) {
    value.fpcDeepCopy(FOnTimestampNeeded);
  }

  /**
   * Timestamps data.
   */
  @Override
  public int timestamp(byte[] data, TElTSPReply reply) {
    int Result = 0;
    TSBBoolean success = new TSBBoolean();
    byte[] TSPRequest = new byte[]{};
    int ReqSize = 0;
    Result = 0;
    // The reply fields are reset before any check, so every failure return that comes before
    // processReply leaves them zero or empty.
    reply.ServerResult = 0;
    reply.FailureInfo = 0;
    reply.ReplyCMS = SBUtils.emptyArray();
    // no handler assigned
    if (FOnTimestampNeeded.method.code == null) {
      Result = 83971;
      doTSPError(83971);
      return Result;
    } 
    // no hash algorithm set
    if (FHashAlgorithm == 0) {
      Result = 83971;
      doTSPError(83971);
      return Result;
    } 
    TElMemoryStream Request = new TElMemoryStream();
    TElMemoryStream Reply = new TElMemoryStream();
    try {
      // Hash-only mode: the handler receives the caller's bytes unchanged instead of an encoded
      // request.
      if (!getHashOnlyNeeded()) {
        byte[][] requestHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(requestHolder, 0);
        requestHolder[0] = TSPRequest;
        Result = createRequest(data, requestHolder);
        TSPRequest = requestHolder[0];
        if (Result != 0) {
          doTSPError(Result);
          return Result;
        } 
        Request.write(TSPRequest, 0, (TSPRequest != null) ? TSPRequest.length : 0);
      } 
      else {
        Request.write(data, 0, (data != null) ? data.length : 0);
      } 
      // Rewinds the stream so the handler reads the request from its first byte.
      Request.setPosition(0);
      // The flag starts true, so a handler that never touches it counts as having succeeded.
      TSBBoolean.assign(true).fpcDeepCopy(success);
      FOnTimestampNeeded.invoke(this, Request, Reply, success);
      if (!TSBBoolean.not(success)) {
        // Reuses the TSPRequest array as the buffer for the reply bytes, sized to the reply stream
        // length cast to int. A handler that writes nothing gives length 0 and takes the
        // empty-reply branch.
        TSPRequest = (byte[])system.fpc_setlength_dynarr_generic(TSPRequest, new byte[(int)Reply.getLength()], false, true);
        ReqSize = (TSPRequest != null) ? TSPRequest.length : 0;
        if (ReqSize != 0) {
          Reply.setPosition(0);
          Reply.read(TSPRequest, 0, (TSPRequest != null) ? TSPRequest.length : 0);
          int[] serverResult = new int[1];
          int[] failureInfo = new int[1];
          byte[][] replyCMS = new byte[1][];
          system.fpc_initialize_array_dynarr(replyCMS, 0);
          // The out holders are copied into reply even when processReply fails, so the caller
          // still sees the server status and failure info on error.
          Result = processReply(TSPRequest, serverResult, failureInfo, replyCMS);
          reply.ServerResult = serverResult[0];
          reply.FailureInfo = failureInfo[0];
          reply.ReplyCMS = replyCMS[0];
          if (Result != 0) {
            doTSPError(Result);
            return Result;
          } 
          // Reached only after a successfully decoded reply; its code becomes the method's result.
          Result = matchTSPRequirements(data);
        } 
        else {
          // the handler returned an empty reply
          Result = 83973;
          doTSPError(83973);
          return Result;
        } 
      } 
      else {
        // the handler reported failure
        Result = 83970;
        doTSPError(83970);
        return Result;
      } 
      return Result;
    }
    finally {
      // Runs on every exit path, including the early returns, so both streams are released; each
      // holder is read back after freeAndNil.
      Object[] requestHolder = new Object[]{Request};
      try {
        SBUtils.freeAndNil(requestHolder);
      }
      finally {
        Request = (TElMemoryStream)requestHolder[0];
      }
      Object[] replyHolder = new Object[]{Reply};
      try {
        SBUtils.freeAndNil(replyHolder);
      }
      finally {
        Reply = (TElMemoryStream)replyHolder[0];
      }
    }
  }

  public TElFileTSPClient(TSBBaseObject AOwner) {
    super(AOwner);
  }

  public TElFileTSPClient() {
  }

  public static final class __fpc_virtualclassmethod_pv_t164 extends FpcBaseProcVarType {
    public final TElFileTSPClient invoke() {
      Object Result = invokeObjectFunc(new Object[]{
      });
      return (TElFileTSPClient)Result;
    }

    public __fpc_virtualclassmethod_pv_t164(Object obj, String methodname, Class<?>[] types) {
      super(obj, methodname, types);
    }

    public __fpc_virtualclassmethod_pv_t164(TMethod proc) {
      super(proc);
    }

    public __fpc_virtualclassmethod_pv_t164() {
      super();
    }
  }
}
