/*
 * Holds a pair of byte tags. The constructor sizes Tag1 and Tag2 from size1 and size2, then copies
 * that many bytes from the start of tagData1 and tagData2.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

class TTypeEqu extends TObject
{
  static
  {
    initTypedConsts();
  }
  
  public static void initTypedConsts()
  {
  }
  
  public TTypeEqu(short type1, byte[] tagData1, int size1, short type2, byte[] tagData2, int size2)
  {
    super();
    TagSize1 = size1;
    TagSize2 = size2;
    // Each array is sized before sbMove copies into it.
    Tag1 = (byte[]) system.fpc_setlength_dynarr_generic(Tag1, new byte[TagSize1], false, true);
    Tag2 = (byte[]) system.fpc_setlength_dynarr_generic(Tag2, new byte[TagSize2], false, true);
    SBUtils.sbMove(tagData1, 0, Tag1, 0, TagSize1);
    SBUtils.sbMove(tagData2, 0, Tag2, 0, TagSize2);
  }
  
  public int TagSize1;
  
  public int TagSize2;
  
  public byte[] Tag1;
  
  public byte[] Tag2;
  
  public TTypeEqu()
  {}
}
