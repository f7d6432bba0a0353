/*
 * Stores one name constraint: a general-name base, created by the constructor, with minimum and
 * maximum values, both left at 0 until set. The constraint owns the base, and Destroy frees it
 * before the inherited cleanup, so references from getBase must not be used after destruction.
 */
package ObnoRix.Base;

public class TElNameConstraint extends TSBBaseObject {
   protected TElGeneralName FBase;
   protected int FMinimum;
   protected int FMaximum;

   static {
      fpc_init_typed_consts_helper();
   }

   public TElNameConstraint() {
      this.FBase = new TElGeneralName();
   }

   @Override
   public void Destroy() {
      Object[] BaseRef = new Object[]{this.FBase};
      SBUtils.freeAndNil(BaseRef);
      this.FBase = (TElGeneralName)BaseRef[0];
      super.Destroy();
   }

   public TElGeneralName getBase() {
      return this.FBase;
   }

   public int getMaximum() {
      return this.FMaximum;
   }

   public int getMinimum() {
      return this.FMinimum;
   }

   public void setMaximum(int Value) {
      this.FMaximum = Value;
   }

   public void setMinimum(int Value) {
      this.FMinimum = Value;
   }

   public static void fpc_init_typed_consts_helper() {
   }
}
