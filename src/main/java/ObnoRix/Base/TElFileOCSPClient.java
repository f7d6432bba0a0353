/*
 * OCSP client that sends nothing itself. performRequest builds a request with createRequest and
 * hands its bytes, the URL and serverResponse.Reply to the FOnOCSPValidationNeeded handler. It
 * then parses whatever reply the handler left in serverResponse.Reply with processReply. The
 * result is processReply's code or one of three fixed codes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElFileOCSPClient extends TElOCSPClient 
{
  TSBOCSPValidationNeededEvent FOnOCSPValidationNeeded;

  static
  {
    fpc_init_typed_consts_helper();
  }
  
  public TElFileOCSPClient() 
  {
	FOnOCSPValidationNeeded = new TSBOCSPValidationNeededEvent();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
  
  public TSBOCSPValidationNeededEvent getOnOCSPValidationNeeded()
  {
    TSBOCSPValidationNeededEvent result = new TSBOCSPValidationNeededEvent();
	FOnOCSPValidationNeeded.fpcDeepCopy(result);
	return result;
  }
  
  public int performRequest(TElOCSPServerResultWithReply serverResponse) throws ClassNotFoundException 
  {	
	TSBBoolean Proceed = new TSBBoolean();
	int result;
    if (FOnOCSPValidationNeeded.method.code != null)
    {
	  TElMemoryStream RequestStream = new TElMemoryStream();
	  TElMemoryStream ReplyStream = new TElMemoryStream();
	  try 
	  {
        TElOCSPClientRequest request = new TElOCSPClientRequest();
        createRequest(request);
        byte[] requestValue = request.Value;
        RequestStream.write(requestValue, 0, requestValue != null ? requestValue.length : 0);
        RequestStream.setPosition(0);
        // Proceed starts true and is then overwritten by the handler's return value, which alone
        // decides whether the reply is processed.
        TSBBoolean.assign(true).fpcDeepCopy(Proceed);
        TSBBoolean.assign(FOnOCSPValidationNeeded.invoke(this, getURL(), request.Value, serverResponse.Reply)).fpcDeepCopy(Proceed);
        if (TSBBoolean.not(Proceed))
          // the handler declined the request
          result = 79878;
        else
        {
          byte[] handlerReply = serverResponse.Reply;
          ReplyStream.write(handlerReply, 0, handlerReply != null ? handlerReply.length : 0);
          // Reply is resized to the stream length and read back from position 0. This leaves it
          // holding the bytes the handler supplied, e.g. a 300-byte reply stays 300 bytes.
          serverResponse.Reply = (byte []) system.fpc_setlength_dynarr_generic(serverResponse.Reply, new byte[(int)ReplyStream.getLength()], false, true);
          byte[] reply = serverResponse.Reply;
          if ((reply != null ? reply.length : 0) != 0)
          {
            ReplyStream.setPosition(0);
            byte[] replyBuffer = serverResponse.Reply;
            ReplyStream.read(replyBuffer, 0, replyBuffer != null ? replyBuffer.length : 0);
            TElOCSPServerErrorParam errorParam = new TElOCSPServerErrorParam();
            try 
			{
              result = this.processReply(serverResponse.Reply, errorParam);
              // The server error value set by processReply is copied into serverResponse.Result
              // before the parameter object is freed.
              serverResponse.Result = errorParam.Value;
            }
            finally 
			{
              { Object []x = new Object[(int)1]; x[0] = errorParam; SBUtils.freeAndNil(x);}
            }
          }
          else
            // no reply data
            result = 79875;
        }
	  }
	  finally 
	  {
	    { Object []x = new Object[(int)1]; x[0] = RequestStream; SBUtils.freeAndNil(x);}
	    { Object []x = new Object[(int)1]; x[0] = ReplyStream; SBUtils.freeAndNil(x);}
	  }
    }
    else
      // no validation handler assigned
      result = 79877;
	return result;
  }

  public void setOnOCSPValidationNeeded(TSBOCSPValidationNeededEvent Value) 
  {
    Value.fpcDeepCopy(FOnOCSPValidationNeeded);
  }
  
  /**
   * Every Location is declined without being read.
   */
  public boolean supportsLocation(String Location) 
  {
    return false;
  }

}
