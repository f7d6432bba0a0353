/*
 * Holds six ustar header fields (magic, user and group names, device major and minor numbers, path
 * prefix) as separate byte arrays and converts them to and from one 243-byte block. loadFromBuffer
 * cuts fixed slices of a block into the fields, and saveToBuffer writes the fields back at the
 * same offsets. assign and assignTo copy all six fields between two headers. Destroy releases
 * every array before the base destructor runs.
 */
package ObnoRix.Base;

import ObnoRix.ZIP.EElTarError;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElUStarTarHeader extends TObject {
  /**
   * Each field holds the raw bytes of one slot. After loadFromBuffer their lengths are 8, 32, 32,
   * 8, 8 and 155; the constructor starts all six as empty arrays.
   */
  protected byte[] FMagic;
  protected byte[] FUName;
  protected byte[] FGName;
  protected byte[] FDevMajor;
  protected byte[] FDevMinor;
  protected byte[] FPrefix;

  public static void fpc_init_typed_consts_helper() {
  }

  public TElUStarTarHeader() { FMagic = new byte[0]; FUName = new byte[0]; FGName = new byte[0]; FDevMajor = new byte[0]; FDevMinor = new byte[0]; FPrefix = new byte[0]; }
  
  /**
   * Each field goes through a one-element holder so SBUtils.releaseArray can replace the
   * reference. The replaced value is written back to the field before super.Destroy runs.
   */
  @Override
  public void Destroy() {
    {byte[][] magicRef = new byte[1][];system.fpc_initialize_array_dynarr(magicRef,0);magicRef[0] = FMagic;SBUtils.releaseArray(magicRef);FMagic = magicRef[0];}
    {byte[][] uNameRef = new byte[1][];system.fpc_initialize_array_dynarr(uNameRef,0);uNameRef[0] = FUName;SBUtils.releaseArray(uNameRef);FUName = uNameRef[0];}
    {byte[][] gNameRef = new byte[1][];system.fpc_initialize_array_dynarr(gNameRef,0);gNameRef[0] = FGName;SBUtils.releaseArray(gNameRef);FGName = gNameRef[0];}
    {byte[][] devMajorRef = new byte[1][];system.fpc_initialize_array_dynarr(devMajorRef,0);devMajorRef[0] = FDevMajor;SBUtils.releaseArray(devMajorRef);FDevMajor = devMajorRef[0];}
    {byte[][] devMinorRef = new byte[1][];system.fpc_initialize_array_dynarr(devMinorRef,0);devMinorRef[0] = FDevMinor;SBUtils.releaseArray(devMinorRef);FDevMinor = devMinorRef[0];}
    {byte[][] prefixRef = new byte[1][];system.fpc_initialize_array_dynarr(prefixRef,0);prefixRef[0] = FPrefix;SBUtils.releaseArray(prefixRef);FPrefix = prefixRef[0];}
    super.Destroy();
  }

  public final void assign(TElUStarTarHeader source) {
    // Because the parameter is already typed TElUStarTarHeader, this check fails only for a null
    // source, which raises EElTarError instead of a NullPointerException.
    if (!(source instanceof TElUStarTarHeader)) throw new EElTarError("Invalid type cast"); 
    // Each field receives the result of SBUtils.cloneArray on the matching field of the source.
    FMagic = SBUtils.cloneArray(source.FMagic);
    FUName = SBUtils.cloneArray(source.FUName);
    FGName = SBUtils.cloneArray(source.FGName);
    FDevMajor = SBUtils.cloneArray(source.FDevMajor);
    FDevMinor = SBUtils.cloneArray(source.FDevMinor);
    FPrefix = SBUtils.cloneArray(source.FPrefix);
  }

  public final void assignTo(TElUStarTarHeader dest) {
    if (!(dest instanceof TElUStarTarHeader)) throw new EElTarError("Invalid type cast"); 
    // Delegates to dest.assign(this), so the same null check and per-field cloning apply in the
    // reverse direction.
    dest.assign(this);
  }

  /**
   * Getters return the stored arrays themselves, so writing into a returned array changes this
   * header.
   */
  public byte[] getDevMajor() { return FDevMajor; }

  public byte[] getDevMinor() { return FDevMinor; }

  public byte[] getGName() { return FGName; }

  public byte[] getMagic() { return FMagic; }

  public byte[] getPrefix() { return FPrefix; }

  public byte[] getUName() { return FUName; }

  /**
   * Slots are magic 0..7, uname 8..39, gname 40..71, devmajor 72..79, devminor 80..87 and prefix
   * 88..242. The buffer is therefore read from index 0 and must cover at least 243 bytes.
   */
  public final void loadFromBuffer(byte[] buffer) {
    // Each field is first resized to its slot length, and then exactly that many bytes are copied
    // from the slot's start offset.
    FMagic = (byte[])system.fpc_setlength_dynarr_generic(FMagic,new byte[8],false,true);
    SBUtils.sbMove(buffer, 0, FMagic, 0, (FMagic != null ? FMagic.length : 0));

    FUName = (byte[])system.fpc_setlength_dynarr_generic(FUName,new byte[32],false,true);
    SBUtils.sbMove(buffer, 8, FUName, 0, (FUName != null ? FUName.length : 0));

    FGName = (byte[])system.fpc_setlength_dynarr_generic(FGName,new byte[32],false,true);
    SBUtils.sbMove(buffer, 40, FGName, 0, (FGName != null ? FGName.length : 0));

    FDevMajor = (byte[])system.fpc_setlength_dynarr_generic(FDevMajor,new byte[8],false,true);
    SBUtils.sbMove(buffer, 72, FDevMajor, 0, (FDevMajor != null ? FDevMajor.length : 0));

    FDevMinor = (byte[])system.fpc_setlength_dynarr_generic(FDevMinor,new byte[8],false,true);
    SBUtils.sbMove(buffer, 80, FDevMinor, 0, (FDevMinor != null ? FDevMinor.length : 0));

    FPrefix = (byte[])system.fpc_setlength_dynarr_generic(FPrefix,new byte[155],false,true);
    SBUtils.sbMove(buffer, 88, FPrefix, 0, (FPrefix != null ? FPrefix.length : 0));
  }

  public final byte[] saveToBuffer() {
    // The result is sized 88 + 155 = 243 bytes. Any slot byte that no field covers stays zero.
    byte[] result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[243], false, true);
    // A field shorter than its slot leaves the rest of the slot zero. For example, a 5-byte uname
    // fills bytes 8..12, and bytes 13..39 remain zero.
    SBUtils.sbMove(FMagic, 0, result, 0, (FMagic != null ? FMagic.length : 0));
    SBUtils.sbMove(FUName, 0, result, 8, (FUName != null ? FUName.length : 0));
    SBUtils.sbMove(FGName, 0, result, 40, (FGName != null ? FGName.length : 0));
    SBUtils.sbMove(FDevMajor, 0, result, 72, (FDevMajor != null ? FDevMajor.length : 0));
    SBUtils.sbMove(FDevMinor, 0, result, 80, (FDevMinor != null ? FDevMinor.length : 0));
    SBUtils.sbMove(FPrefix, 0, result, 88, (FPrefix != null ? FPrefix.length : 0));
    return result;
  }

  /**
   * Every setter stores the result of SBUtils.cloneArray(value). saveToBuffer later copies
   * whatever length that array has.
   */
  public final void setDevMajor(byte[] value) {
    FDevMajor = SBUtils.cloneArray(value);
  }

  public final void setDevMinor(byte[] value) {
    FDevMinor = SBUtils.cloneArray(value);
  }

  public final void setGName(byte[] value) {
    FGName = SBUtils.cloneArray(value);
  }

  public final void setMagic(byte[] value) {
    FMagic = SBUtils.cloneArray(value);
  }

  public final void setPrefix(byte[] value) {
    FPrefix = SBUtils.cloneArray(value);
  }

  public final void setUName(byte[] value) {
    FUName = SBUtils.cloneArray(value);
  }

  static {
    fpc_init_typed_consts_helper();
  }
}
