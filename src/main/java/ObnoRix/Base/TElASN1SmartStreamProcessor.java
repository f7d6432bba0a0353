/*
 * Routes ASN.1 tags from a freshly built TElASN1StreamProcessor to handlers chosen by matching
 * each opening tag against registered tag paths. Paths are added with addKnownPath and kept in
 * FPaths, each with an owned flag that decides whether clearKnownPaths and removeKnownPath free
 * it. Each processBuffer or processStream call builds a new stream processor wired to
 * handleASN1SPTagBegin, runs it and frees it. Only the path list, the handlers, the tolerance flag
 * and the user data carry over between calls.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElASN1SmartStreamProcessor extends TSBBaseObject
{
	/**
	 * Returns a copy, so changing the result does not alter the stored handler; the setter
	 * likewise copies into the field.
	 */
	public TSBASN1TagPathHandler getOnKnownPath() {
		TSBASN1TagPathHandler t = new TSBASN1TagPathHandler();
		FOnKnownPath.fpcDeepCopy(t);
		return t;
	}

	public void setOnKnownPath(TSBASN1TagPathHandler tagPathHandler) {
		tagPathHandler.fpcDeepCopy(FOnKnownPath);
	}

	/**
	 * Invoked for a tag that matches a registered path, before that path's own handler.
	 */
	protected TSBASN1TagPathHandler FOnKnownPath = new TSBASN1TagPathHandler();

	/**
	 * Invoked when no registered path matches, before the unknown-path check can throw.
	 */
	protected TSBASN1TagPathHandler FOnUnknownPath = new TSBASN1TagPathHandler();

	public boolean getTolerateUnknownPaths() {
		return FTolerateUnknownPaths;
	}

	public void setTolerateUnknownPaths(boolean b) {
		FTolerateUnknownPaths = b;
	}

	/**
	 * When false, a tag matching no path raises EElASN1PathError after the unknown-path handler
	 * has run.
	 */
	protected boolean FTolerateUnknownPaths;

	public Object getUserData() {
		return FUserData;
	}

	public void setUserData(Object object) {
		FUserData = object;
	}

	protected Object FUserData;

	/**
	 * Registered TElASN1TagPath objects in registration order; the first matching entry wins in
	 * handleASN1SPTagBegin.
	 */
	protected ArrayList FPaths;

	public TElASN1SmartStreamProcessor() {
		super();
		FTolerateUnknownPaths = false;
		FPaths = new ArrayList();
	}

	@Override
	public void Destroy() {
		// reset frees owned paths through clearKnownPaths, so it must run while FPaths still
		// exists.
		reset();
		Object[] os = {FPaths};
		SBUtils.freeAndNil(os);
		FPaths = (ArrayList) os[0];
		super.Destroy();
	}

	/**
	 * With takeOwnership the caller's path is copied and the copy is owned; otherwise the caller's
	 * object itself is stored and FOwned takes the value of owned. The handler is copied into the
	 * stored path's FHandler, and the result of FPaths.add_2 is returned.
	 */
	public final int addKnownPath(TElASN1TagPath path, TSBASN1TagPathHandler handler, boolean owned, boolean takeOwnership) {
		int result = 0;
		TSBASN1TagPathHandler hook = new TSBASN1TagPathHandler();
		handler.fpcDeepCopy(hook);
		TElASN1TagPath p = path;
		if (!takeOwnership) {
			p.FOwned = owned;
		} else {
			p = new TElASN1TagPath();
			p.assign(path);
			p.FOwned = true;
		}
		hook.fpcDeepCopy(p.FHandler);
		result = FPaths.add_2(p);
		return result;
	}

	public final int addKnownPath(String path, TSBASN1TagPathHandler handler) {
		int result = 0;
		TSBASN1TagPathHandler hook = new TSBASN1TagPathHandler();
		handler.fpcDeepCopy(hook);
		// The path is parsed from its string form, so the processor owns it.
		TElASN1TagPath p = new TElASN1TagPath();
		p.initFromString(path);
		hook.fpcDeepCopy(p.FHandler);
		p.FOwned = true;
		result = FPaths.add_2(p);
		return result;
	}

	public final int addKnownPath(String path) {
		int result = 0;
		TElASN1TagPath path1 = new TElASN1TagPath();
		TSBASN1TagPathHandler hook = new TSBASN1TagPathHandler();
		path1.initFromString(path);
		// A freshly constructed handler is copied in instead of a caller-supplied one.
		hook.fpcDeepCopy(path1.FHandler);
		path1.FOwned = true;
		result = FPaths.add_2(path1);
		return result;
	}

	public final void clearKnownPaths() {
		// Only owned paths are freed; unowned ones belong to the caller and are just dropped from
		// the list.
		for (int i = 0, stop = FPaths.getCount() - 1; i <= stop; i++) {
			TElASN1TagPath path = (TElASN1TagPath) (FPaths.getItem(i));
			if (path.FOwned) {
				Object[] os = {path};
				SBUtils.freeAndNil(os);
			}
		}
		FPaths.clear();
	}

	public final TElASN1StreamProcessor createAndSetupStreamProcessor() {
		TElASN1StreamProcessor result;
		result = new TElASN1StreamProcessor();
		// Events are bound by method name and parameter types, so these strings and type lists
		// must keep matching the public handler signatures below.
		result.setOnTagBegin(new TSBASN1StreamProcessorTagBeginEvent(this, "handleASN1SPTagBegin", new Class<?>[] {TObject.class, TElASN1TagInfo.class, TSBBoolean.class}));
		result.setOnTagEnd(new TSBASN1StreamProcessorTagEndEvent(this, "handleASN1SPTagEnd", new Class<?>[] {TObject.class, TElASN1TagInfo.class}));
		result.setOnTagData(new TSBASN1StreamProcessorTagDataEvent(this, "handleASN1SPTagData", new Class<?>[] {TObject.class, TElASN1TagInfo.class, byte[].class, int.class, int.class, TSBBoolean.class}));
		return result;
	}

	public final TElASN1TagPath getPath(int index) {
		return (TElASN1TagPath) (FPaths.getItem(index));
	}

	public final int getPathCount() {
		return FPaths.getCount();
	}

	public final TElASN1TagPath getPaths(int index) {
		return getPath(index);
	}

	public final void handleASN1SPTagBegin(TObject sender, TElASN1TagInfo tagInfo, TSBBoolean needSkip) {
		TSBASN1TagPathAction action;
		action = TSBASN1TagPathAction.tpaContinue;
		TElASN1TagPath path = null;
		int i;
		// Paths are tested in registration order and the scan stops at the first tagMatches hit,
		// so a broader path added earlier shadows a narrower one added later.
		for (i = 0; i <= FPaths.getCount() - 1; i++) {
			if (((TElASN1TagPath) (FPaths.getItem(i))).tagMatches(tagInfo)) {
				path = (TElASN1TagPath) (FPaths.getItem(i));
				break;
			}
		}
		if (path != null) {
			// Each handler receives the action left by the previous one in a one-element array, so
			// the per-path handler can override the known-path handler's choice.
			if (FOnKnownPath.method.code != null) {
				TSBASN1TagPathAction[] handlerAction = {action};
				FOnKnownPath.invoke(this, path, tagInfo, handlerAction);
				action = handlerAction[0];
			}
			if (path.FHandler.method.code != null) {
				TSBASN1TagPathAction[] handlerAction = {action};
				path.FHandler.invoke(this, path, tagInfo, handlerAction);
				action = handlerAction[0];
			}
		} else {
			if (FOnUnknownPath.method.code != null) {
				TSBASN1TagPathAction[] handlerAction = {action};
				// path is null here, so the unknown-path handler gets no path object.
				FOnUnknownPath.invoke(this, path, tagInfo, handlerAction);
				action = handlerAction[0];
			}
			// This throw happens whatever action the unknown-path handler chose.
			if (!FTolerateUnknownPaths) {
				throw new EElASN1PathError(522, "Unknown/disallowed ASN.1 path");
			}
		}
		// ordinal 1 skips the tag content, ordinal 2 aborts processing
		if (action.fpcOrdinal() == 1) {
			TSBBoolean.assign(true).fpcDeepCopy(needSkip);
		} else if (action.fpcOrdinal() == 2) {
			throw new EElASN1Error(523, "Processing terminated");
		} else {
			TSBBoolean.assign(false).fpcDeepCopy(needSkip);
		}
	}

	/**
	 * Data and end events are accepted but do nothing; only tag openings drive path handling.
	 */
	public final void handleASN1SPTagData(TObject sender, TElASN1TagInfo tagInfo, byte[] data, int dataOffset, int dataLen, TSBBoolean abort) {
	}

	public final void handleASN1SPTagEnd(TObject sender, TElASN1TagInfo info) {
	}

	public final int processBuffer(byte[] buffer, int bufferOffset, int bufferSize) {
		int result = 0;
		TElASN1StreamProcessor parser = createAndSetupStreamProcessor();
		try {
			// This overload asks for single-load parsing, and the parser is freed even if parsing
			// throws.
			result = parser.processBuffer(buffer, bufferOffset, bufferSize, true);
		} finally {
			parser.Free();
		}
		return result;
	}

	public final int processBuffer(byte[] buffer, int bufferOffset, int bufferSize, boolean singleLoad) {
		int result = 0;
		TElASN1StreamProcessor parser = createAndSetupStreamProcessor();
		try {
			result = parser.processBuffer(buffer, bufferOffset, bufferSize, singleLoad);
		} finally {
			parser.Free();
		}
		return result;
	}

	public final long processStream(TElStream stream, long streamSize) {
		long result = 0;
		// Defaults to multi-load parsing.
		result = processStream(stream, streamSize, false);
		return result;
	}

	public final long processStream(TElStream stream, long streamSize, boolean singleLoad) {
		long result = 0;
		TElASN1StreamProcessor parser = createAndSetupStreamProcessor();
		try {
			// One-pass mode is requested here, so the inner processor does not record the stream's
			// start position.
			result = parser.processStream(stream, streamSize, true, singleLoad);
		} finally {
			parser.Free();
		}
		return result;
	}

	public final void removeKnownPath(int index) {
		TElASN1TagPath path = (TElASN1TagPath) (FPaths.getItem(index));
		// The entry leaves the list before it is freed, so the list never holds a freed path.
		FPaths.removeAt(index);
		if (path.FOwned) {
			Object[] os = {path};
			SBUtils.freeAndNil(os);
		}
	}

	public final void reset() {
		clearKnownPaths();
		// Handlers and user data are left as they are; only the paths and the tolerance flag
		// return to defaults.
		FTolerateUnknownPaths = false;
	}

	public void setOnUnknownPath(TSBASN1TagPathHandler tagPathHandler) {
		tagPathHandler.fpcDeepCopy(FOnUnknownPath);
	}

	public TSBASN1TagPathHandler getOnUnknownPath() {
		TSBASN1TagPathHandler t = new TSBASN1TagPathHandler();
		FOnUnknownPath.fpcDeepCopy(t);
		return t;
	}

}
