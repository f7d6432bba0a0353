/*
 * Holds the NSEC3 hash of one name within a zone and derives it from the name, a salt and an
 * iteration count. recalc computes the raw hash, its text form and the hashed domain name. The
 * constructor, setName and validate call it only when an input actually changes. The no-argument
 * constructor skips recalc, leaving every derived value null.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

class TElNSEC3Hash extends TObject {
   short FIterations;
   byte[] FSalt;
   byte[] FValue;
   String FText;
   String FDomain;
   String FZone;
   String FName;

   static {
      fpc_init_typed_consts_helper();
   }

   public TElNSEC3Hash(String AName, String AZone, byte[] ASalt, short AIterations) {
      this.FIterations = (short)(AIterations & '\uffff' & '\uffff');
      this.FName = AName;
      this.FSalt = SBUtils.cloneArray(ASalt);
      this.FZone = AZone;
      this.recalc();
   }

   public String getDomain() {
      return this.FDomain;
   }

   public short getIterations() {
      return (short)(this.FIterations & '\uffff' & '\uffff');
   }

   public String getName() {
      return this.FName;
   }

   public byte[] getSalt() {
      return this.FSalt;
   }

   public String getText() {
      return this.FText;
   }

   public byte[] getValue() {
      return this.FValue;
   }

   public String getZone() {
      return this.FZone;
   }

   public final void recalc() {
      // The mask turns the stored short into an unsigned count, so a stored value of -1 is hashed
      // with 65535 iterations.
      this.FValue = SBDNSSEC.hashNSEC3ToBuffer(this.FName, this.FSalt, this.FIterations & '\uffff' & '\uffff');
      this.FText = SBDNSSEC.nsec3HashToString(this.FValue, true);
      this.FDomain = SBDNSSEC.nsec3HashToDomainName(this.FValue, this.FZone, true);
   }

   public final void setName(String Value) {
      // The names are compared without regard to case, so a change of case alone keeps the old
      // name and skips recomputing.
      if (!SBStrUtils.sameText(this.FName, Value)) {
         this.FName = Value;
         this.recalc();
      }

   }

   public final void validate(byte[] ASalt, short AIterations) {
      AIterations = (short)(AIterations & '\uffff' & '\uffff');
      // Recomputes only when the iteration count or the salt bytes differ, so repeated validation
      // with the same parameters costs nothing.
      if ((short)(this.FIterations & '\uffff') != AIterations || !SBUtils.compareMem(this.FSalt, ASalt)) {
         this.FIterations = AIterations;
         this.FSalt = SBUtils.cloneArray(ASalt);
         this.recalc();
      }

   }

   public TElNSEC3Hash() {
   }

   public static void fpc_init_typed_consts_helper() {
   }
}
