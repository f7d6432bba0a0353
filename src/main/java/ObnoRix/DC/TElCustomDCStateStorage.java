package ObnoRix.DC;

import ObnoRix.Base.TSBBaseObject;

/**
 * Where a request factory keeps the states of its pending asynchronous DC requests.
 */
public class TElCustomDCStateStorage extends TSBBaseObject {
}
