/*
 * Wraps a String value in a record type and gives it equality tests, conversions to and from
 * String, concatenation and an explicit conversion to AnsistringClass. Comparisons and
 * concatenations go through the system unicodestring helpers. Each operator returns a new record
 * rather than changing its inputs.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSBString extends FpcBaseRecordType
{
  public static void fpc_init_typed_consts_helper() {
  }

  public String value;

  public final void fpcInitializeRec(){
    // A freshly constructed record keeps value null until this method sets it to the empty string.
    value = "";
  }

  @Override
  public final  void fpcDeepCopy(final FpcBaseRecordType _dst)
  {
    final TSBString dst = (TSBString)_dst;
    // Only the reference is copied, and because Java strings are immutable both records can share
    // it.
    dst.value = value;

  }

  public static boolean equal(final TSBString S1, final TSBString S2) {
    // The helper reports equality as a zero result, so equal tests for 0 and not_equal tests for
    // any other value.
    return system.fpc_unicodestr_compare_equal(S1.value,S2.value)==0;
  }
  public static boolean not_equal(final TSBString S1, final TSBString S2) {
    return system.fpc_unicodestr_compare_equal(S1.value,S2.value)!=0;
  }

  public static boolean equal(final TSBString S1, final String S2) {
    return system.fpc_unicodestr_compare_equal(S1.value,S2)==0;
  }
  public static boolean not_equal(final TSBString S1, final String S2) {
    return system.fpc_unicodestr_compare_equal(S1.value,S2)!=0;
  }

  public static String assign(final TSBString S) {
    return S.value;
  }

  public static TSBString assign(final String S) {
    TSBString tmp = new TSBString();
    tmp.value = S;
    return tmp;
  }
  public static TSBString plus(final TSBString S1, final TSBString S2) {
    TSBString tmp = new TSBString();
    // The concat helper writes its result into the single slot of v0, and that result is then
    // moved into the new record.
    String v0[] = new String[1];
    system.fpc_initialize_array_unicodestring(v0,0);
    v0[0] = tmp.value;
    system.fpc_unicodestr_concat(v0,S1.value, S2.value);
    tmp.value = v0[0];
    return tmp;
  }
  public static TSBString plus(final TSBString S1, final String S2) {
    TSBString tmp = new TSBString();
    String v0[] = new String[1];
    system.fpc_initialize_array_unicodestring(v0,0);
    v0[0] = tmp.value;
    system.fpc_unicodestr_concat(v0,S1.value, S2);
    tmp.value = v0[0];
    return tmp;
  }
  public static TSBString plus(final String S1, final TSBString S2) {
    TSBString tmp = new TSBString();
    String v0[] = new String[1];
    system.fpc_initialize_array_unicodestring(v0,0);
    v0[0] = tmp.value;
    system.fpc_unicodestr_concat(v0,S1, S2.value);
    tmp.value = v0[0];
    return tmp;
  }

  public static AnsistringClass explicit(final TSBString S) {
    // The string is converted with (short)0 as the second argument to the helper.
    return system.fpc_unicodestr_to_ansistr(S.value,(short)0);
  }

  static
  {
     fpc_init_typed_consts_helper();
  }


}
