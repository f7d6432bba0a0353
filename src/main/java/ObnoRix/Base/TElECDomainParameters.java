/*
 * Holds one set of curve domain values: field, field type and curve codes, the byte arrays A, B,
 * N, P, X, Y, seed and OID, and the integers M, K1 to K4 and H. setCurve and setCurveOID fill them
 * all at once through setupCurveParameters, a table keyed by curve code; each setter fills one
 * value. Each table entry loads the field and P before the other elements, because those elements
 * take FP's length at call time. Under field type 24578 the M and K setters rebuild P through
 * updateP, and setP derives M and K1 to K4 back from P. check() tests ranges and non-empty arrays.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Every public setter changes this instance in place, and several have side effects on other
 * fields. setCurve loads a whole table entry. The M and K setters may rewrite FP. setP may rewrite
 * M and K1 to K4. The order of calls therefore decides the final state.
 */
public class TElECDomainParameters extends TObject
{
  /**
   * Field code. check() accepts 24832 to 24842, the same range that setField handles. setField
   * records the code only after its own work has finished.
   */
  protected int FField;
  /**
   * Field type code. reset() sets 24576, which check() rejects; check() accepts only 24577 and
   * 24578. 24578 is the value under which P is tied to M and K1 to K4, through updateP in one
   * direction and setP in the other.
   */
  protected int FFieldType;
  /**
   * Curve code. check() accepts 25088 to 25168 inclusive, the same span as cases 0 to 80 of
   * setupCurveParameters. For example, code 25101 is 25088 + 13 and selects case 13.
   */
  protected int FCurve;
  /**
   * setCurve and setCurveOID update this together with FCurve. reset() sets it from
   * SBUtils.emptyArray().
   */
  protected byte[] FCurveOID;
  /**
   * A, B, N, P, X and Y are the byte arrays that check() requires to be non-null and non-empty.
   * reset() gives each of them a new zero-length array.
   */
  protected byte[] FA;
  protected byte[] FB;
  protected byte[] FN;
  /**
   * FP's byte length is passed to every hexStrToFieldElement, setBOrderCofactor and setYAndSeed
   * call in setupCurveParameters. FP must therefore be settled before those calls in each table
   * entry. Under field type 24578 updateP derives it from FM and FK1 to FK4.
   */
  protected byte[] FP;
  protected byte[] FX;
  protected byte[] FY;
  /**
   * Neither check() nor reset() touches this field. A new instance therefore starts with null
   * here, and a seed from an earlier curve survives reset() and any table entry that sets Y
   * through setY.
   */
  protected byte[] FSeed;
  /**
   * FM and FK1 to FK4 are the integers that updateP feeds to SBECMath.setBinaryFieldK. When the
   * field type is 24578, setP refills them from P through SBECMath.getBinaryFieldK. setP zeroes
   * them when P is empty.
   */
  protected int FM;
  protected int FK1;
  protected int FK2;
  protected int FK3;
  protected int FK4;
  /**
   * No logic depends on FH here: getH reads it, setH writes it, assign copies it and reset zeroes
   * it.
   */
  protected int FH;
  
  /**
   * The body is empty, so the call to it from the static initializer at class load has no effect.
   */
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  /**
   * Passes each of the eight arrays to SBUtils.releaseArrays through a one-element holder, then
   * copies whatever each holder contains back into its field. After this call every array field
   * holds the value that releaseArrays left in its slot. super.Destroy() runs last, once all
   * fields are updated.
   */
  @Override
  public void Destroy()
  {
    // Each holder slot is first initialized by system.fpc_initialize_array_dynarr and then given
    // the field's current array. The same two steps repeat for B, P, N, X, Y, seed and OID.
    byte[][] aRef = new byte[1][];
    system.fpc_initialize_array_dynarr(aRef, 0);
    aRef[0] = FA;
    byte[][] bRef = new byte[1][];
    system.fpc_initialize_array_dynarr(bRef, 0);
    bRef[0] = FB;
    byte[][] pRef = new byte[1][];
    system.fpc_initialize_array_dynarr(pRef, 0);
    pRef[0] = FP;
    byte[][] nRef = new byte[1][];
    system.fpc_initialize_array_dynarr(nRef, 0);
    nRef[0] = FN;
    byte[][] xRef = new byte[1][];
    system.fpc_initialize_array_dynarr(xRef, 0);
    xRef[0] = FX;
    byte[][] yRef = new byte[1][];
    system.fpc_initialize_array_dynarr(yRef, 0);
    yRef[0] = FY;
    byte[][] seedRef = new byte[1][];
    system.fpc_initialize_array_dynarr(seedRef, 0);
    seedRef[0] = FSeed;
    byte[][] curveOIDRef = new byte[1][];
    system.fpc_initialize_array_dynarr(curveOIDRef, 0);
    curveOIDRef[0] = FCurveOID;
    // The order of holders in this call (A, B, P, N, X, Y, seed, OID) does not matter for the
    // write-back. Each holder is read back into its own field by name.
    SBUtils.releaseArrays(aRef, bRef, pRef, nRef, xRef, yRef, seedRef, curveOIDRef);
    // The write-back is needed because releaseArrays receives the holders, not the fields. Without
    // these assignments the fields would keep the references they held before the call.
    FA = aRef[0];
    FB = bRef[0];
    FP = pRef[0];
    FN = nRef[0];
    FX = xRef[0];
    FY = yRef[0];
    FSeed = seedRef[0];
    FCurveOID = curveOIDRef[0];
    // The superclass's Destroy runs only after the fields have been written back, so it sees the
    // values left by releaseArrays.
    super.Destroy();
  }
  
  /**
   * Overwrites every field of this instance with the values from parameters: the integers
   * directly, the eight arrays through SBUtils.cloneArray. It writes fields without calling the
   * setters, so neither updateP nor getBinaryFieldK runs, and P arrives together with the source's
   * own M and K1 to K4. A null argument raises NullPointerException at the first read, before any
   * field changes.
   */
  public final void assign(TElECDomainParameters parameters)
  {
    // Codes are copied as plain ints, so an out-of-range code in the source is taken as is; only
    // check() would reject it afterwards.
    FField = parameters.FField;
    FFieldType = parameters.FFieldType;
    FCurve = parameters.FCurve;
    // Arrays go through SBUtils.cloneArray instead of plain assignment, the same way every array
    // setter in this class stores its input.
    FCurveOID = SBUtils.cloneArray(parameters.FCurveOID);
    FA = SBUtils.cloneArray(parameters.FA);
    FB = SBUtils.cloneArray(parameters.FB);
    FN = SBUtils.cloneArray(parameters.FN);
    FP = SBUtils.cloneArray(parameters.FP);
    FX = SBUtils.cloneArray(parameters.FX);
    FY = SBUtils.cloneArray(parameters.FY);
    FSeed = SBUtils.cloneArray(parameters.FSeed);
    // M and K1 to K4 come from the source rather than being derived from the P just stored, so
    // they keep whatever pairing with P the source had.
    FM = parameters.FM;
    FK1 = parameters.FK1;
    FK2 = parameters.FK2;
    FK3 = parameters.FK3;
    FK4 = parameters.FK4;
    FH = parameters.FH;
  }
  
  /**
   * Returns true when the three codes lie in their accepted ranges and A, B, P, N, X and Y are
   * each non-empty. Only ranges and lengths are tested, so seed, OID, M, K1 to K4 and H are never
   * examined. Right after construction or reset() it returns false at the field type test, because
   * 24576 is not accepted.
   */
  public final boolean check()
  {
    // 25088 to 25168 covers cases 0 to 80 of setupCurveParameters. A code such as 25134 (case 46)
    // passes this test even though setupCurveParameters throws for it.
    if ((FCurve < 25088) || (FCurve > 25168)) {
      return false;
    }
    // Only 24577 and 24578 pass. 24576, the value that reset() and curve case 0 leave, fails here.
    if ((!(FFieldType == 24577)) && (!(FFieldType == 24578))) {
      return false;
    }
    // Same span as cases 0 to 10 of setField: 24832 + 10 = 24842 is the last accepted code.
    if ((FField < 24832) || (FField > 24842)) {
      return false;
    }
    // Each length test treats null as length 0, so a null array and a zero-length array both make
    // check() return false.
    if ((FA != null ? FA.length : 0) == 0) {
      return false;
    }
    if ((FB != null ? FB.length : 0) == 0) {
      return false;
    }
    if ((FP != null ? FP.length : 0) == 0) {
      return false;
    }
    if ((FN != null ? FN.length : 0) == 0) {
      return false;
    }
    if ((FX != null ? FX.length : 0) == 0) {
      return false;
    }
    if ((FY != null ? FY.length : 0) == 0) {
      return false;
    }
    return true;
  }
  
  /**
   * Each array getter returns the field's own reference, not a cloneArray result. Writing into the
   * returned array therefore changes this object's value, unlike the setters, which never keep the
   * caller's array reference directly.
   */
  public byte[] getA()
  {
    return FA;
  }
  
  public byte[] getB()
  {
    return FB;
  }
  
  public int getCurve()
  {
    return FCurve;
  }
  
  public byte[] getCurveOID()
  {
    return FCurveOID;
  }
  
  public int getField()
  {
    return FField;
  }
  
  /**
   * For field type 24578 the width is FM itself. For every other type it is SBUtils.bufferBitCount
   * over all of FP, with a null FP counted as length 0. Example: with type 24578 and FM = 113 the
   * result is 113, whatever bytes FP holds.
   */
  public final int getFieldBits()
  {
    // Any field type other than 24578 takes this branch, including the 24576 left by reset().
    if (FFieldType != 24578) {
      // For the zero-length FP left by reset() the length argument here is 0.
      return SBUtils.bufferBitCount(FP, 0, FP != null ? FP.length : 0);
    }
    // getM() is not final, so a subclass override of it changes this result as well.
    return getM();
  }
  
  public int getFieldType()
  {
    return FFieldType;
  }
  
  public int getH()
  {
    return FH;
  }
  
  public int getK1()
  {
    return FK1;
  }
  
  public int getK2()
  {
    return FK2;
  }
  
  public int getK3()
  {
    return FK3;
  }
  
  public int getK4()
  {
    return FK4;
  }
  
  public int getM()
  {
    return FM;
  }
  
  public byte[] getN()
  {
    return FN;
  }
  
  public byte[] getP()
  {
    return FP;
  }
  
  public byte[] getSeed()
  {
    return FSeed;
  }
  
  /**
   * Returns 0 when N is null or empty, and otherwise SBUtils.bufferBitCount over every byte of N.
   * N is read through getN(), which is not final, so an override of getN decides both the buffer
   * and its length.
   */
  public final int getSubgroupBits()
  {
    byte[] order = getN();
    // This guard keeps bufferBitCount from being called with a null or empty N; both of those
    // cases fall through and return 0.
    if ((order != null ? order.length : 0) > 0) {
      byte[] buffer = getN();
      byte[] lengthSource = getN();
      return SBUtils.bufferBitCount(buffer, 0, lengthSource != null ? lengthSource.length : 0);
    }
    return 0;
  }
  
  public byte[] getX()
  {
    return FX;
  }
  
  public byte[] getY()
  {
    return FY;
  }
  
  /**
   * Delegates to reset(). A new instance therefore has field 24832, field type 24576, curve 25088,
   * empty arrays and zero integers, while FSeed keeps Java's default of null.
   */
  public TElECDomainParameters()
  {
    reset();
  }
  
  /**
   * Restores the field, type and curve codes that case 0 of setupCurveParameters also produces,
   * and empty arrays for OID, A, B, N, P, X and Y. It assigns fields directly, so no updateP runs,
   * and it leaves FSeed untouched. After reset() check() returns false.
   */
  public final void reset()
  {
    // These three codes match case 0 of setupCurveParameters, where curve 25088 leads to
    // setField(24832), setFieldType(24576) and an empty P.
    FField = 24832;
    FFieldType = 24576;
    FCurve = 25088;
    FCurveOID = SBUtils.emptyArray();
    FA = new byte[0];
    FB = new byte[0];
    FN = new byte[0];
    FP = new byte[0];
    FX = new byte[0];
    FY = new byte[0];
    // The integers are zeroed through the fields rather than through setM or setK1, so updateP is
    // not called; with type 24576 it would not run anyway.
    FM = 0;
    FK1 = 0;
    FK2 = 0;
    FK3 = 0;
    FK4 = 0;
    FH = 0;
  }
  
  /**
   * Stores value through SBUtils.cloneArray with no length or range check. setupCurveParameters
   * builds the argument with hexStrToFieldElement, passing FP's current length.
   */
  public final void setA(byte[] value)
  {
    FA = SBUtils.cloneArray(value);
  }
  
  /**
   * Works like setA. setupCurveParameters never calls this setter directly; its B strings go to
   * ECCurveBSetter.setBOrderCofactor instead.
   */
  public final void setB(byte[] value)
  {
    FB = SBUtils.cloneArray(value);
  }
  
  /**
   * Stores the code, looks up its OID with SBECCommon.getOIDByCurve and then loads the table
   * entry. Both fields are written before setupCurveParameters runs. An unknown code that makes it
   * throw EElECError therefore leaves FCurve and FCurveOID holding the new values while every
   * other field is as it was.
   */
  public final void setCurve(int curve)
  {
    FCurve = curve;
    // setupCurveParameters itself never writes FCurveOID, so the value looked up here stays once
    // the entry is loaded.
    FCurveOID = SBECCommon.getOIDByCurve(curve);
    // Passing FCurve instead of the argument makes no difference, since both hold the same code at
    // this point.
    setupCurveParameters(FCurve);
  }
  
  /**
   * Maps the OID to a curve code with SBECCommon.getCurveByOID, stores the caller's OID through
   * SBUtils.cloneArray, and loads the table entry for the looked-up code. FCurveOID holds the
   * caller's bytes, not a lookup by code as in setCurve.
   */
  public final void setCurveOID(byte[] oid)
  {
    FCurve = SBECCommon.getCurveByOID(oid);
    // The OID is stored even when the looked-up code has no table entry. In that case the next
    // call throws with FCurve and FCurveOID already changed.
    FCurveOID = SBUtils.cloneArray(oid);
    setupCurveParameters(FCurve);
  }
  
  /**
   * Maps codes 24832 to 24842 onto switch cases 0 to 10 by subtracting 24832. Case 0 only records
   * the code. Cases 1 to 10 first hand a field type and a hex string to
   * ECFieldTypeSetter.setFieldTypeAndP. Example: setField(24835) runs case 3 and then stores
   * 24835.
   */
  public final void setField(int field)
  {
    // Example: 24840 - 24832 = 8, which selects case 8. Any value below 24832 gives a negative
    // index and reaches the default branch.
    switch (field - 24832)
    {
    // Case 0 (24832) leaves the field type and P as they were. That is why setupCurveParameters
    // follows setField(24832) with its own calls for the type and P.
    case 0: 
      break;
    case 1: 
      // Cases 1 to 5 pass type 24577 and cases 6 to 10 pass 24578, the type under which the M and
      // K setters later rebuild P.
      ECFieldTypeSetter.setFieldTypeAndP(this, 24577, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFF", false, 0);
      break;
    case 2: 
      ECFieldTypeSetter.setFieldTypeAndP(this, 24577, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF000000000000000000000001", false, 0);
      break;
    case 3: 
      ECFieldTypeSetter.setFieldTypeAndP(this, 24577, "FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF", false, 0);
      break;
    case 4: 
      ECFieldTypeSetter.setFieldTypeAndP(this, 24577, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFF", false, 0);
      break;
    case 5: 
      ECFieldTypeSetter.setFieldTypeAndP(this, 24577, "1FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF", false, 0);
      break;
    case 6: 
      ECFieldTypeSetter.setFieldTypeAndP(this, 24578, "0800000000000000000000000000000000000000C9", false, 0);
      break;
    case 7: 
      ECFieldTypeSetter.setFieldTypeAndP(this, 24578, "020000000000000000000000000000000000000004000000000000000001", false, 0);
      break;
    case 8: 
      ECFieldTypeSetter.setFieldTypeAndP(this, 24578, "0800000000000000000000000000000000000000000000000000000000000000000010A1", false, 0);
      break;
    case 9: 
      ECFieldTypeSetter.setFieldTypeAndP(this, 24578, "02000000000000000000000000000000000000000000000000000000000000000000000000000000008000000000000000000001", false, 0);
      break;
    case 10: 
      ECFieldTypeSetter.setFieldTypeAndP(this, 24578, "080000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000425", false, 0);
      break;
    default: 
      // Thrown before the assignment below, so FField is unchanged for any code outside 24832 to
      // 24842.
      throw new EElECError("Unknown curve");
    }
    // Recorded only after setFieldTypeAndP has returned, so an exception from that call also
    // leaves the old field code in place.
    FField = field;
  }
  
  /**
   * Rebuilds FP from FM and FK1 to FK4. SBECMath.setBinaryFieldK fills a temporary TLInt, and FP
   * is sized at four bytes per unit of its Length. SBUtils.lIntToPointerTrunc then writes the
   * number and reports a size, and FP is set to that size. The M and K setters call this only when
   * the field type is 24578.
   */
  public final void updateP()
  {
    // lCreate returns the new TLInt through a one-element array, the same holder pattern used for
    // every by-reference argument in this method.
    TLInt[] created = new TLInt[1];
    SBMath.lCreate(created);
    TLInt value = created[0];
    try
    {
      // The TLInt is wrapped so setBinaryFieldK can replace it. The local is refreshed from the
      // holder right after the call.
      TLInt[] target = { value };
      SBECMath.setBinaryFieldK(target, FM, FK1, FK2, FK3, FK4);
      // The finally block destroys whatever value holds at that moment. That is the object
      // setBinaryFieldK left if the call returned, and the one lCreate made if it threw.
      value = target[0];
      // Shifting Length left by 2 multiplies by four. For example, a Length of 5 gives a 20-byte
      // FP for lIntToPointerTrunc to write into.
      FP = ((byte[])system.fpc_setlength_dynarr_generic(FP, new byte[value.Length << 2], false, true));
      // size repeats the byte count just allocated, 4 × value.Length, and is what
      // lIntToPointerTrunc receives as the available room.
      int size = value.Length << 2;
      byte[][] buffer = new byte[1][];
      system.fpc_initialize_array_dynarr(buffer, 0);
      // FP goes into a holder because lIntToPointerTrunc may replace the array it writes to. The
      // field is read back from the holder right after the call.
      buffer[0] = FP;
      // sizeRef carries the buffer size into the call and the size that lIntToPointerTrunc reports
      // back out. The final resize uses that output.
      int[] sizeRef = { size };
      SBUtils.lIntToPointerTrunc(value, buffer, sizeRef);
      FP = buffer[0];
      // Setting FP's length to the reported size matters because every hexStrToFieldElement call
      // in setupCurveParameters reads FP.length as its size argument.
      FP = ((byte[])system.fpc_setlength_dynarr_generic(FP, new byte[sizeRef[0]], false, true));
    }
    finally
    {
      // Runs even when setBinaryFieldK or lIntToPointerTrunc throws, so the temporary TLInt is
      // passed to lDestroy on every path out of this method.
      SBMath.lDestroy(new TLInt[] { value });
    }
  }
  
  // Loads the predefined domain parameters of the given curve
  public final void setupCurveParameters(int curve)
  {
    // The code minus 25088 picks a case from 0 to 80. Cases 46, 47, 52 and 53 are absent; they,
    // like any value outside that span, throw EElECError from the default branch before any field
    // changes. Each case replaces only the values it sets, so fields it skips keep what an earlier
    // curve or setter left.
    switch (curve - 25088)
    {
    // Case 0 (code 25088) gives field 24832, field type 24576 and an empty P. It does not touch A,
    // B, N, X or Y, so they keep whatever an earlier curve loaded, but check() still fails on the
    // field type.
    case 0: 
      setField(24832);
      setFieldType(24576);
      FP = new byte[0];
      break;
    // Cases 1 to 8, 10 and 12 share this pattern. setField(24832) changes only the code, so the
    // type and P come from setFieldTypeAndP. A follows, then B, N and a trailing integer through
    // setBOrderCofactor, then X, and finally Y with or without a seed.
    case 1: 
      setField(24832);
      ECFieldTypeSetter.setFieldTypeAndP(this, 24577, "DB7C2ABF62E35E668076BEAD208B", false, 0);
      // FP's length is read here, after setFieldTypeAndP has run, so hexStrToFieldElement receives
      // the length of the P just loaded. Placing this call earlier would hand it the previous
      // curve's P length.
      setA(SBECCommon.hexStrToFieldElement("DB7C2ABF62E35E668076BEAD2088", false, FP != null ? FP.length : 0));
      // B and N travel together in one call that also takes FP's length. Like A, they can be built
      // only once P is in place.
      ECCurveBSetter.setBOrderCofactor("659EF8BA043916EEDE8911702B22", false, FP != null ? FP.length : 0, this, "DB7C2ABF62E35E7628DFAC6561C5", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("09487239995A5EE76B55F9C2F098", false, FP != null ? FP.length : 0));
      // Y and a seed string go together to setYAndSeed. Y gets FP's length, while the seed string
      // is paired with 0, as is the P string given to setFieldTypeAndP.
      ECBasePointSetter.setYAndSeed("A89CE5AF8724C0A23E0E0FF77500", false, FP != null ? FP.length : 0, this, "00F50B028E4D696E676875615175290472783FB1", false, 0);
      break;
    case 2: 
      setField(24832);
      ECFieldTypeSetter.setFieldTypeAndP(this, 24577, "DB7C2ABF62E35E668076BEAD208B", false, 0);
      setA(SBECCommon.hexStrToFieldElement("6127C24C05F38A0AAAF65C0EF02C", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("51DEF1815DB5ED74FCC34C85D709", false, FP != null ? FP.length : 0, this, "36DF0AAFD8B8D7597CA10520D04B", false, 0, 4);
      setX(SBECCommon.hexStrToFieldElement("4BA30AB5E892B4E1649DD0928643", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("ADCD46F5882E3747DEF36E956E97", false, FP != null ? FP.length : 0, this, "002757A1114D696E6768756151755316C05E0BD4", false, 0);
      break;
    case 3: 
      setField(24832);
      ECFieldTypeSetter.setFieldTypeAndP(this, 24577, "FFFFFFFDFFFFFFFFFFFFFFFFFFFFFFFF", false, 0);
      setA(SBECCommon.hexStrToFieldElement("FFFFFFFDFFFFFFFFFFFFFFFFFFFFFFFC", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("E87579C11079F43DD824993C2CEE5ED3", false, FP != null ? FP.length : 0, this, "FFFFFFFE0000000075A30D1B9038A115", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("161FF7528B899B2D0C28607CA52C5B86", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("CF5AC8395BAFEB13C02DA292DDED7A83", false, FP != null ? FP.length : 0, this, "000E0D4D696E6768756151750CC03A4473D03679", false, 0);
      break;
    case 4: 
      setField(24832);
      ECFieldTypeSetter.setFieldTypeAndP(this, 24577, "FFFFFFFDFFFFFFFFFFFFFFFFFFFFFFFF", false, 0);
      setA(SBECCommon.hexStrToFieldElement("D6031998D1B3BBFEBF59CC9BBFF9AEE1", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("5EEEFCA380D02919DC2C6558BB6D8A5D", false, FP != null ? FP.length : 0, this, "3FFFFFFF7FFFFFFFBE0024720613B5A3", false, 0, 4);
      setX(SBECCommon.hexStrToFieldElement("7B6AA5D85E572983E6FB32A7CDEBC140", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("27B6916A894D3AEE7106FE805FC34B44", false, FP != null ? FP.length : 0, this, "004D696E67687561517512D8F03431FCE63B88F4", false, 0);
      break;
    case 5: 
      setField(24832);
      ECFieldTypeSetter.setFieldTypeAndP(this, 24577, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFAC73", false, 0);
      // Cases 5, 8, 10 and 12 pass one-byte hex strings for A and B and set Y through setY. They
      // supply no seed, so FSeed keeps its previous value.
      setA(SBECCommon.hexStrToFieldElement("00", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("07", false, FP != null ? FP.length : 0, this, "0100000000000000000001B8FA16DFAB9ACA16B6B3", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("3B4C382CE37AA192A4019E763036F4F5DD4D7EBB", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("938CF935318FDCED6BC28286531733C3F03C4FEE", false, FP != null ? FP.length : 0));
      break;
    case 6: 
      setField(24832);
      ECFieldTypeSetter.setFieldTypeAndP(this, 24577, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF7FFFFFFF", false, 0);
      setA(SBECCommon.hexStrToFieldElement("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF7FFFFFFC", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("1C97BEFC54BD7A8B65ACF89F81D4D4ADC565FA45", false, FP != null ? FP.length : 0, this, "0100000000000000000001F4C8F927AED3CA752257", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("4A96B5688EF573284664698968C38BB913CBFC82", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("23A628553168947D59DCC912042351377AC5FB32", false, FP != null ? FP.length : 0, this, "1053CDE42C14D696E67687561517533BF3F83345", false, 0);
      break;
    case 7: 
      setField(24832);
      ECFieldTypeSetter.setFieldTypeAndP(this, 24577, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFAC73", false, 0);
      setA(SBECCommon.hexStrToFieldElement("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFAC70", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("B4E134D3FB59EB8BAB57274904664D5AF50388BA", false, FP != null ? FP.length : 0, this, "0100000000000000000000351EE786A818F3A1A16B", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("52DCB034293A117E1F4FF11B30F7199D3144CE6D", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("FEAFFEF2E331F296E071FA0DF9982CFEA7D43F2E", false, FP != null ? FP.length : 0, this, "B99B99B099B323E02709A4D696E6768756151751", false, 0);
      break;
    case 8: 
      setField(24832);
      ECFieldTypeSetter.setFieldTypeAndP(this, 24577, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFEE37", false, 0);
      setA(SBECCommon.hexStrToFieldElement("00", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("03", false, FP != null ? FP.length : 0, this, "FFFFFFFFFFFFFFFFFFFFFFFE26F2FC170F69466A74DEFD8D", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("DB4FF10EC057E9AE26B07D0280B7F4341DA5D1B1EAE06C7D", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("9B2F2F6D9C5628A7844163D015BE86344082AA88D95E2F9D", false, FP != null ? FP.length : 0));
      break;
    case 9: 
      // setField with 24833 to 24837 (cases 9, 11, 13, 14 and 15) runs a branch of setField that
      // calls setFieldTypeAndP itself. These cases therefore go straight to A, with FP already
      // set.
      setField(24833);
      setA(SBECCommon.hexStrToFieldElement("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFC", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("64210519E59C80E70FA7E9AB72243049FEB8DEECC146B9B1", false, FP != null ? FP.length : 0, this, "FFFFFFFFFFFFFFFFFFFFFFFF99DEF836146BC9B1B4D22831", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("188DA80EB03090F67CBF20EB43A18800F4FF0AFD82FF1012", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("07192B95FFC8DA78631011ED6B24CDD573F977A11E794811", false, FP != null ? FP.length : 0, this, "3045AE6FC8422F64ED579528D38120EAE12196D5", false, 0);
      break;
    case 10: 
      setField(24832);
      ECFieldTypeSetter.setFieldTypeAndP(this, 24577, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFE56D", false, 0);
      setA(SBECCommon.hexStrToFieldElement("00", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("05", false, FP != null ? FP.length : 0, this, "010000000000000000000000000001DCE8D2EC6184CAF0A971769FB1F7", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("A1455B334DF099DF30FC28A169A467E9E47075A90F7E650EB6B7A45C", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("7E089FED7FBA344282CAFBD6F7E319F7C0B0BD59E2CA4BDB556D61A5", false, FP != null ? FP.length : 0));
      break;
    case 11: 
      setField(24834);
      setA(SBECCommon.hexStrToFieldElement("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFE", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("B4050A850C04B3ABF54132565044B0B7D7BFD8BA270B39432355FFB4", false, FP != null ? FP.length : 0, this, "FFFFFFFFFFFFFFFFFFFFFFFFFFFF16A2E0B8F03E13DD29455C5C2A3D", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("B70E0CBD6BB4BF7F321390B94A03C1D356C21122343280D6115C1D21", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("BD376388B5F723FB4C22DFE6CD4375A05A07476444D5819985007E34", false, FP != null ? FP.length : 0, this, "BD71344799D5C7FCDC45B59FA3B9AB8F6A948BC5", false, 0);
      break;
    case 12: 
      setField(24832);
      ECFieldTypeSetter.setFieldTypeAndP(this, 24577, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFC2F", false, 0);
      setA(SBECCommon.hexStrToFieldElement("00", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("07", false, FP != null ? FP.length : 0, this, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEBAAEDCE6AF48A03BBFD25E8CD0364141", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("79BE667EF9DCBBAC55A06295CE870B07029BFCDB2DCE28D959F2815B16F81798", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("483ADA7726A3C4655DA4FBFC0E1108A8FD17B448A68554199C47D08FFB10D4B8", false, FP != null ? FP.length : 0));
      break;
    case 13: 
      setField(24835);
      setA(SBECCommon.hexStrToFieldElement("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFC", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("5AC635D8AA3A93E7B3EBBD55769886BC651D06B0CC53B0F63BCE3C3E27D2604B", false, FP != null ? FP.length : 0, this, "FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("6B17D1F2E12C4247F8BCE6E563A440F277037D812DEB33A0F4A13945D898C296", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("4FE342E2FE1A7F9B8EE7EB4A7C0F9E162BCE33576B315ECECBB6406837BF51F5", false, FP != null ? FP.length : 0, this, "C49D360886E704936A6678E1139D26B7819F7E90", false, 0);
      break;
    case 14: 
      setField(24836);
      setA(SBECCommon.hexStrToFieldElement("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFC", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("B3312FA7E23EE7E4988E056BE3F82D19181D9C6EFE8141120314088F5013875AC656398D8A2ED19D2A85C8EDD3EC2AEF", false, FP != null ? FP.length : 0, this, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFC7634D81F4372DDF581A0DB248B0A77AECEC196ACCC52973", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("AA87CA22BE8B05378EB1C71EF320AD746E1D3B628BA79B9859F741E082542A385502F25DBF55296C3A545E3872760AB7", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("3617DE4A96262C6F5D9E98BF9292DC29F8F41DBD289A147CE9DA3113B5F0B8C00A60B1CE1D7E819D7A431D7C90EA0E5F", false, FP != null ? FP.length : 0, this, "A335926AA319A27A1D00896A6773A4827ACDAC73", false, 0);
      break;
    case 15: 
      setField(24837);
      setA(SBECCommon.hexStrToFieldElement("1FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFC", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("051953EB9618E1C9A1F929A21A0B68540EEA2DA725B99B315F3B8B489918EF109E156193951EC7E937B1652C0BD3BB1BF073573DF883D2C34F1EF451FD46B503F00", false, FP != null ? FP.length : 0, this, "1FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFA51868783BF2F966B7FCC0148F709A5D03BB5C9B8899C47AEBB6FB71E91386409", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("0C6858E06B70404E9CD9E3ECB662395B4429C648139053FB521F828AF606B4D3DBAA14B5E77EFE75928FE1DC127A2FFA8DE3348B3C1856A429BF97E7E31C2E5BD66", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("11839296A789A3BC0045C8A5FB42C7D1BD998F54449579B446817AFBD17273E662C97EE72995EF42640C550B9013FAD0761353C7086A272C24088BE94769FD16650", false, FP != null ? FP.length : 0, this, "D09E8800291CB85396CC6717393284AAA0DA64BA", false, 0);
      break;
    case 16: 
      // Cases that begin with ECBinaryFieldSetter.setBinaryField pass 24578, field code 24832 and
      // two integers, here 113 and 9. The setK2 and setK3 calls that follow each run updateP,
      // rewriting FP, whenever the field type is already 24578. FP's length is thus settled before
      // A is built.
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 113, 9);
      // setK2(0) and setK3(0) pass the value >= 0 guard, so they do overwrite FK2 and FK3 with 0
      // rather than keeping older values.
      setK2(0);
      setK3(0);
      setA(SBECCommon.hexStrToFieldElement("003088250CA6E7C7FE649CE85820F7", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("00E8BEE4D3E2260744188BE0E9C723", false, FP != null ? FP.length : 0, this, "0100000000000000D9CCEC8A39E56F", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("009D73616F35F4AB1407D73562C10F", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("00A52830277958EE84D1315ED31886", false, FP != null ? FP.length : 0, this, "10E723AB14D696E6768756151756FEBF8FCB49A9", false, 0);
      break;
    case 17: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 113, 9);
      setK2(0);
      setK3(0);
      setA(SBECCommon.hexStrToFieldElement("00689918DBEC7E5A0DD6DFC0AA55C7", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("0095E9A9EC9B297BD4BF36E059184F", false, FP != null ? FP.length : 0, this, "010000000000000108789B2496AF93", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("01A57A6A7B26CA5EF52FCDB8164797", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("00B3ADC94ED1FE674C06E695BABA1D", false, FP != null ? FP.length : 0, this, "10C0FB15760860DEF1EEF4D696E676875615175D", false, 0);
      break;
    case 18: 
      // Here K2 and K3 are 3 and 8. With field type 24578, updateP runs once for setK2(3) and
      // again for setK3(8). Only the FP left by the second run is used for A, X and Y.
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 131, 2);
      setK2(3);
      setK3(8);
      setA(SBECCommon.hexStrToFieldElement("07A11B09A76B562144418FF3FF8C2570B8", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("0217C05610884B63B9C6C7291678F9D341", false, FP != null ? FP.length : 0, this, "0400000000000000023123953A9464B54D", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("0081BAF91FDF9833C40F9C181343638399", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("078C6E7EA38C001F73C8134B1B4EF9E150", false, FP != null ? FP.length : 0, this, "4D696E676875615175985BD3ADBADA21B43A97E2", false, 0);
      break;
    case 19: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 131, 2);
      setK2(3);
      setK3(8);
      setA(SBECCommon.hexStrToFieldElement("03E5A88919D7CAFCBF415F07C2176573B2", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("04B8266A46C55657AC734CE38F018F2192", false, FP != null ? FP.length : 0, this, "0400000000000000016954A233049BA98F", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("0356DCD8F2F95031AD652D23951BB366A8", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("0648F06D867940A5366D9E265DE9EB240F", false, FP != null ? FP.length : 0, this, "985BD3ADBAD4D696E676875615175A21B43A97E3", false, 0);
      break;
    // Cases 20 to 22, 25, 26 and 28 to 33 rely on setField with 24838 to 24842. Those branches
    // pass type 24578 to setFieldTypeAndP, so P comes from setField's own table and no K setter is
    // called.
    case 20: 
      setField(24838);
      setA(SBECCommon.hexStrToFieldElement("01", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("01", false, FP != null ? FP.length : 0, this, "04000000000000000000020108A2E0CC0D99F8A5EF", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("02FE13C0537BBC11ACAA07D793DE4E6D5E5C94EEE8", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("0289070FB05D38FF58321F2E800536D538CCDAA3D9", false, FP != null ? FP.length : 0));
      break;
    case 21: 
      setField(24838);
      setA(SBECCommon.hexStrToFieldElement("07B6882CAAEFA84F9554FF8428BD88E246D2782AE2", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("0713612DCDDCB40AAB946BDA29CA91F73AF958AFD9", false, FP != null ? FP.length : 0, this, "03FFFFFFFFFFFFFFFFFFFF48AAB689C29CA710279B", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("0369979697AB43897789566789567F787A7876A654", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("00435EDB42EFAFB2989D51FEFCE3C80988F41FF883", false, FP != null ? FP.length : 0, this, "24B7B137C8A14D696E6768756151756FD0DA2E5C", false, 0);
      break;
    case 22: 
      setField(24838);
      setA(SBECCommon.hexStrToFieldElement("01", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("020A601907B8C953CA1481EB10512F78744A3205FD", false, FP != null ? FP.length : 0, this, "040000000000000000000292FE77E70C12A4234C33", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("03F0EBA16286A2D57EA0991168D4994637E8343E36", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("D51FBC6C71A0094FA2CDD545B11C5C0C797324F1", false, FP != null ? FP.length : 0, this, "85E25BFE5C86226CDB12016F7553F9D0E693A268", false, 0);
      break;
    case 23: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 193, 15);
      setK2(0);
      setK3(0);
      setA(SBECCommon.hexStrToFieldElement("0017858FEB7A98975169E171F77B4087DE098AC8A911DF7B01", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("00FDFB49BFE6C3A89FACADAA7A1E5BBC7CC1C2E5D831478814", false, FP != null ? FP.length : 0, this, "01000000000000000000000000C7F34A778F443ACC920EBA49", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("01F481BC5F0FF84A74AD6CDF6FDEF4BF6179625372D8C0C5E1", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("0025E399F2903712CCF3EA9E3A1AD17FB0B3201B6AF7CE1B05", false, FP != null ? FP.length : 0, this, "103FAEC74D696E676875615175777FC5B191EF30", false, 0);
      break;
    case 24: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 193, 15);
      setK2(0);
      setK3(0);
      setA(SBECCommon.hexStrToFieldElement("0163F35A5137C2CE3EA6ED8667190B0BC43ECD69977702709B", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("00C9BB9E8927D4D64C377E2AB2856A5B16E3EFB7F61D4316AE", false, FP != null ? FP.length : 0, this, "010000000000000000000000015AAB561B005413CCD4EE99D5", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("00D9B67D192E0367C803F39E1A7E82CA14A651350AAE617E8F", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("01CE94335607C304AC29E7DEFBD9CA01F596F927224CDECF6C", false, FP != null ? FP.length : 0, this, "10B7B4D696E676875615175137C8A16FD0DA2211", false, 0);
      break;
    case 25: 
      setField(24839);
      setA(SBECCommon.hexStrToFieldElement("00", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("01", false, FP != null ? FP.length : 0, this, "8000000000000000000000000000069D5BB915BCD46EFB1AD5F173ABDF", false, 0, 4);
      setX(SBECCommon.hexStrToFieldElement("017232BA853A7E731AF129F22FF4149563A419C26BF50A4C9D6EEFAD6126", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("01DB537DECE819B7F70F555A67C427A8CD9BF18AEB9B56E0C11056FAE6A3", false, FP != null ? FP.length : 0));
      break;
    case 26: 
      setField(24839);
      setA(SBECCommon.hexStrToFieldElement("01", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("66647EDE6C332C7F8C0923BB58213B333B20E9CE4281FE115F7D8F90AD", false, FP != null ? FP.length : 0, this, "01000000000000000000000000000013E974E72F8A6922031D2603CFE0D7", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("FAC9DFCBAC8313BB2139F1BB755FEF65BC391F8B36F8F8EB7371FD558B", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("01006A08A41903350678E58528BEBF8A0BEFF867A7CA36716F7E01F81052", false, FP != null ? FP.length : 0, this, "74D59FF07F6B413D0EA14B344B20A2DB049B50C3", false, 0);
      break;
    case 27: 
      // Unlike the cases around it, case 27 sets up its field through setBinaryField with 239 and
      // 158 rather than through setField. Its K2 and K3 are then zeroed like those of cases 16 to
      // 19.
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 239, 158);
      setK2(0);
      setK3(0);
      setA(SBECCommon.hexStrToFieldElement("00", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("01", false, FP != null ? FP.length : 0, this, "2000000000000000000000000000005A79FEC67CB6E91F1C1DA800E478A5", false, 0, 4);
      setX(SBECCommon.hexStrToFieldElement("29A0B6A887A983E9730988A68727A8B2D126C44CC2CC7B2A6555193035DC", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("76310804F12E549BDB011C103089E73510ACB275FC312A5DC6B76553F0CA", false, FP != null ? FP.length : 0));
      break;
    case 28: 
      setField(24840);
      setA(SBECCommon.hexStrToFieldElement("00", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("01", false, FP != null ? FP.length : 0, this, "01FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFE9AE2ED07577265DFF7F94451E061E163C61", false, 0, 4);
      setX(SBECCommon.hexStrToFieldElement("0503213F78CA44883F1A3B8162F188E553CD265F23C1567A16876913B0C2AC2458492836", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("01CCDA380F1C9E318D90F95D07E5426FE87E45C0E8184698E45962364E34116177DD2259", false, FP != null ? FP.length : 0));
      break;
    case 29: 
      setField(24840);
      setA(SBECCommon.hexStrToFieldElement("01", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("027B680AC8B8596DA5A4AF8A19A0303FCA97FD7645309FA2A581485AF6263E313B79A2F5", false, FP != null ? FP.length : 0, this, "03FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEF90399660FC938A90165B042A7CEFADB307", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("05F939258DB7DD90E1934F8C70B0DFEC2EED25B8557EAC9C80E2E198F8CDBECD86B12053", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("03676854FE24141CB98FE6D4B20D02B4516FF702350EDDB0826779C813F0DF45BE8112F4", false, FP != null ? FP.length : 0, this, "77E2B07370EB0F832A6DD5B62DFC88CD06BB84BE", false, 0);
      break;
    case 30: 
      setField(24841);
      setA(SBECCommon.hexStrToFieldElement("00", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("01", false, FP != null ? FP.length : 0, this, "007FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFE5F83B2D4EA20400EC4557D5ED3E3E7CA5B4B5C83B8E01E5FCF", false, 0, 4);
      setX(SBECCommon.hexStrToFieldElement("0060F05F658F49C1AD3AB1890F7184210EFD0987E307C84C27ACCFB8F9F67CC2C460189EB5AAAA62EE222EB1B35540CFE9023746", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("01E369050B7C4E42ACBA1DACBF04299C3460782F918EA427E6325165E9EA10E3DA5F6C42E9C55215AA9CA27A5863EC48D8E0286B", false, FP != null ? FP.length : 0));
      break;
    case 31: 
      setField(24841);
      setA(SBECCommon.hexStrToFieldElement("01", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("0021A5C2C8EE9FEB5C4B9A753B7B476B7FD6422EF1F3DD674761FA99D6AC27C8A9A197B272822F6CD57A55AA4F50AE317B13545F", false, FP != null ? FP.length : 0, this, "010000000000000000000000000000000000000000000000000001E2AAD6A612F33307BE5FA47C3C9E052F838164CD37D9A21173", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("015D4860D088DDB3496B0C6064756260441CDE4AF1771D4DB01FFE5B34E59703DC255A868A1180515603AEAB60794E54BB7996A7", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("0061B1CFAB6BE5F32BBFA78324ED106A7636B9C5A7BD198D0158AA4F5488D08F38514F1FDF4B4F40D2181B3681C364BA0273C706", false, FP != null ? FP.length : 0, this, "4099B5A457F9D69F79213D094C4BCD4D4262210B", false, 0);
      break;
    case 32: 
      setField(24842);
      setA(SBECCommon.hexStrToFieldElement("00", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("01", false, FP != null ? FP.length : 0, this, "020000000000000000000000000000000000000000000000000000000000000000000000131850E1F19A63E4B391A8DB917F4138B630D84BE5D639381E91DEB45CFE778F637C1001", false, 0, 4);
      setX(SBECCommon.hexStrToFieldElement("026EB7A859923FBC82189631F8103FE4AC9CA2970012D5D46024804801841CA44370958493B205E647DA304DB4CEB08CBBD1BA39494776FB988B47174DCA88C7E2945283A01C8972", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("0349DC807F4FBF374F4AEADE3BCA95314DD58CEC9F307A54FFC61EFC006D8A2C9D4979C0AC44AEA74FBEBBB9F772AEDCB620B01A7BA7AF1B320430C8591984F601CD4C143EF1C7A3", false, FP != null ? FP.length : 0));
      break;
    case 33: 
      setField(24842);
      setA(SBECCommon.hexStrToFieldElement("01", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("02F40E7E2221F295DE297117B7F3D62F5C6A97FFCB8CEFF1CD6BA8CE4A9A18AD84FFABBD8EFA59332BE7AD6756A66E294AFD185A78FF12AA520E4DE739BACA0C7FFEFF7F2955727A", false, FP != null ? FP.length : 0, this, "03FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFE661CE18FF55987308059B186823851EC7DD9CA1161DE93D5174D66E8382E9BB2FE84E47", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("0303001D34B856296C16C0D40D3CD7750A93D1D2955FA80AA5F40FC8DB7B2ABDBDE53950F4C0D293CDD711A35B67FB1499AE60038614F1394ABFA3B4C850D927E1E7769C8EEC2D19", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("037BF27342DA639B6DCCFFFEB73D69D78C6C27A6009CBBCA1980F8533921E8A684423E43BAB08A576291AF8F461BB2A8B3531D2F0485C19B16E2F1516E23DD3C1A4827AF1B8AC15B", false, FP != null ? FP.length : 0, this, "2AA058F73A0E33AB486B0F610410C53A7F132310", false, 0);
      break;
    // Cases 34 to 38 and 59 to 80 call setFieldType(24577) and then ECFieldSetter.setFieldAndP
    // with field code 24832 and a hex string. A is built only after that call, so FP's length is
    // read once it has returned.
    case 34: 
      // setFieldType only assigns FFieldType and starts no updateP; only the M and K setters do
      // that.
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFF", false, 0);
      setA(SBECCommon.hexStrToFieldElement("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFC", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("64210519E59C80E70FA7E9AB72243049FEB8DEECC146B9B1", false, FP != null ? FP.length : 0, this, "FFFFFFFFFFFFFFFFFFFFFFFF99DEF836146BC9B1B4D22831", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("188DA80EB03090F67CBF20EB43A18800F4FF0AFD82FF1012", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("07192B95FFC8DA78631011ED6B24CDD573F977A11E794811", false, FP != null ? FP.length : 0, this, "31A92EE2029FD10D901B113E990710F0D21AC6B6", false, 0);
      break;
    case 35: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFF", false, 0);
      setA(SBECCommon.hexStrToFieldElement("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFC", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("22123DC2395A05CAA7423DAECCC94760A7D462256BD56916", false, FP != null ? FP.length : 0, this, "FFFFFFFFFFFFFFFFFFFFFFFF7A62D031C83F4294F640EC13", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("7D29778100C65A1DA1783716588DCE2B8B4AEE8E228F1896", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("38A90F22637337334B49DCB66A6DC8F9978ACA7648A943B0", false, FP != null ? FP.length : 0, this, "C469684435DEB378C4B65CA9591E2A5763059A2E", false, 0);
      break;
    case 36: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "7FFFFFFFFFFFFFFFFFFFFFFF7FFFFFFFFFFF8000000000007FFFFFFFFFFF", false, 0);
      setA(SBECCommon.hexStrToFieldElement("7FFFFFFFFFFFFFFFFFFFFFFF7FFFFFFFFFFF8000000000007FFFFFFFFFFC", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("6B016C3BDCF18941D0D654921475CA71A9DB2FB27D1D37796185C2942C0A", false, FP != null ? FP.length : 0, this, "7FFFFFFFFFFFFFFFFFFFFFFF7FFFFF9E5E9A9F5D9071FBD1522688909D0B", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("0FFA963CDCA8816CCC33B8642BEDF905C3D358573D3F27FBBD3B3CB9AAAF", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("7DEBE8E4E90A5DAE6E4054CA530BA04654B36818CE226B39FCCB7B02F1AE", false, FP != null ? FP.length : 0, this, "E43BB460F0B80CC0C0B075798E948060F8321B7D", false, 0);
      break;
    case 37: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "7FFFFFFFFFFFFFFFFFFFFFFF7FFFFFFFFFFF8000000000007FFFFFFFFFFF", false, 0);
      setA(SBECCommon.hexStrToFieldElement("7FFFFFFFFFFFFFFFFFFFFFFF7FFFFFFFFFFF8000000000007FFFFFFFFFFC", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("617FAB6832576CBBFED50D99F0249C3FEE58B94BA0038C7AE84C8C832F2C", false, FP != null ? FP.length : 0, this, "7FFFFFFFFFFFFFFFFFFFFFFF800000CFA7E8594377D414C03821BC582063", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("38AF09D98727705120C921BB5E9E26296A3CDCF2F35757A0EAFD87B830E7", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("5B0125E4DBEA0EC7206DA0FC01D9B081329FB555DE6EF460237DFF8BE4BA", false, FP != null ? FP.length : 0, this, "E8B4011604095303CA3B8099982BE09FCB9AE616", false, 0);
      break;
    case 38: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "7FFFFFFFFFFFFFFFFFFFFFFF7FFFFFFFFFFF8000000000007FFFFFFFFFFF", false, 0);
      setA(SBECCommon.hexStrToFieldElement("7FFFFFFFFFFFFFFFFFFFFFFF7FFFFFFFFFFF8000000000007FFFFFFFFFFC", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("255705FA2A306654B1F4CB03D6A750A30C250102D4988717D9BA15AB6D3E", false, FP != null ? FP.length : 0, this, "7FFFFFFFFFFFFFFFFFFFFFFF7FFFFF975DEB41B3A6057C3C432146526551", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("6768AE8E18BB92CFCF005C949AA2C6D94853D0E660BBF854B1C9505FE95A", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("1607E6898F390C06BC1D552BAD226F3B6FCFE48B6E818499AF18E3ED6CF3", false, FP != null ? FP.length : 0, this, "7D7374168FFE3471B60A857686A19475D3BFA2FF", false, 0);
      break;
    case 39: 
      // Cases 39 to 58 that use setBinaryField also call setK4(0), unlike cases 16 to 27. FK4 is
      // therefore explicitly 0 here, and with type 24578 updateP runs a third time.
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 163, 1);
      setK2(2);
      setK3(8);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("072546B5435234A422E0789675F432C89435DE5242", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("00C9517D06D5240D3CFF38C74B20B6CD4D6F9DD4D9", false, FP != null ? FP.length : 0, this, "0400000000000000000001E60FC8821CC74DAEAFC1", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("07AF69989546103D79329FCC3D74880F33BBE803CB", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("01EC23211B5966ADEA1D3F87F7EA5848AEF0B7CA9F", false, FP != null ? FP.length : 0, this, "D2C0FB15760860DEF1EEF4D696E6768756151754", false, 0);
      break;
    case 40: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 163, 1);
      setK2(2);
      setK3(8);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("0108B39E77C4B108BED981ED0E890E117C511CF072", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("0667ACEB38AF4E488C407433FFAE4F1C811638DF20", false, FP != null ? FP.length : 0, this, "03FFFFFFFFFFFFFFFFFFFDF64DE1151ADBB78F10A7", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("0024266E4EB5106D0A964D92C4860E2671DB9B6CC5", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("079F684DDF6684C5CD258B3890021B2386DFD19FC5", false, FP != null ? FP.length : 0, this, "53814C050D44D696E67687561517580CA4E29FFD", false, 0);
      break;
    case 41: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 163, 1);
      setK2(2);
      setK3(8);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("07A526C63D3E25A256A007699F5447E32AE456B50E", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("03F7061798EB99E238FD6F1BF95B48FEEB4854252B", false, FP != null ? FP.length : 0, this, "03FFFFFFFFFFFFFFFFFFFE1AEE140F110AFF961309", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("02F9F87B7C574D0BDECF8A22E6524775F98CDEBDCB", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("05B935590C155E17EA48EB3FF3718B893DF59A05D0", false, FP != null ? FP.length : 0, this, "50CBF1D95CA94D696E676875615175F16A36A3B8", false, 0);
      break;
    case 42: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 176, 1);
      setK2(2);
      setK3(43);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("E4E6DB2995065C407D9D39B8D0967B96704BA8E9C90B", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("5DDA470ABE6414DE8EC133AE28E9BBD7FCEC0AE0FFF2", false, FP != null ? FP.length : 0, this, "010092537397ECA4F6145799D62B0A19CE06FE26AD", false, 0, 65390);
      setX(SBECCommon.hexStrToFieldElement("8D16C2866798B600F9F08BB4A8E860F3298CE04A5798", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("6FA4539C2DADDDD6BAB5167D61B436E1D92BB16A562C", false, FP != null ? FP.length : 0, this, "", false, 0);
      break;
    case 43: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 191, 9);
      setK2(0);
      setK3(0);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("2866537B676752636A68F56554E12640276B649EF7526267", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("2E45EF571F00786F67B0081B9495A3D95462F5DE0AA185EC", false, FP != null ? FP.length : 0, this, "40000000000000000000000004A20E90C39067C893BBB9A5", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("36B3DAF8A23206F9C4F299D7B21A9C369137F2C84AE1AA0D", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("765BE73433B3F95E332932E70EA245CA2418EA0EF98018FB", false, FP != null ? FP.length : 0, this, "4E13CA542744D696E67687561517552F279A8C84", false, 0);
      break;
    case 44: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 191, 9);
      setK2(0);
      setK3(0);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("401028774D7777C7B7666D1366EA432071274F89FF01E718", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("0620048D28BCBD03B6249C99182B7C8CD19700C362C46A01", false, FP != null ? FP.length : 0, this, "20000000000000000000000050508CB89F652824E06B8173", false, 0, 4);
      setX(SBECCommon.hexStrToFieldElement("3809B2B7CC1B28CC5A87926AAD83FD28789E81E2C9E3BF10", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("17434386626D14F3DBF01760D9213A3E1CF37AEC437D668A", false, FP != null ? FP.length : 0, this, "0871EF2FEF24D696E6768756151758BEE0D95C15", false, 0);
      break;
    case 45: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 191, 9);
      setK2(0);
      setK3(0);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("6C01074756099122221056911C77D77E77A777E7E7E77FCB", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("71FE1AF926CF847989EFEF8DB459F66394D90F32AD3F15E8", false, FP != null ? FP.length : 0, this, "155555555555555555555555610C0B196812BFB6288A3EA3", false, 0, 6);
      setX(SBECCommon.hexStrToFieldElement("375D4CE24FDE434489DE8746E71786015009E66E38A926DD", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("545A39176196575D985999366E6AD34CE0A77CD7127B06BE", false, FP != null ? FP.length : 0, this, "E053512DC684D696E676875615175067AE786D1F", false, 0);
      break;
    // There is no case 46 or 47, so codes 25134 and 25135 fall to the default branch and throw.
    case 48: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 208, 1);
      setK2(2);
      setK3(83);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("0000000000000000000000000000000000000000000000000000", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("C8619ED45A62E6212E1160349E2BFA844439FAFC2A3FD1638F9E", false, FP != null ? FP.length : 0, this, "0101BAF95C9723C57B6C21DA2EFF2D5ED588BDD5717E212F9D", false, 0, 65096);
      setX(SBECCommon.hexStrToFieldElement("89FDFBE4ABE193DF9559ECF07AC0CE78554E2784EB8C1ED1A57A", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("0F55B51A06E78E9AC38A035FF520D8B01781BEB1A6BB08617DE3", false, FP != null ? FP.length : 0, this, "", false, 0);
      break;
    case 49: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 239, 36);
      setK2(0);
      setK3(0);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("32010857077C5431123A46B808906756F543423E8D27877578125778AC76", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("790408F2EEDAF392B012EDEFB3392F30F4327C0CA3F31FC383C422AA8C16", false, FP != null ? FP.length : 0, this, "2000000000000000000000000000000F4D42FFE1492A4993F1CAD666E447", false, 0, 4);
      setX(SBECCommon.hexStrToFieldElement("57927098FA932E7C0A96D3FD5B706EF7E5F5C156E16B7E7C86038552E91D", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("61D8EE5077C33FECF6F1A16B268DE469C3C7744EA9A971649FC7A9616305", false, FP != null ? FP.length : 0, this, "D34B9A4D696E676875615175CA71B920BFEFB05D", false, 0);
      break;
    case 50: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 239, 36);
      setK2(0);
      setK3(0);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("4230017757A767FAE42398569B746325D45313AF0766266479B75654E65F", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("5037EA654196CFF0CD82B2C14A2FCF2E3FF8775285B545722F03EACDB74B", false, FP != null ? FP.length : 0, this, "1555555555555555555555555555553C6F2885259C31E3FCDF154624522D", false, 0, 6);
      setX(SBECCommon.hexStrToFieldElement("28F9D04E900069C8DC47A08534FE76D2B900B7D7EF31F5709F200C4CA205", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("5667334C45AFF3B5A03BAD9DD75E2C71A99362567D5453F7FA6E227EC833", false, FP != null ? FP.length : 0, this, "2AA6982FDFA4D696E676875615175D266727277D", false, 0);
      break;
    case 51: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 239, 36);
      setK2(0);
      setK3(0);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("01238774666A67766D6676F778E676B66999176666E687666D8766C66A9F", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("6A941977BA9F6A435199ACFC51067ED587F519C5ECB541B8E44111DE1D40", false, FP != null ? FP.length : 0, this, "0CCCCCCCCCCCCCCCCCCCCCCCCCCCCCAC4912D2D9DF903EF9888B8A0E4CFF", false, 0, 10);
      setX(SBECCommon.hexStrToFieldElement("70F6E9D04D289C4E89913CE3530BFDE903977D42B146D539BF1BDE4E9C92", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("2E5A0EAF6E5E1305B9004DCE5C0ED7FE59A35608F33837C816D80B79F461", false, FP != null ? FP.length : 0, this, "9E076F4D696E676875615175E11E9FDD77F92041", false, 0);
      break;
    // Cases 52 and 53 are absent as well, so codes 25140 and 25141 also throw from the default
    // branch.
    case 54: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 272, 1);
      setK2(3);
      setK3(56);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("91A091F03B5FBA4AB2CCF49C4EDD220FB028712D42BE752B2C40094DBACDB586FB20", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("7167EFC92BB2E3CE7C8AAAFF34E12A9C557003D7C73A6FAF003F99F6CC8482E540F7", false, FP != null ? FP.length : 0, this, "0100FAF51354E0E39E4892DF6E319C72C8161603FA45AA7B998A167B8F1E629521", false, 0, 65286);
      setX(SBECCommon.hexStrToFieldElement("6108BABB2CEEBCF787058A056CBE0CFE622D7723A289E08A07AE13EF0D10D171DD8D", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("10C7695716851EEF6BA7F6872E6142FBD241B830FF5EFCACECCAB05E02005DDE9D23", false, FP != null ? FP.length : 0, this, "", false, 0);
      break;
    case 55: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 304, 1);
      setK2(2);
      setK3(11);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("FD0D693149A118F651E6DCE6802085377E5F882D1B510B44160074C1288078365A0396C8E681", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("BDDB97E555A50A908E43B01C798EA5DAA6788F1EA2794EFCF57166B8C14039601E55827340BE", false, FP != null ? FP.length : 0, this, "0101D556572AABAC800101D556572AABAC8001022D5C91DD173F8FB561DA6899164443051D", false, 0, 65070);
      setX(SBECCommon.hexStrToFieldElement("197B07845E9BE2D96ADB0F5F3C7F2CFFBD7A3EB8B6FEC35C7FD67F26DDF6285A644F740A2614", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("E19FBEB76E0DA171517ECF401B50289BF014103288527A9B416A105E80260B549FDC1B92C03B", false, FP != null ? FP.length : 0, this, "", false, 0);
      break;
    case 56: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 359, 68);
      setK2(0);
      setK3(0);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("5667676A654B20754F356EA92017D946567C46675556F19556A04616B567D223A5E05656FB549016A96656A557", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("2472E2D0197C49363F1FE7F5B6DB075D52B6947D135D8CA445805D39BC345626089687742B6329E70680231988", false, FP != null ? FP.length : 0, this, "01AF286BCA1AF286BCA1AF286BCA1AF286BCA1AF286BC9FB8F6B85C556892C20A7EB964FE7719E74F490758D3B", false, 0, 76);
      setX(SBECCommon.hexStrToFieldElement("3C258EF3047767E7EDE0F1FDAA79DAEE3841366A132E163ACED4ED2401DF9C6BDCDE98E8E707C07A2239B1B097", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("53D7E08529547048121E9C95F3791DD804963948F34FAE7BF44EA82365DC7868FE57E4AE2DE211305A407104BD", false, FP != null ? FP.length : 0, this, "2B354920B724D696E67687561517585BA1332DC6", false, 0);
      break;
    case 57: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 368, 1);
      setK2(2);
      setK3(85);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("E0D2EE25095206F5E2A4F9ED229F1F256E79A0E2B455970D8D0D865BD94778C576D62F0AB7519CCD2A1A906AE30D", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("FC1217D4320A90452C760A58EDCD30C8DD069B3C34453837A34ED50CB54917E1C2112D84D164F444F8F74786046A", false, FP != null ? FP.length : 0, this, "010090512DA9AF72B08349D98A5DD4C7B0532ECA51CE03E2D10F3B7AC579BD87E909AE40A6F131E9CFCE5BD967", false, 0, 65392);
      setX(SBECCommon.hexStrToFieldElement("1085E2755381DCCCE3C1557AFA10C2F0C0C2825646C5B34A394CBCFA8BC16B22E7E789E927BE216F02E1FB136A5F", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("7B3EB1BDDCBA62D5D8B2059B525797FC73822C59059C623A45FF3843CEE8F87CD1855ADAA81E2A0750B80FDA2310", false, FP != null ? FP.length : 0, this, "", false, 0);
      break;
    case 58: 
      ECBinaryFieldSetter.setBinaryField(this, 24578, 24832, 431, 120);
      setK2(0);
      setK3(0);
      setK4(0);
      setA(SBECCommon.hexStrToFieldElement("1A827EF00DD6FC0E234CAF046C6A5D8A85395B236CC4AD2CF32A0CADBDC9DDF620B0EB9906D0957F6C6FEACD615468DF104DE296CD8F", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("10D9B4A3D9047D8B154359ABFB1B7F5485B04CEB868237DDC9DEDA982A679A5A919B626D4E50A8DD731B107A9962381FB5D807BF2618", false, FP != null ? FP.length : 0, this, "0340340340340340340340340340340340340340340340340340340323C313FAB50589703B5EC68D3587FEC60D161CC149C1AD4A91", false, 0, 2760);
      setX(SBECCommon.hexStrToFieldElement("120FC05D3C67A99DE161D2F4092622FECA701BE4F50F4758714E8A87BBF2A658EF8C21E7C5EFE965361F6C2999C0C247B0DBD70CE6B7", false, FP != null ? FP.length : 0));
      ECBasePointSetter.setYAndSeed("20D0AF8903A96F8D5FA2C255745D3C451B302C9346D9B7E485E7BCE41F6B591F3E8F6ADDCBB0BC4C2F947A7DE1A89B625D6A598B3760", false, FP != null ? FP.length : 0, this, "", false, 0);
      break;
    case 59: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "8000000000000000000000000000000000000000000000000000000000000431", false, 0);
      setA(SBECCommon.hexStrToFieldElement("07", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("5FBFF498AA938CE739B8E022FBAFEF40563F6E6A3472FC2A514C0CE9DAE23B7E", false, FP != null ? FP.length : 0, this, "8000000000000000000000000000000150FE8A1892976154C59CFC193ACCF5B3", false, 0, 2);
      // Cases 59 to 80 supply Y through setY, not setYAndSeed. Loading any of them leaves FSeed at
      // whatever an earlier curve or setSeed put there.
      setX(SBECCommon.hexStrToFieldElement("0000000000000000000000000000000000000000000000000000000000000002", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("08E2A8A0E65147D4BD6316030E16D19C85C97F0A9CA267122B96ABBCEA7E8FC8", false, FP != null ? FP.length : 0));
      break;
    case 60: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFD97", false, 0);
      setA(SBECCommon.hexStrToFieldElement("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFD94", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("A6", false, FP != null ? FP.length : 0, this, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF6C611070995AD10045841B09B761B893", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("0000000000000000000000000000000000000000000000000000000000000001", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("8D91E471E0989CDA27DF505A453F2B7635294F2DDF23E3B122ACC99C9E9F1E14", false, FP != null ? FP.length : 0));
      break;
    case 61: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "8000000000000000000000000000000000000000000000000000000000000C99", false, 0);
      setA(SBECCommon.hexStrToFieldElement("8000000000000000000000000000000000000000000000000000000000000C96", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("3E1AF419A269A5F866A7D3C25C3DF80AE979259373FF2B182F49D4CE7E1BBC8B", false, FP != null ? FP.length : 0, this, "800000000000000000000000000000015F700CFFF1A624E5E497161BCC8A198F", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("0000000000000000000000000000000000000000000000000000000000000001", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("3FA8124359F96680B83D1C3EB2C070E5C545C9858D03ECFB744BF8D717717EFC", false, FP != null ? FP.length : 0));
      break;
    case 62: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "9B9F605F5A858107AB1EC85E6B41C8AACF846E86789051D37998F7B9022D759B", false, 0);
      setA(SBECCommon.hexStrToFieldElement("9B9F605F5A858107AB1EC85E6B41C8AACF846E86789051D37998F7B9022D7598", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("805A", false, FP != null ? FP.length : 0, this, "9B9F605F5A858107AB1EC85E6B41C8AA582CA3511EDDFB74F02F3A6598980BB9", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("0000000000000000000000000000000000000000000000000000000000000000", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("41ECE55743711A8C3CBF3783CD08C0EE4D4DC440D4641A8F366E550DFDB3BB67", false, FP != null ? FP.length : 0));
      break;
    case 63: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFD97", false, 0);
      setA(SBECCommon.hexStrToFieldElement("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFD94", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("A6", false, FP != null ? FP.length : 0, this, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF6C611070995AD10045841B09B761B893", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("0000000000000000000000000000000000000000000000000000000000000001", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("8D91E471E0989CDA27DF505A453F2B7635294F2DDF23E3B122ACC99C9E9F1E14", false, FP != null ? FP.length : 0));
      break;
    case 64: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "9B9F605F5A858107AB1EC85E6B41C8AACF846E86789051D37998F7B9022D759B", false, 0);
      setA(SBECCommon.hexStrToFieldElement("9B9F605F5A858107AB1EC85E6B41C8AACF846E86789051D37998F7B9022D7598", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("805A", false, FP != null ? FP.length : 0, this, "9B9F605F5A858107AB1EC85E6B41C8AA582CA3511EDDFB74F02F3A6598980BB9", false, 0, 2);
      setX(SBECCommon.hexStrToFieldElement("0000000000000000000000000000000000000000000000000000000000000000", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("41ECE55743711A8C3CBF3783CD08C0EE4D4DC440D4641A8F366E550DFDB3BB67", false, FP != null ? FP.length : 0));
      break;
    case 65: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "E95E4A5F737059DC60DFC7AD95B3D8139515620F", false, 0);
      setA(SBECCommon.hexStrToFieldElement("340E7BE2A280EB74E2BE61BADA745D97E8F7C300", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("1E589A8595423412134FAA2DBDEC95C8D8675E58", false, FP != null ? FP.length : 0, this, "E95E4A5F737059DC60DF5991D45029409E60FC09", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("BED5AF16EA3F6A4F62938C4631EB5AF7BDBCDBC3", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("1667CB477A1A8EC338F94741669C976316DA6321", false, FP != null ? FP.length : 0));
      break;
    case 66: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "E95E4A5F737059DC60DFC7AD95B3D8139515620F", false, 0);
      setA(SBECCommon.hexStrToFieldElement("E95E4A5F737059DC60DFC7AD95B3D8139515620C", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("7A556B6DAE535B7B51ED2C4D7DAA7A0B5C55F380", false, FP != null ? FP.length : 0, this, "E95E4A5F737059DC60DF5991D45029409E60FC09", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("B199B13B9B34EFC1397E64BAEB05ACC265FF2378", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("ADD6718B7C7C1961F0991B842443772152C9E0AD", false, FP != null ? FP.length : 0));
      break;
    case 67: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "C302F41D932A36CDA7A3463093D18DB78FCE476DE1A86297", false, 0);
      setA(SBECCommon.hexStrToFieldElement("6A91174076B1E0E19C39C031FE8685C1CAE040E5C69A28EF", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("469A28EF7C28CCA3DC721D044F4496BCCA7EF4146FBF25C9", false, FP != null ? FP.length : 0, this, "C302F41D932A36CDA7A3462F9E9E916B5BE8F1029AC4ACC1", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("C0A0647EAAB6A48753B033C56CB0F0900A2F5C4853375FD6", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("14B690866ABD5BB88B5F4828C1490002E6773FA2FA299B8F", false, FP != null ? FP.length : 0));
      break;
    case 68: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "C302F41D932A36CDA7A3463093D18DB78FCE476DE1A86297", false, 0);
      setA(SBECCommon.hexStrToFieldElement("C302F41D932A36CDA7A3463093D18DB78FCE476DE1A86294", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("13D56FFAEC78681E68F9DEB43B35BEC2FB68542E27897B79", false, FP != null ? FP.length : 0, this, "C302F41D932A36CDA7A3462F9E9E916B5BE8F1029AC4ACC1", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("3AE9E58C82F63C30282E1FE7BBF43FA72C446AF6F4618129", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("097E2C5667C2223A902AB5CA449D0084B7E5B3DE7CCC01C9", false, FP != null ? FP.length : 0));
      break;
    case 69: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "D7C134AA264366862A18302575D1D787B09F075797DA89F57EC8C0FF", false, 0);
      setA(SBECCommon.hexStrToFieldElement("68A5E62CA9CE6C1C299803A6C1530B514E182AD8B0042A59CAD29F43", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("2580F63CCFE44138870713B1A92369E33E2135D266DBB372386C400B", false, FP != null ? FP.length : 0, this, "D7C134AA264366862A18302575D0FB98D116BC4B6DDEBCA3A5A7939F", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("0D9029AD2C7E5CF4340823B2A87DC68C9E4CE3174C1E6EFDEE12C07D", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("58AA56F772C0726F24C6B89E4ECDAC24354B9E99CAA3F6D3761402CD", false, FP != null ? FP.length : 0));
      break;
    case 70: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "D7C134AA264366862A18302575D1D787B09F075797DA89F57EC8C0FF", false, 0);
      setA(SBECCommon.hexStrToFieldElement("D7C134AA264366862A18302575D1D787B09F075797DA89F57EC8C0FC", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("4B337D934104CD7BEF271BF60CED1ED20DA14C08B3BB64F18A60888D", false, FP != null ? FP.length : 0, this, "D7C134AA264366862A18302575D0FB98D116BC4B6DDEBCA3A5A7939F", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("6AB1E344CE25FF3896424E7FFE14762ECB49F8928AC0C76029B4D580", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("0374E9F5143E568CD23F3F4D7C0D4B1E41C8CC0D1C6ABD5F1A46DB4C", false, FP != null ? FP.length : 0));
      break;
    case 71: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "A9FB57DBA1EEA9BC3E660A909D838D726E3BF623D52620282013481D1F6E5377", false, 0);
      setA(SBECCommon.hexStrToFieldElement("7D5A0975FC2C3057EEF67530417AFFE7FB8055C126DC5C6CE94A4B44F330B5D9", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("26DC5C6CE94A4B44F330B5D9BBD77CBF958416295CF7E1CE6BCCDC18FF8C07B6", false, FP != null ? FP.length : 0, this, "A9FB57DBA1EEA9BC3E660A909D838D718C397AA3B561A6F7901E0E82974856A7", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("8BD2AEB9CB7E57CB2C4B482FFC81B7AFB9DE27E1E3BD23C23A4453BD9ACE3262", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("547EF835C3DAC4FD97F8461A14611DC9C27745132DED8E545C1D54C72F046997", false, FP != null ? FP.length : 0));
      break;
    case 72: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "A9FB57DBA1EEA9BC3E660A909D838D726E3BF623D52620282013481D1F6E5377", false, 0);
      setA(SBECCommon.hexStrToFieldElement("A9FB57DBA1EEA9BC3E660A909D838D726E3BF623D52620282013481D1F6E5374", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("662C61C430D84EA4FE66A7733D0B76B7BF93EBC4AF2F49256AE58101FEE92B04", false, FP != null ? FP.length : 0, this, "A9FB57DBA1EEA9BC3E660A909D838D718C397AA3B561A6F7901E0E82974856A7", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("A3E8EB3CC1CFE7B7732213B23A656149AFA142C47AAFBC2B79A191562E1305F4", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("2D996C823439C56D7F7B22E14644417E69BCB6DE39D027001DABE8F35B25C9BE", false, FP != null ? FP.length : 0));
      break;
    case 73: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "D35E472036BC4FB7E13C785ED201E065F98FCFA6F6F40DEF4F92B9EC7893EC28FCD412B1F1B32E27", false, 0);
      setA(SBECCommon.hexStrToFieldElement("3EE30B568FBAB0F883CCEBD46D3F3BB8A2A73513F5EB79DA66190EB085FFA9F492F375A97D860EB4", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("520883949DFDBC42D3AD198640688A6FE13F41349554B49ACC31DCCD884539816F5EB4AC8FB1F1A6", false, FP != null ? FP.length : 0, this, "D35E472036BC4FB7E13C785ED201E065F98FCFA5B68F12A32D482EC7EE8658E98691555B44C59311", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("43BD7E9AFB53D8B85289BCC48EE5BFE6F20137D10A087EB6E7871E2A10A599C710AF8D0D39E20611", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("14FDD05545EC1CC8AB4093247F77275E0743FFED117182EAA9C77877AAAC6AC7D35245D1692E8EE1", false, FP != null ? FP.length : 0));
      break;
    case 74: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "D35E472036BC4FB7E13C785ED201E065F98FCFA6F6F40DEF4F92B9EC7893EC28FCD412B1F1B32E27", false, 0);
      setA(SBECCommon.hexStrToFieldElement("D35E472036BC4FB7E13C785ED201E065F98FCFA6F6F40DEF4F92B9EC7893EC28FCD412B1F1B32E24", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("A7F561E038EB1ED560B3D147DB782013064C19F27ED27C6780AAF77FB8A547CEB5B4FEF422340353", false, FP != null ? FP.length : 0, this, "D35E472036BC4FB7E13C785ED201E065F98FCFA5B68F12A32D482EC7EE8658E98691555B44C59311", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("925BE9FB01AFC6FB4D3E7D4990010F813408AB106C4F09CB7EE07868CC136FFF3357F624A21BED52", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("63BA3A7A27483EBF6671DBEF7ABB30EBEE084E58A0B077AD42A5A0989D1EE71B1B9BC0455FB0D2C3", false, FP != null ? FP.length : 0));
      break;
    case 75: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "8CB91E82A3386D280F5D6F7E50E641DF152F7109ED5456B412B1DA197FB71123ACD3A729901D1A71874700133107EC53", false, 0);
      setA(SBECCommon.hexStrToFieldElement("7BC382C63D8C150C3C72080ACE05AFA0C2BEA28E4FB22787139165EFBA91F90F8AA5814A503AD4EB04A8C7DD22CE2826", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("04A8C7DD22CE28268B39B55416F0447C2FB77DE107DCD2A62E880EA53EEB62D57CB4390295DBC9943AB78696FA504C11", false, FP != null ? FP.length : 0, this, "8CB91E82A3386D280F5D6F7E50E641DF152F7109ED5456B31F166E6CAC0425A7CF3AB6AF6B7FC3103B883202E9046565", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("1D1C64F068CF45FFA2A63A81B7C13F6B8847A3E77EF14FE3DB7FCAFE0CBD10E8E826E03436D646AAEF87B2E247D4AF1E", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("8ABE1D7520F9C2A45CB1EB8E95CFD55262B70B29FEEC5864E19C054FF99129280E4646217791811142820341263C5315", false, FP != null ? FP.length : 0));
      break;
    case 76: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "8CB91E82A3386D280F5D6F7E50E641DF152F7109ED5456B412B1DA197FB71123ACD3A729901D1A71874700133107EC53", false, 0);
      setA(SBECCommon.hexStrToFieldElement("8CB91E82A3386D280F5D6F7E50E641DF152F7109ED5456B412B1DA197FB71123ACD3A729901D1A71874700133107EC50", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("7F519EADA7BDA81BD826DBA647910F8C4B9346ED8CCDC64E4B1ABD11756DCE1D2074AA263B88805CED70355A33B471EE", false, FP != null ? FP.length : 0, this, "8CB91E82A3386D280F5D6F7E50E641DF152F7109ED5456B31F166E6CAC0425A7CF3AB6AF6B7FC3103B883202E9046565", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("18DE98B02DB9A306F2AFCD7235F72A819B80AB12EBD653172476FECD462AABFFC4FF191B946A5F54D8D0AA2F418808CC", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("25AB056962D30651A114AFD2755AD336747F93475B7A1FCA3B88F2B6A208CCFE469408584DC2B2912675BF5B9E582928", false, FP != null ? FP.length : 0));
      break;
    case 77: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "AADD9DB8DBE9C48B3FD4E6AE33C9FC07CB308DB3B3C9D20ED6639CCA703308717D4D9B009BC66842AECDA12AE6A380E62881FF2F2D82C68528AA6056583A48F3", false, 0);
      setA(SBECCommon.hexStrToFieldElement("7830A3318B603B89E2327145AC234CC594CBDD8D3DF91610A83441CAEA9863BC2DED5D5AA8253AA10A2EF1C98B9AC8B57F1117A72BF2C7B9E7C1AC4D77FC94CA", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("3DF91610A83441CAEA9863BC2DED5D5AA8253AA10A2EF1C98B9AC8B57F1117A72BF2C7B9E7C1AC4D77FC94CADC083E67984050B75EBAE5DD2809BD638016F723", false, FP != null ? FP.length : 0, this, "AADD9DB8DBE9C48B3FD4E6AE33C9FC07CB308DB3B3C9D20ED6639CCA70330870553E5C414CA92619418661197FAC10471DB1D381085DDADDB58796829CA90069", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("81AEE4BDD82ED9645A21322E9C4C6A9385ED9F70B5D916C1B43B62EEF4D0098EFF3B1F78E2D0D48D50D1687B93B97D5F7C6D5047406A5E688B352209BCB9F822", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("7DDE385D566332ECC0EABFA9CF7822FDF209F70024A57B1AA000C55B881F8111B2DCDE494A5F485E5BCA4BD88A2763AED1CA2B2FA8F0540678CD1E0F3AD80892", false, FP != null ? FP.length : 0));
      break;
    case 78: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "AADD9DB8DBE9C48B3FD4E6AE33C9FC07CB308DB3B3C9D20ED6639CCA703308717D4D9B009BC66842AECDA12AE6A380E62881FF2F2D82C68528AA6056583A48F3", false, 0);
      setA(SBECCommon.hexStrToFieldElement("AADD9DB8DBE9C48B3FD4E6AE33C9FC07CB308DB3B3C9D20ED6639CCA703308717D4D9B009BC66842AECDA12AE6A380E62881FF2F2D82C68528AA6056583A48F0", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("7CBBBCF9441CFAB76E1890E46884EAE321F70C0BCB4981527897504BEC3E36A62BCDFA2304976540F6450085F2DAE145C22553B465763689180EA2571867423E", false, FP != null ? FP.length : 0, this, "AADD9DB8DBE9C48B3FD4E6AE33C9FC07CB308DB3B3C9D20ED6639CCA70330870553E5C414CA92619418661197FAC10471DB1D381085DDADDB58796829CA90069", false, 0, 1);
      setX(SBECCommon.hexStrToFieldElement("640ECE5C12788717B9C1BA06CBC2A6FEBA85842458C56DDE9DB1758D39C0313D82BA51735CDB3EA499AA77A7D6943A64F7A3F25FE26F06B51BAA2696FA9035DA", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("5B534BD595F5AF0FA2C892376C84ACE1BB4E3019B71634C01131159CAE03CEE9D9932184BEEF216BD71DF2DADF86A627306ECFF96DBB8BACE198B61E00F8B332", false, FP != null ? FP.length : 0));
      break;
    case 79: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "7FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFED", false, 0);
      setA(SBECCommon.hexStrToFieldElement("2AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA984914A144", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("7B425ED097B425ED097B425ED097B425ED097B425ED097B4260B5E9C7710C864", false, FP != null ? FP.length : 0, this, "1000000000000000000000000000000014DEF9DEA2F79CD65812631A5CF5D3ED", false, 0, 8);
      setX(SBECCommon.hexStrToFieldElement("2AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAD245A", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("20AE19A1B8A086B4E01EDD2C7748D14C923D4D7E6D7C61B229E9C5A27ECED3D9", false, FP != null ? FP.length : 0));
      break;
    case 80: 
      setFieldType(24577);
      ECFieldSetter.setFieldAndP(this, 24832, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF", false, 0);
      setA(SBECCommon.hexStrToFieldElement("0262A6", false, FP != null ? FP.length : 0));
      ECCurveBSetter.setBOrderCofactor("01", false, FP != null ? FP.length : 0, this, "3FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF7CCA23E9C44EDB49AED63690216CC2728DC58F552378C292AB5844F3", false, 0, 4);
      setX(SBECCommon.hexStrToFieldElement("05", false, FP != null ? FP.length : 0));
      setY(SBECCommon.hexStrToFieldElement("7D235D1295F5B1F66C98AB6E58326FCECBAE5D34F55545D060F75DC28DF3F6EDB8027E2346430D211312C4B150677AF76FD7223D457B5B1A", false, FP != null ? FP.length : 0));
      break;
    default: 
      // Reached for codes outside 25088 to 25168 and for the four missing cases. Nothing in this
      // method has changed a field by then.
      throw new EElECError("Unknown curve");
    }
  }
  
  /**
   * Assigns the type only; P, M and K1 to K4 are not recomputed. Switching to 24578 after M and
   * the K values are set leaves FP unchanged until the next M or K setter call.
   */
  public void setFieldType(int value)
  {
    FFieldType = value;
  }
  
  /**
   * No range check is made; getH returns the value exactly as set.
   */
  public void setH(int value)
  {
    FH = value;
  }
  
  /**
   * Negative values are ignored without an error, leaving FK1 and FP unchanged. A value of 0 or
   * more is stored, and for field type 24578 alone FP is rebuilt by updateP from FM and all four K
   * values. Example: setK1(-1) does nothing, while setK1(9) under type 24578 stores 9 and rewrites
   * FP.
   */
  public final void setK1(int value)
  {
    if (value >= 0)
    {
      FK1 = value;
      if (FFieldType == 24578) {
        updateP();
      }
    }
  }
  
  /**
   * Same rule as setK1, applied to FK2. Each call under type 24578 runs a full updateP, so setting
   * several K values in a row rebuilds FP once per call.
   */
  public final void setK2(int value)
  {
    if (value >= 0)
    {
      FK2 = value;
      if (FFieldType == 24578) {
        updateP();
      }
    }
  }
  
  /**
   * Same rule as setK1, applied to FK3: negative values are dropped, and other values rebuild FP
   * only under type 24578.
   */
  public final void setK3(int value)
  {
    if (value >= 0)
    {
      FK3 = value;
      if (FFieldType == 24578) {
        updateP();
      }
    }
  }
  
  /**
   * Same rule as setK1, applied to FK4. setupCurveParameters calls it with 0 in cases 39 to 58.
   */
  public final void setK4(int value)
  {
    if (value >= 0)
    {
      FK4 = value;
      if (FFieldType == 24578) {
        updateP();
      }
    }
  }
  
  /**
   * Unlike the K setters there is no sign check. Any int, negative included, is stored and, for
   * type 24578, passed on to updateP.
   */
  public final void setM(int value)
  {
    FM = value;
    if (FFieldType == 24578) {
      updateP();
    }
  }
  
  /**
   * N is stored through SBUtils.cloneArray. getSubgroupBits counts its bits, and check() requires
   * it to be non-empty.
   */
  public final void setN(byte[] value)
  {
    FN = SBUtils.cloneArray(value);
  }
  
  /**
   * Stores value through SBUtils.cloneArray and keeps M and K1 to K4 in step with it. Under type
   * 24578 a non-empty P is read into a TLInt, and getBinaryFieldK writes back all five integers.
   * An empty or null P zeroes them whatever the type. Under other types they keep their old
   * values. updateP is not called, so this never loops back into rebuilding P.
   */
  public final void setP(byte[] value)
  {
    byte[] copy = SBUtils.cloneArray(value);
    FP = copy;
    if ((copy != null ? copy.length : 0) != 0)
    {
      TLInt[] created = new TLInt[1];
      SBMath.lCreate(created);
      TLInt[] target = { created[0] };
      // pointerToLInt reads all of FP into the TLInt holder. FP holds the stored result rather
      // than value, which is why the null guard is repeated on FP.
      SBUtils.pointerToLInt(target, FP, 0, FP != null ? FP.length : 0);
      TLInt prime = target[0];
      if (FFieldType == 24578)
      {
        // Each integer travels in a one-element array so getBinaryFieldK can return all five. They
        // are copied into the fields only after the call returns.
        int[] m = { FM };
        int[] k1 = { FK1 };
        int[] k2 = { FK2 };
        int[] k3 = { FK3 };
        int[] k4 = { FK4 };
        SBECMath.getBinaryFieldK(prime, m, k1, k2, k3, k4);
        FM = m[0];
        FK1 = k1[0];
        FK2 = k2[0];
        FK3 = k3[0];
        FK4 = k4[0];
      }
      // The TLInt is passed to lDestroy once the integers have been copied back.
      SBMath.lDestroy(new TLInt[] { prime });
    }
    else
    {
      // An empty P carries no width, so all five integers go back to 0. getFieldBits then returns
      // 0 for type 24578.
      FM = 0;
      FK1 = 0;
      FK2 = 0;
      FK3 = 0;
      FK4 = 0;
    }
  }
  
  /**
   * Stores the seed through SBUtils.cloneArray. Nothing here checks it, so a seed of any length,
   * empty included, is accepted.
   */
  public final void setSeed(byte[] value)
  {
    FSeed = SBUtils.cloneArray(value);
  }
  
  /**
   * X is stored through SBUtils.cloneArray without being checked against P's length; check() tests
   * only that it is non-empty.
   */
  public final void setX(byte[] value)
  {
    FX = SBUtils.cloneArray(value);
  }
  
  /**
   * setupCurveParameters calls this for entries that come without a seed, so FSeed stays as it
   * was.
   */
  public final void setY(byte[] value)
  {
    FY = SBUtils.cloneArray(value);
  }
  
  /**
   * Runs once at class load; the helper it calls has an empty body.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }
}
