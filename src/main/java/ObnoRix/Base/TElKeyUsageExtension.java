/*
 * Models the X.509 key usage extension as nine flags. setValue decodes a DER buffer that must hold
 * exactly one BIT STRING, mapping the bits of its first two value octets to the flags, and getOID
 * always gives the key usage OID. The setters and getters only store and read the flags, and clear
 * resets all of them to false.
 */
package ObnoRix.Base;

public class TElKeyUsageExtension extends TElCustomExtension
{
  protected boolean FCRLSign;
  protected boolean FDataEncipherment;
  protected boolean FDecipherOnly;
  protected boolean FDigitalSignature;
  protected boolean FEncipherOnly;
  protected boolean FKeyAgreement;
  protected boolean FKeyCertSign;
  protected boolean FKeyEncipherment;
  protected boolean FNonRepudiation;

  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  @Override
  public void clear()
  {

    {
      FDigitalSignature = false;
      FNonRepudiation = false;
      FKeyEncipherment = false;
      FDataEncipherment = false;
      FKeyAgreement = false;
      FKeyCertSign = false;
      FCRLSign = false;
      FEncipherOnly = false;
      FDecipherOnly = false;
    }
  }

  public boolean getCRLSign()
  {
    return FCRLSign;
  }

  public boolean getDataEncipherment()
  {
    return FDataEncipherment;
  }

  public boolean getDecipherOnly()
  {
    return FDecipherOnly;
  }

  public boolean getDigitalSignature()
  {
    return FDigitalSignature;
  }

  public boolean getEncipherOnly()
  {
    return FEncipherOnly;
  }

  public boolean getKeyAgreement()
  {
    return FKeyAgreement;
  }

  public boolean getKeyCertSign()
  {
    return FKeyCertSign;
  }

  public boolean getKeyEncipherment()
  {
    return FKeyEncipherment;
  }

  public boolean getNonRepudiation()
  {
    return FNonRepudiation;
  }

  @Override
  public byte[] getOID()
  {
    return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_KEY_USAGE);
  }

  public void setCRLSign(boolean value)
  {
    FCRLSign = value;
  }

  public void setDataEncipherment(boolean value)
  {
    FDataEncipherment = value;
  }

  public void setDecipherOnly(boolean value)
  {
    FDecipherOnly = value;
  }

  public void setDigitalSignature(boolean value)
  {
    FDigitalSignature = value;
  }

  public void setEncipherOnly(boolean value)
  {
    FEncipherOnly = value;
  }

  public void setKeyAgreement(boolean value)
  {
    FKeyAgreement = value;
  }

  public void setKeyCertSign(boolean value)
  {
    FKeyCertSign = value;
  }

  public void setKeyEncipherment(boolean value)
  {
    FKeyEncipherment = value;
  }

  public void setNonRepudiation(boolean value)
  {
    FNonRepudiation = value;
  }

  @Override
  public void setOID(byte[] oid)
  {
  }

  @Override
  public void setValue(byte[] value)
  {

    {
      long Flags;
      super.setValue(value);
      // The parsed tag is freed in the finally block whether decoding succeeds or fails.
      TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
      try
      {
        if (!Tag.loadFromBuffer(value))
        {
          raiseInvalidExtensionError();
          return;
        }
        // a single BIT STRING is expected
        if ((Tag.getCount() != 1) || !(Tag.getField(0).checkType((byte)3, false)))
        {
          raiseInvalidExtensionError();
          return;
        }
        {
          // content[0] is the BIT STRING's unused-bits octet, so the flags start at content[1],
          // most significant bit first.
          byte[] content = null;
          int contentSize = 0;
          content = ((TElASN1SimpleTag)(Tag.getField(0))).getContent();
          contentSize = (content== null)? 0:content.length;
          // With fewer than two octets no flag is changed, so earlier values remain.
          if (contentSize >= 2)
          {
            // For content {0x05, 0xA0}, 0xA0 is 0x80 | 0x20, so DigitalSignature and
            // KeyEncipherment become true and the other six flags in this octet become false.
            Flags = content[1] & 0x80;
            if (Flags != 0x80)
              FDigitalSignature = false;
            else
              FDigitalSignature = true;
            Flags = content[1] & 0x40;
            if (Flags != 0x40)
              FNonRepudiation = false;
            else
              FNonRepudiation = true;
            Flags = content[1] & 0x20;
            if (Flags != 0x20)
              FKeyEncipherment = false;
            else
              FKeyEncipherment = true;
            Flags = content[1] & 0x10;
            if (Flags != 0x10)
              FDataEncipherment = false;
            else
              FDataEncipherment = true;
            Flags = content[1] & 0x08;
            if (Flags != 0x08)
              FKeyAgreement = false;
            else
              FKeyAgreement = true;
            Flags = content[1] & 0x04;
            if (Flags != 0x04)
              FKeyCertSign = false;
            else
              FKeyCertSign = true;
            Flags = content[1] & 0x02;
            if (Flags != 0x02)
              FCRLSign = false;
            else
              FCRLSign = true;
            Flags = content[1] & 0x01;
            if (Flags != 0x01)
              FEncipherOnly = false;
            else
              FEncipherOnly = true;
          }
          // DecipherOnly is the top bit of the second value octet. When that octet is absent the
          // flag keeps its previous value rather than being reset.
          if (contentSize >= 3)
          {
            Flags = content[2] & 0x80;
            if (Flags != 0x80)
              FDecipherOnly = false;
            else
              FDecipherOnly = true;
          }
        }
      }
      finally
      {
        Object[] TagRef = {Tag};
        SBUtils.freeAndNil(TagRef);
        Tag = (TElASN1ConstrainedTag)TagRef[0];
      }
    }
  }
}
