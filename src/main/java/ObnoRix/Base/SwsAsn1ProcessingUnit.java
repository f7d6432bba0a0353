/*
 * Parses a byte array taken from a shared ArrayList as an ASN.1 structure and writes what it finds
 * back onto the same list. process registers one handler method for each known tag path and one
 * for unknown paths, then runs a TElASN1SmartStreamProcessor over the buffer. During parsing, each
 * handler may push a value onto the list (a tag ID, offset, size, single content byte or copy of
 * the content bytes) and may update one of sixteen counter fields. After parsing, process pushes
 * the counters and a checksum. The handlers read FSource, the counters and FLN as instance fields,
 * so they only give meaningful results while process is running on the same instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Holds the state for one run of process; every sb_SWS_C_ method is a callback that the stream
 * processor invokes during that run.
 */
class SwsAsn1ProcessingUnit extends TElSwSBaseProcessingUnit {
  /**
   * The buffer being parsed. Handlers index into it with the content offsets from each tag, so it
   * must be the same array that was handed to processBuffer; the finally block in process replaces
   * it with whatever releaseArray leaves behind.
   */
  protected byte[] FSource;
  /**
   * FCount1 through FCount16 are pushed in numeric order after parsing. FCount1, 2, 3, 9, 11, 13,
   * 15 and 16 are incremented once per matching element. FCount4, 5, 6, 7, 8, 10, 12 and 14 are
   * instead overwritten with G_SwSID xor a fixed value, so they stay 0 unless their path occurs.
   */
  protected int FCount1;
  protected int FCount2;
  protected int FCount3;
  protected int FCount4;
  protected int FCount5;
  protected int FCount6;
  protected int FCount7;
  protected int FCount8;
  protected int FCount9;
  protected int FCount10;
  protected int FCount11;
  protected int FCount12;
  protected int FCount13;
  protected int FCount14;
  protected int FCount15;
  protected int FCount16;
  /**
   * Set only by sb_SWS_C_62270ED2 from UTF-8 content, and fed with FSource into the checksum that
   * process pushes last.
   */
  protected String FLN;

  static {
    fpc_init_typed_consts_helper();
  }

   /**
    * Has an empty body, so the static initializer above has no effect beyond calling it.
    */
   public static void fpc_init_typed_consts_helper() {
  }

  /**
   * Used by create__fpcvirtualclassmethod__; all state is set up by process, not here.
   */
  public SwsAsn1ProcessingUnit() {
  }

   // Walks the ASN.1 structure popped from the list; handlers push the collected values back onto it.
   @Override
   public int process(final ArrayList AUserData) {
    // Anything thrown inside, including from a handler, ends in the catch below with result 20,
    // after the finally block has freed the processor.
    try {
      // Each run starts its counters from zero; FLN and FSource are not touched here, and FSource
      // is replaced by the pop below.
      FCount1 = 0;
      FCount2 = 0;
      FCount3 = 0;
      FCount4 = 0;
      FCount5 = 0;
      FCount6 = 0;
      FCount7 = 0;
      FCount8 = 0;
      FCount9 = 0;
      FCount10 = 0;
      FCount11 = 0;
      FCount12 = 0;
      FCount13 = 0;
      FCount14 = 0;
      FCount15 = 0;
      FCount16 = 0;

      // Freed in the finally block whether parsing succeeds or throws.
      final TElASN1SmartStreamProcessor prc = new TElASN1SmartStreamProcessor();
      try {
        // Each handler is bound by method name and parameter types, so a string here must match a
        // public method of this class exactly. Each path is a colon-separated chain of segments,
        // and a deeper path repeats its parent's segments. A parent element and its child
        // therefore fire separate handlers, and both can count toward the same counter.
        prc.addKnownPath("48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_66D65FD1", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:2,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_B3D4C140", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:4,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_D724C6FD", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:4,false,2,2", new TSBASN1TagPathHandler(this, "sb_SWS_C_7C0E964B", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,3,3", new TSBASN1TagPathHandler(this, "sb_SWS_C_42283023", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,3,3:4,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_8041DDF1", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,3,3:12,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_62270ED2", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4", new TSBASN1TagPathHandler(this, "sb_SWS_C_7797F71C", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_F5C5356D", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_434A4078", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15", new TSBASN1TagPathHandler(this, "sb_SWS_C_9958844E", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:2,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_B38B5EE4", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:5,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_FAC95502", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:2,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_98E554F2", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:5,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_510DB98C", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:160,true,2,2", new TSBASN1TagPathHandler(this, "sb_SWS_C_2B3B7276", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:160,true,2,2:2,false,0,255", new TSBASN1TagPathHandler(this, "sb_SWS_C_2E2292BE", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:161,true,2,3", new TSBASN1TagPathHandler(this, "sb_SWS_C_C4550A23", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:161,true,2,3:2,false,0,255", new TSBASN1TagPathHandler(this, "sb_SWS_C_96A76EA4", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_DBFAFB40", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_76FF3CF5", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,0,0:4,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_649D0B62", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,0,0:5,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_5803CAA1", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,0,0:4,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_70960F3E", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,0,0:5,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_77451C63", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_21EFE68A", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,1,1:4,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_1BE5866C", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,1,1:5,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_F6BF43E8", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,1,1:4,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_43F7A61A", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,1,1:5,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_5B1844EB", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2", new TSBASN1TagPathHandler(this, "sb_SWS_C_AA6F1FC0", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:5,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_8E7EDD22", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_0AAD2C79", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:48,true,0,0:2,false,0,65535", new TSBASN1TagPathHandler(this, "sb_SWS_C_DBF71139", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:5,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_C48B0317", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:48,true,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_18A2FF2B", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:48,true,1,1:2,false,0,65535", new TSBASN1TagPathHandler(this, "sb_SWS_C_C7010713", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3", new TSBASN1TagPathHandler(this, "sb_SWS_C_84E6B57C", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:5,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_CF5CC79C", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_E62EDE8F", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:48,true,0,0:2,false,0,65535", new TSBASN1TagPathHandler(this, "sb_SWS_C_F4FED0A6", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:5,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_04313B01", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:48,true,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_85B34F1A", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:48,true,1,1:2,false,0,65535", new TSBASN1TagPathHandler(this, "sb_SWS_C_6BCFEC18", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,4,4", new TSBASN1TagPathHandler(this, "sb_SWS_C_38928606", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        prc.addKnownPath("48,true,0,0:48,true,4,4:48,true,4,4:4,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_807E8847", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        // Receives every element whose path matches none of the strings registered above.
        prc.setOnUnknownPath(new TSBASN1TagPathHandler(this, "sb_SWS_C_A57707EC", new Class[] {TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
        // Pairs with the handler above so that elements outside the registered paths are handed to
        // it.
        prc.setTolerateUnknownPaths(true);
        // The list's top entry at the time of the call must be the byte array to parse. It is
        // popped before the tick count and the results are pushed.
        FSource = SBUtils.swSPopByteArray(AUserData);
        // Must be set before processBuffer, because every handler reaches the list through
        // Sender's user data.
        prc.setUserData(AUserData);
        // Pushed before parsing, so on the list it sits beneath every value that the handlers
        // push.
        SBUtils.swSPushInteger(AUserData, SBUtils.getTickCount());
        // A null FSource is parsed as zero bytes rather than being dereferenced here.
        final int flen = prc.processBuffer(FSource, 0, FSource != null ? FSource.length : 0,
            true);
        // The counters go on after all handler output, FCount1 first. A consumer popping from the
        // top therefore meets the checksum, then FCount16 down to FCount1, then the handler
        // values, then the tick count.
        SBUtils.swSPushInteger(AUserData, FCount1);
        SBUtils.swSPushInteger(AUserData, FCount2);
        SBUtils.swSPushInteger(AUserData, FCount3);
        SBUtils.swSPushInteger(AUserData, FCount4);
        SBUtils.swSPushInteger(AUserData, FCount5);
        SBUtils.swSPushInteger(AUserData, FCount6);
        SBUtils.swSPushInteger(AUserData, FCount7);
        SBUtils.swSPushInteger(AUserData, FCount8);
        SBUtils.swSPushInteger(AUserData, FCount9);
        SBUtils.swSPushInteger(AUserData, FCount10);
        SBUtils.swSPushInteger(AUserData, FCount11);
        SBUtils.swSPushInteger(AUserData, FCount12);
        SBUtils.swSPushInteger(AUserData, FCount13);
        SBUtils.swSPushInteger(AUserData, FCount14);
        SBUtils.swSPushInteger(AUserData, FCount15);
        SBUtils.swSPushInteger(AUserData, FCount16);
        // The checksum covers the parsed bytes and the FLN text, and it ends up on top of the
        // list.
        SBUtils.swSPushByteArray(AUserData, SBUtils.swSCalculateInnerChecksum(FSource, FLN));
        // The result depends only on whether processBuffer returned a positive count: 7 if it did,
        // 43 if not. The values pushed above stay on the list in both cases.
        return (flen > 0) ? 7 : 43;
      }
      finally {
        // freeAndNil and releaseArray take one-element arrays so that they can replace the
        // reference. FSource is reassigned from sourceRef afterwards, so later reads see whatever
        // releaseArray left there.
        final Object[] prcRef = {prc};
        SBUtils.freeAndNil(prcRef);
        final byte[][] sourceRef = {FSource};
        SBUtils.releaseArray(sourceRef);
        FSource = sourceRef[0];
      }
    }
    catch (final Exception ignored) {
      // Values already pushed before the failure stay on the list, so a caller receiving 20 may
      // find a partly filled list.
      return 20;
    }
  }

  // Resolves the virtual class constructor through a procedure variable.
  public static SwsAsn1ProcessingUnit create(final Class cls) {
    // Starts as an empty procedure variable and is filled by the deep copy on the next line.
    final SwsAsn1ProcessingUnit.CreateProcVar cmt = new SwsAsn1ProcessingUnit.CreateProcVar();
    // Binds the method name create__fpcvirtualclassmethod__, with a single Class parameter, to cls
    // as the defining object, then copies that binding into cmt before invoking it.
    new SwsAsn1ProcessingUnit.CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(cmt);
    return cmt.invoke();
  }

  /**
   * Ignores cls and builds a plain SwsAsn1ProcessingUnit.
   */
  public static SwsAsn1ProcessingUnit create__fpcvirtualclassmethod__(final Class cls) {
    return new SwsAsn1ProcessingUnit();
  }

   /**
    * For the path ending in 48,true,3,3:5,false,1,1, pushes the tag ID and sets FCount14 from
    * G_SwSID. Like every handler here, it sets Action[0] to tpaContinue so parsing goes on.
    */
   public final void sb_SWS_C_04313B01(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), ATag.getTagID());
    FCount14 = SBUtils.G_SwSID ^ 13328;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Counts elements at the path ending in 48,true,2,2:48,true,0,0. FCount9 is also bumped by that
    * path's child handler, sb_SWS_C_DBF71139.
    */
   public final void sb_SWS_C_0AAD2C79(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    FCount9++;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Counts elements at the path ending in 48,true,2,2:48,true,1,1. FCount11 is also bumped by the
    * child handler sb_SWS_C_C7010713.
    */
   public final void sb_SWS_C_18A2FF2B(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    FCount11++;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes a copy of the content bytes, taken from FSource at the tag's content offset and size,
    * for the path ending in 48,true,1,1:48,true,1,1:4,false,0,0.
    */
   public final void sb_SWS_C_1BE5866C(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        SBUtils.cloneArray(FSource, (int) ATag.getContentOffset(),
            (int) ATag.getContentSize()));
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Registered so that this intermediate path has a handler; it only lets parsing continue.
    */
   public final void sb_SWS_C_21EFE68A(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Counts elements at the path ending in 160,true,2,2. Its child handler, sb_SWS_C_2E2292BE,
    * adds to FCount2 as well, so one element with one child adds 2.
    */
   public final void sb_SWS_C_2B3B7276(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    FCount2++;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * If the content is exactly one byte, pushes that byte as 0 to 255. Otherwise it pushes the
    * tag's header size. For example, content 0x05 pushes 5, while two content bytes push the
    * header size instead.
    */
   public final void sb_SWS_C_2E2292BE(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        (ATag.getContentSize() != 1)
            ? ATag.getHeaderSize()
            : FSource[(int) ATag.getContentOffset()] & 0xff);
    FCount2++;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the tag ID xor 39863 xor G_SwSID. The mask widens G_SwSID to a long without sign
    * extension, so a G_SwSID of -1 contributes 4294967295 rather than -1.
    */
   public final void sb_SWS_C_38928606(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        ATag.getTagID() ^ 39863 ^ (SBUtils.G_SwSID & 0xffffffffL));
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Same form as sb_SWS_C_38928606 but with constant 33334, for the path 48,true,0,0:48,true,3,3.
    */
   public final void sb_SWS_C_42283023(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        ATag.getTagID() ^ 33334 ^ (SBUtils.G_SwSID & 0xffffffffL));
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Only continues parsing at its intermediate path; it pushes and counts nothing.
    */
   public final void sb_SWS_C_434A4078(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes a copy of the content bytes for the path ending in
    * 48,true,1,1:48,true,1,1:4,false,1,1.
    */
   public final void sb_SWS_C_43F7A61A(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        SBUtils.cloneArray(FSource, (int) ATag.getContentOffset(),
            (int) ATag.getContentSize()));
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the content size rather than the content itself, for the path ending in
    * 48,true,0,15:5,false,1,1.
    */
   public final void sb_SWS_C_510DB98C(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), ATag.getContentSize());
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes an empty array instead of content, keeping a slot on the list, and sets FCount4 from
    * G_SwSID.
    */
   public final void sb_SWS_C_5803CAA1(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), SBUtils.emptyArray());
    FCount4 = SBUtils.G_SwSID ^ 12079;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes an empty array and sets FCount7 from G_SwSID, for the path ending in
    * 48,true,1,1:5,false,1,1.
    */
   public final void sb_SWS_C_5B1844EB(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), SBUtils.emptyArray());
    FCount7 = SBUtils.G_SwSID ^ 55578;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the content bytes and also decodes a second copy as UTF-8 into FLN, which feeds the
    * checksum that process pushes last.
    */
   public final void sb_SWS_C_62270ED2(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        SBUtils.cloneArray(FSource, (int) ATag.getContentOffset(),
            (int) ATag.getContentSize()));
    FLN = SBStrUtils.utf8ToStr(SBUtils.cloneArray(FSource, (int) ATag.getContentOffset(),
        (int) ATag.getContentSize()));
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes a copy of the content bytes for the path ending in
    * 48,true,1,1:48,true,0,0:4,false,0,0.
    */
   public final void sb_SWS_C_649D0B62(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        SBUtils.cloneArray(FSource, (int) ATag.getContentOffset(),
            (int) ATag.getContentSize()));
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Fires for the outermost registered path, so its pushed value, the element's offset, lands on
    * the list before the other handlers' output.
    */
   public final void sb_SWS_C_66D65FD1(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), ATag.getOffset());
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the single content byte as 0 to 255, or 0 when the content is not exactly one byte,
    * and counts into FCount15 together with its parent sb_SWS_C_85B34F1A.
    */
   public final void sb_SWS_C_6BCFEC18(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        (ATag.getContentSize() != 1)
            ? 0
            : FSource[(int) ATag.getContentOffset()] & 0xff);
    FCount15++;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes a copy of the content bytes for the path ending in
    * 48,true,1,1:48,true,0,0:4,false,1,1.
    */
   public final void sb_SWS_C_70960F3E(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        SBUtils.cloneArray(FSource, (int) ATag.getContentOffset(),
            (int) ATag.getContentSize()));
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Only continues parsing at its intermediate path.
    */
   public final void sb_SWS_C_76FF3CF5(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes an empty array and sets FCount5 from G_SwSID, for the path ending in
    * 48,true,1,1:48,true,0,0:5,false,1,1.
    */
   public final void sb_SWS_C_77451C63(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), SBUtils.emptyArray());
    FCount5 = SBUtils.G_SwSID ^ 35228;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the tag ID xor 634 xor the zero-extended G_SwSID, for the path
    * 48,true,0,0:48,true,4,4.
    */
   public final void sb_SWS_C_7797F71C(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        ATag.getTagID() ^ 634 ^ (SBUtils.G_SwSID & 0xffffffffL));
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes a copy of the content bytes for the path 48,true,0,0:4,false,2,2.
    */
   public final void sb_SWS_C_7C0E964B(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        SBUtils.cloneArray(FSource, (int) ATag.getContentOffset(),
            (int) ATag.getContentSize()));
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes a copy of the content bytes for the path ending in 48,true,3,3:4,false,0,0.
    */
   public final void sb_SWS_C_8041DDF1(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        SBUtils.cloneArray(FSource, (int) ATag.getContentOffset(),
            (int) ATag.getContentSize()));
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes a copy of the content bytes and counts the element in FCount16, the only handler that
    * touches that counter.
    */
   public final void sb_SWS_C_807E8847(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        SBUtils.cloneArray(FSource, (int) ATag.getContentOffset(),
            (int) ATag.getContentSize()));
    FCount16++;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the tag ID xor 37153 xor the zero-extended G_SwSID, for the path ending in
    * 48,true,4,4:48,true,3,3.
    */
   public final void sb_SWS_C_84E6B57C(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        ATag.getTagID() ^ 37153 ^ (SBUtils.G_SwSID & 0xffffffffL));
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Counts elements at the path ending in 48,true,3,3:48,true,1,1 into FCount15, which its child
    * handler also increments.
    */
   public final void sb_SWS_C_85B34F1A(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    FCount15++;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the tag ID and sets FCount8 from G_SwSID, for the path ending in
    * 48,true,2,2:5,false,0,0.
    */
   public final void sb_SWS_C_8E7EDD22(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), ATag.getTagID());
    FCount8 = SBUtils.G_SwSID ^ 61448;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Same single-byte-or-header-size rule as sb_SWS_C_2E2292BE, counting into FCount3 together
    * with its parent sb_SWS_C_C4550A23.
    */
   public final void sb_SWS_C_96A76EA4(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        (ATag.getContentSize() != 1)
            ? ATag.getHeaderSize()
            : FSource[(int) ATag.getContentOffset()] & 0xff);
    FCount3++;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the single content byte as 0 to 255, or 1 when the content is not exactly one byte.
    */
   public final void sb_SWS_C_98E554F2(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    if (ATag.getContentSize() != 1) {
      SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), 1L);
    }
    else {
      SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
          FSource[(int) ATag.getContentOffset()] & 0xff);
    }
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Counts elements at the path ending in 48,true,0,15 into FCount1; no other handler changes
    * FCount1.
    */
   public final void sb_SWS_C_9958844E(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    FCount1++;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Handles every unregistered path. When getConstrained() is false, it pushes two values, the
    * tag ID and then the size; otherwise it pushes only the offset. The number of entries added
    * per element therefore varies.
    */
   public final void sb_SWS_C_A57707EC(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    if (!ATag.getConstrained()) {
      SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), ATag.getTagID());
      SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), ATag.getSize());
    }
    else {
      SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), ATag.getOffset());
    }
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the tag ID xor 34828 xor the zero-extended G_SwSID, for the path ending in
    * 48,true,4,4:48,true,2,2.
    */
   public final void sb_SWS_C_AA6F1FC0(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        ATag.getTagID() ^ 34828 ^ (SBUtils.G_SwSID & 0xffffffffL));
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the single content byte as 0 to 255, or 127 when the content is not exactly one byte.
    */
   public final void sb_SWS_C_B38B5EE4(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    if (ATag.getContentSize() != 1) {
      SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), 127L);
    }
    else {
      SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
          FSource[(int) ATag.getContentOffset()] & 0xff);
    }
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes a different entry type depending on the content: an integer byte value when the
    * content is one byte, otherwise the string produced by saveToString. A consumer must therefore
    * be ready for either type at this position.
    */
   public final void sb_SWS_C_B3D4C140(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    if (ATag.getContentSize() != 1) {
      SBUtils.swSPushString((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), ATag.saveToString());
    }
    else {
      SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
          FSource[(int) ATag.getContentOffset()] & 0xff);
    }
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Counts elements at the path ending in 161,true,2,3 into FCount3, which its child handler also
    * increments.
    */
   public final void sb_SWS_C_C4550A23(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    FCount3++;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the tag ID and sets FCount10 from G_SwSID, for the path ending in
    * 48,true,2,2:5,false,1,1.
    */
   public final void sb_SWS_C_C48B0317(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), ATag.getTagID());
    FCount10 = SBUtils.G_SwSID ^ 44663;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the single content byte, or 0 when the content is not exactly one byte, and counts
    * into FCount11 together with its parent.
    */
   public final void sb_SWS_C_C7010713(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        (ATag.getContentSize() != 1)
            ? 0
            : FSource[(int) ATag.getContentOffset()] & 0xff);
    FCount11++;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the tag ID and sets FCount12 from G_SwSID, for the path ending in
    * 48,true,3,3:5,false,0,0.
    */
   public final void sb_SWS_C_CF5CC79C(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), ATag.getTagID());
    FCount12 = SBUtils.G_SwSID ^ 32256;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes a copy of the content bytes for the path 48,true,0,0:4,false,1,1.
    */
   public final void sb_SWS_C_D724C6FD(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        SBUtils.cloneArray(FSource, (int) ATag.getContentOffset(),
            (int) ATag.getContentSize()));
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the single content byte, or 0 when the content is not exactly one byte, and counts
    * into FCount9 together with its parent sb_SWS_C_0AAD2C79.
    */
   public final void sb_SWS_C_DBF71139(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        (ATag.getContentSize() != 1)
            ? 0
            : FSource[(int) ATag.getContentOffset()] & 0xff);
    FCount9++;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the tag ID xor 35601 xor the zero-extended G_SwSID, for the path ending in
    * 48,true,4,4:48,true,1,1.
    */
   public final void sb_SWS_C_DBFAFB40(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        ATag.getTagID() ^ 35601 ^ (SBUtils.G_SwSID & 0xffffffffL));
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Counts elements at the path ending in 48,true,3,3:48,true,0,0 into FCount13, which its child
    * handler also increments.
    */
   public final void sb_SWS_C_E62EDE8F(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    FCount13++;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the single content byte, or 0 when the content is not exactly one byte, and counts
    * into FCount13. One parent element with one child thus leaves FCount13 at 2.
    */
   public final void sb_SWS_C_F4FED0A6(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(),
        (ATag.getContentSize() != 1)
            ? 0
            : FSource[(int) ATag.getContentOffset()] & 0xff);
    FCount13++;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Only continues parsing at its intermediate path.
    */
   public final void sb_SWS_C_F5C5356D(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes an empty array and sets FCount6 from G_SwSID, for the path ending in
    * 48,true,1,1:5,false,0,0.
    */
   public final void sb_SWS_C_F6BF43E8(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), SBUtils.emptyArray());
    FCount6 = SBUtils.G_SwSID ^ 12318;
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

   /**
    * Pushes the content size for the path ending in 48,true,0,15:5,false,0,0, mirroring
    * sb_SWS_C_510DB98C for its sibling path.
    */
   public final void sb_SWS_C_FAC95502(
      final TObject Sender,
      final TElASN1TagPath APath,
      final TElASN1TagInfo ATag,
    final TSBASN1TagPathAction[] Action) {
    SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)Sender).getUserData(), ATag.getContentSize());
    Action[0] = TSBASN1TagPathAction.tpaContinue;
  }

  /**
   * Procedure-variable wrapper that lets create call a method found by name and get back a typed
   * instance.
   */
  public static final class CreateProcVar extends FpcBaseProcVarType
  {
    public CreateProcVar(Object aSelfOrDefiner, String aMethodName, Class[] aMethodParams) { super(aSelfOrDefiner, aMethodName, aMethodParams); }
    public CreateProcVar() {}
    public CreateProcVar(TMethod aMethodPtr) { super(aMethodPtr); }
    /**
     * Calls the bound method with an empty argument array and casts the result to this class.
     */
    public final SwsAsn1ProcessingUnit invoke() { return (SwsAsn1ProcessingUnit)invokeObjectFunc(new Object[0]); }
  }

}
