package ObnoRix.DC;

import ObnoRix.Base.TElStream;
import ObnoRix.Base.TSBBaseObject;

/**
 * Where a request factory keeps the states of its pending asynchronous DC requests: the pre-signed
 * data of each transaction, stored under its transaction ID until the completion reads it.
 */
public abstract class TElCustomDCStateStorage extends TSBBaseObject {
	/** A new stream the pre-signed data is written to. */
	public abstract TElStream createStreamForPreSignedData();

	/** Stores the written stream under transactionID and releases it. */
	public abstract void closePreSignedStream(TElStream stream, String transactionID);

	/** Releases a stream from createStreamForPreSignedData without storing it. */
	public abstract void discardPreSignedStream(TElStream stream);

	/** The stored pre-signed data of transactionID, or null when there is none. */
	public abstract TElStream openPreSignedStream(String transactionID);

	/** Removes the stored pre-signed data of transactionID. */
	public abstract void deletePreSignedStream(String transactionID);
}
