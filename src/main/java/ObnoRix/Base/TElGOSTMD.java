/*
 * Computes a 32-byte digest by feeding input in 32-byte blocks through a compression step that
 * updates the chaining value fH. update passes data to the inherited process_Data with hash_Block
 * as the per-block callback; hash_Block compresses each block, adds it into the running fSum and
 * adds 32 to fTotalLen. finish zero-pads and compresses any leftover tail, then compresses a block
 * holding the bit length and then the sum block, and copies fH out as the digest. All work buffers
 * are 32-byte fields shared by these methods, so reset must run before a new message, as calculate
 * does.
 */
package ObnoRix.Base;

public class TElGOSTMD extends TElGOSTBase
{
  /**
   * Output of the four block encryptions, then shuffled by transformF; its final value becomes the
   * new fH.
   */
  protected byte[] fS;
  /**
   * Chaining value: zeroed by reset, replaced at the end of every process_Block, and copied out as
   * the digest.
   */
  protected byte[] fH;
  /**
   * Copy of the current input block, kept because it is XORed into fS after the encryptions.
   */
  protected byte[] fM;
  /**
   * Key-schedule state started from fH; advanced by transformA and XORed with a round constant
   * each round.
   */
  protected byte[] fU;
  protected byte[] fV;
  /**
   * U xor V; transformP turns it into the next key.
   */
  protected byte[] fW;
  /**
   * Scratch space holding the output of transformA or the key built by transformP.
   */
  protected byte[] fTmp;
  protected byte[] fSum;
  /**
   * Bytes hashed so far; finish turns it into bits and consumes it.
   */
  protected long fTotalLen;
  
  public static final void transformA(final $SBGOST341194$$_fpc_nestedvars$5 nestedVars, final byte[][] s, final byte[] u)
  {
    byte[] a = new byte[8];
    int i = -1;
    do
    {
      ++i;
      a[i] = (byte)(u[i + 8] ^ u[i]);
    }
    while (!(i == 7));
    {
      byte[][] holder = new byte[][]{s[0]};
      TElGOSTBase.arrayCopy(nestedVars.$self.getClass(), u, 8, holder, 0, 24);
      s[0] = holder[0];
    }
    int j = -1;
    do
    {
      ++j;
      s[0][j + 24] = a[j];
    }
    while (!(j == 7));
  }
  
  public static final void transformF(final $SBGOST341194$$_fpc_nestedvars$5 nestedVars, final byte[][] s)
  {
    // XORs the 16-bit words at byte offsets 0, 2, 4, 6, 24 and 30, masked to 16 bits.
    int i = (SBGOST341194.get_Short(s[0], 0) ^ SBGOST341194.get_Short(s[0], 2) ^ SBGOST341194.get_Short(s[0], 4) ^ SBGOST341194.get_Short(s[0], 6) ^ SBGOST341194.get_Short(s[0], 24) ^ SBGOST341194.get_Short(s[0], 30)) & 0xffff;
    {
      byte[][] holder = new byte[][]{s[0]};
      // Moves bytes 2..31 down to 0..29 so that the new word can go into the last two bytes.
      TElGOSTBase.arrayCopy(nestedVars.$self.getClass(), s[0], 2, holder, 0, 30);
      s[0] = holder[0];
    }
    {
      byte[][] holder = new byte[][]{s[0]};
      SBGOST341194.save_Short(holder, 30, (short)(i));
      s[0] = holder[0];
    }
  }
  
  public static final void transformP(final $SBGOST341194$$_fpc_nestedvars$5 nestedVars, final byte[][] p, final byte[] u)
  {
    int i = -1;
    do
    {
      ++i;
      p[0][i << 2] = u[i];
      p[0][(i << 2) + 1] = u[i + 8];
      p[0][(i << 2) + 2] = u[i + 16];
      p[0][(i << 2) + 3] = u[i + 24];
    }
    while (!(i == 7));
  }
  
  public TElGOSTMD()
  {
    // Uses the S-box built from the CryptoPro parameter set.
    this(TElGOSTBase.makeSubstBlock(TElGOSTMD.class, SBGOSTCommon.SB_GOSTR3411_94_CryptoProParamSet));
  }
  
  public static int digestSize(Class<? extends TElGOSTMD> cls)
  {
    return 32;
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  };

  public static int getBlockSize(Class cls)
  {
    return TElGOSTBase.getBlockSize(cls);
  }
  
  public static int getBlockSize__fpcvirtualclassmethod__(Class cls)
  {
    // Reports the digest size, 32, not the inherited block size.
    return TElGOSTMD.digestSize(cls);
  }
  
  @Override
  public void Destroy()
  {
    // Each buffer goes through a one-element holder so that releaseArrays can replace the field's
    // reference, which is then written back.
    byte[][] hHolder = new byte[][]{this.fH};
    byte[][] sHolder = new byte[][]{this.fS};
    byte[][] mHolder = new byte[][]{this.fM};
    byte[][] uHolder = new byte[][]{this.fU};
    byte[][] vHolder = new byte[][]{this.fV};
    byte[][] wHolder = new byte[][]{this.fW};
    byte[][] tmpHolder = new byte[][]{this.fTmp};
    byte[][] sumHolder = new byte[][]{this.fSum};
    SBUtils.releaseArrays(hHolder, sHolder, mHolder, uHolder, vHolder, wHolder, tmpHolder, sumHolder);
    this.fH = hHolder[0];
    this.fS = sHolder[0];
    this.fM = mHolder[0];
    this.fU = uHolder[0];
    this.fV = vHolder[0];
    this.fW = wHolder[0];
    this.fTmp = tmpHolder[0];
    this.fSum = sumHolder[0];
    super.Destroy();
  }
  
  public final void calculate(byte[] buf, int offset, int count, byte[][] digest)
  {
    digest[0] = null;
    this.reset();
    this.update(buf, offset, count);
    this.finish(digest);
  }
  
  @Override
  public void clone(TElGOSTBase source)
  {
    super.clone(source);
    // For any other source type only the base state is taken over, and these buffers keep their
    // current contents.
    if ((source instanceof TElGOSTMD))
    {
      TElGOSTMD src = (TElGOSTMD)source;
      this.fH = SBUtils.cloneArray(src.fH);
      this.fS = SBUtils.cloneArray(src.fS);
      this.fM = SBUtils.cloneArray(src.fM);
      this.fU = SBUtils.cloneArray(src.fU);
      this.fV = SBUtils.cloneArray(src.fV);
      this.fW = SBUtils.cloneArray(src.fW);
      this.fTmp = SBUtils.cloneArray(src.fTmp);
      this.fSum = SBUtils.cloneArray(src.fSum);
      this.fTotalLen = src.fTotalLen;
    }
  }
  
  public final void finish(byte[][] digest)
  {
    digest[0] = null;
    SBUtils.intCheckA();
    // Pads and compresses a partial tail block; with an empty tail, no padding block is hashed.
    if (this.fTailLen > 0)
    {
      if (this.fTailLen <= 31)
      {
        // The loop pre-increments, so it zeroes bytes fTailLen..31; for a 5-byte tail that means
        // bytes 5..31.
        int i = this.fTailLen - 1;
        do
        {
          ++i;
          this.fTail[i] = 0;
        }
        while (!(i == 31));
      }
      this.process_Block(this.fTail, 0);
      {
        byte[][] holder = new byte[][]{this.fSum};
        SBGOST341194.sum_Blocks(holder, this.fTail, 0);
        this.fSum = holder[0];
      }
      this.fTotalLen += (long)this.fTailLen;
    }
    // Converts bytes to bits. For example, 37 bytes gives 296 bits, and the loop below stores 0x28
    // and then 0x01.
    this.fTotalLen <<= 3;
    int i = 0;
    {
      byte[][] holder = new byte[][]{this.fTail};
      // Clears the tail so that the length block has zeros above its used bytes; a zero length
      // yields an all-zero block.
      TElGOSTBase.fillArray(this.getClass(), holder, (byte)(0));
      this.fTail = holder[0];
    }
    // store the message length in bits, least significant byte first
    do
    {
      if (this.fTotalLen <= 0)
      {
        break;
      }
      this.fTail[i] = (byte)((int)(this.fTotalLen) & (int)(255));
      this.fTotalLen >>>= 8;
      ++i;
    }
    while (true);
    // The length block and then the checksum are compressed in this order.
    this.process_Block(this.fTail, 0);
    this.process_Block(this.fSum, 0);
    {
      byte[][] holder = new byte[][]{digest[0]};
      TElGOSTBase.copy_BA(this.getClass(), this.fH, holder, 32);
      digest[0] = holder[0];
    }
  }
  
  public final void hash_Block(byte[] block, int offset)
  {
    this.process_Block(block, offset);
    {
      byte[][] holder = new byte[][]{this.fSum};
      SBGOST341194.sum_Blocks(holder, block, offset);
      this.fSum = holder[0];
    }
    // Only full 32-byte blocks come through here, so the length rises by 32.
    this.fTotalLen += 32L;
  }
  
  public final void process_Block(byte[] block, int offset)
  {
    // The frame only carries this instance to the transforms.
    $SBGOST341194$$_fpc_nestedvars$5 nestedVars = new $SBGOST341194$$_fpc_nestedvars$5();
    nestedVars.$self = this;
    int round = 1;
    int offset2 = 8;
    SBUtils.intCheckB();
    {
      byte[][] holder = new byte[][]{this.fM};
      TElGOSTBase.arrayCopy(this.getClass(), block, offset, holder, 0, 32);
      this.fM = holder[0];
    }
    {
      byte[][] holder = new byte[][]{this.fU};
      TElGOSTBase.arrayCopy(this.getClass(), this.fH, 0, holder, 0, 32);
      this.fU = holder[0];
    }
    {
      byte[][] holder = new byte[][]{this.fV};
      // The first key is P(H xor M).
      TElGOSTBase.arrayCopy(this.getClass(), this.fM, 0, holder, 0, 32);
      this.fV = holder[0];
    }
    {
      byte[][] holder = new byte[][]{this.fW};
      SBGOST341194.xor_Blocks(holder, this.fU, this.fV);
      this.fW = holder[0];
    }
    {
      byte[][] holder = new byte[][]{this.fTmp};
      TElGOSTMD.transformP(nestedVars, holder, this.fW);
      this.fTmp = holder[0];
    }
    this.int_SetKey(this.fTmp);
    {
      byte[][] holder = new byte[][]{this.fS};
      // The key derived from H must be set before H is read here.
      this.int_Encrypt(this.fH, 0, holder, 0);
      this.fS = holder[0];
    }
    // remaining three keys, each encrypting the next 8 bytes of H
    do
    {
      ++round;
      {
        byte[][] holder = new byte[][]{this.fTmp};
        // U becomes A(U) xor C[round-2], so rounds 2..4 use C[0]..C[2].
        TElGOSTMD.transformA(nestedVars, holder, this.fU);
        this.fTmp = holder[0];
      }
      {
        byte[][] holder = new byte[][]{this.fU};
        SBGOST341194.xor_Blocks(holder, this.fTmp, SBGOST341194.C[round - 1 - 1]);
        this.fU = holder[0];
      }
      {
        byte[][] holder = new byte[][]{this.fTmp};
        // V is passed through transformA twice, using fTmp in between because the input and output
        // arrays must differ.
        TElGOSTMD.transformA(nestedVars, holder, this.fV);
        this.fTmp = holder[0];
      }
      {
        byte[][] holder = new byte[][]{this.fV};
        TElGOSTMD.transformA(nestedVars, holder, this.fTmp);
        this.fV = holder[0];
      }
      {
        byte[][] holder = new byte[][]{this.fW};
        SBGOST341194.xor_Blocks(holder, this.fU, this.fV);
        this.fW = holder[0];
      }
      {
        byte[][] holder = new byte[][]{this.fTmp};
        TElGOSTMD.transformP(nestedVars, holder, this.fW);
        this.fTmp = holder[0];
      }
      this.int_SetKey(this.fTmp);
      {
        byte[][] holder = new byte[][]{this.fS};
        this.int_Encrypt(this.fH, offset2, holder, offset2);
        this.fS = holder[0];
      }
      offset2 += 8;
    }
    while (!(round == 4));
    int i = 0;
    // Twelve transformF steps on S, then xor M, one step, xor the old H, and then 61 steps.
    do
    {
      ++i;
      {
        byte[][] holder = new byte[][]{this.fS};
        TElGOSTMD.transformF(nestedVars, holder);
        this.fS = holder[0];
      }
    }
    while (!(i == 12));
    {
      byte[][] holder = new byte[][]{this.fS};
      SBGOST341194.xor_Blocks(holder, this.fS, this.fM);
      this.fS = holder[0];
    }
    {
      byte[][] holder = new byte[][]{this.fS};
      TElGOSTMD.transformF(nestedVars, holder);
      this.fS = holder[0];
    }
    {
      byte[][] holder = new byte[][]{this.fS};
      // fH still holds the previous chaining value here; it is only overwritten below.
      SBGOST341194.xor_Blocks(holder, this.fS, this.fH);
      this.fS = holder[0];
    }
    int j = 0;
    do
    {
      ++j;
      {
        byte[][] holder = new byte[][]{this.fS};
        TElGOSTMD.transformF(nestedVars, holder);
        this.fS = holder[0];
      }
    }
    while (!(j == 61));
    {
      byte[][] holder = new byte[][]{this.fH};
      // The new chaining value replaces H only after every use of the old one.
      TElGOSTBase.arrayCopy(this.getClass(), this.fS, 0, holder, 0, 32);
      this.fH = holder[0];
    }
  }
  
  @Override
  public void reset()
  {
    super.reset();
    {
      byte[][] holder = new byte[][]{this.fH};
      // Each message starts from an all-zero chaining value and sum.
      TElGOSTBase.fillArray(this.getClass(), holder, (byte)(0));
      this.fH = holder[0];
    }
    {
      byte[][] holder = new byte[][]{this.fSum};
      TElGOSTBase.fillArray(this.getClass(), holder, (byte)(0));
      this.fSum = holder[0];
    }
    this.fTotalLen = 0;
  }
  
  public final void update(byte[] buf, int offset, int count)
  {
    try
    {
      // Binds hash_Block by name with the parameter types byte[] and int; the reflective lookup
      // can fail, hence the catch.
      this.process_Data(buf, offset, count, new TElBlockProcess_proc(this, "hash_Block", new Class[]{Class.forName("[B"), int.class}));
    }
    catch (Throwable e)
    {
      // Passes on any throwable unchanged, including checked ones, without wrapping it.
      throw rethrow(e);
    }
  }
  
  public TElGOSTMD(byte[][] aSubstBlock)
  {
    super(aSubstBlock);
    // Fills the round constants C that process_Block reads.
    SBGOST341194.init_C();
    {
      byte[][] holder = new byte[][]{this.fS};
      // Sizes every work buffer, including the tail, to one 32-byte block.
      TElGOSTBase.setLength_BA(this.getClass(), holder, 32);
      this.fS = holder[0];
    }
    {
      byte[][] holder = new byte[][]{this.fH};
      TElGOSTBase.setLength_BA(this.getClass(), holder, 32);
      this.fH = holder[0];
    }
    {
      byte[][] holder = new byte[][]{this.fM};
      TElGOSTBase.setLength_BA(this.getClass(), holder, 32);
      this.fM = holder[0];
    }
    {
      byte[][] holder = new byte[][]{this.fU};
      TElGOSTBase.setLength_BA(this.getClass(), holder, 32);
      this.fU = holder[0];
    }
    {
      byte[][] holder = new byte[][]{this.fV};
      TElGOSTBase.setLength_BA(this.getClass(), holder, 32);
      this.fV = holder[0];
    }
    {
      byte[][] holder = new byte[][]{this.fW};
      TElGOSTBase.setLength_BA(this.getClass(), holder, 32);
      this.fW = holder[0];
    }
    {
      byte[][] holder = new byte[][]{this.fTmp};
      TElGOSTBase.setLength_BA(this.getClass(), holder, 32);
      this.fTmp = holder[0];
    }
    {
      byte[][] holder = new byte[][]{this.fSum};
      TElGOSTBase.setLength_BA(this.getClass(), holder, 32);
      this.fSum = holder[0];
    }
    {
      byte[][] holder = new byte[][]{this.fTail};
      TElGOSTBase.setLength_BA(this.getClass(), holder, 32);
      this.fTail = holder[0];
    }
  }
  
  // rethrows any throwable unchanged, checked or not
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // Never returns normally; the declared return type only lets callers write throw rethrow(e).
    throw (T) thrown;
  }
  
  static
  {
    TElGOSTMD.fpc_init_typed_consts_helper();
  };

    /** Frame of the nested routines: the instance they work on. */
    static final class $SBGOST341194$$_fpc_nestedvars$5
    {
        /**
         * Used only to supply a class to arrayCopy.
         */
        TElGOSTMD $self;
    }
}
