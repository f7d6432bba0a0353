/*
 * Static helpers that each do one small step for callers elsewhere: fill an ASN.1 constrained tag,
 * attach a protobuf tag number to a Firebase field descriptor, store curve values, do small
 * integer arithmetic, and build or log strings. The methods share no state and can be called in
 * any order.
 */
package ObnoRix.Base;

import android.util.Log;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class MiscUtils
{
  /**
   * Sets the tag id first, then adds a field and returns the field stored at the index that
   * addField reports.
   */
  public static TElASN1CustomTag addConstrainedField(TElASN1ConstrainedTag tag, byte IntTagId,
      boolean EnforceExplicitTagging)
  {
    tag.setTagId(IntTagId);
    
    int x = tag.addField(EnforceExplicitTagging);
    return tag.getField(x);
  }
  
  public static FieldDescriptor withProtobufTag(int Tag,
      FieldDescriptor.Builder baseName)
  {
    // The AtProtobuf property carries the tag number, and the outer build() turns the builder into
    // a finished descriptor.
    return baseName.withProperty(AtProtobuf.builder().tag(Tag).build()).build();
  }
  
  /**
   * Stores three values: a, converted with aIsMinusThree and aBits, becomes B; b, converted with
   * aInMontForm and aBLength, becomes N; and aNSize becomes H.
   */
  public static void setCurveParameters(String a, boolean aIsMinusThree, int aBits,
      TElECDomainParameters result, String b, boolean aInMontForm, int aBLength,
      int aNSize)
  {
    result.setB(SBECCommon.hexStrToFieldElement(a, aIsMinusThree, aBits));
    result.setN(SBECCommon.hexStrToFieldElement(b, aInMontForm, aBLength));
    result.setH(aNSize);
  }
  
  public static int combineHash(float aInts, int aSizeBits, int aBits)
  {
    // The sum and product wrap on int overflow; for example 0.0f hashes to 0, so aSizeBits 3 and
    // aBits 5 give 15.
    return (Float.hashCode(aInts) + aSizeBits) * aBits;
  }
  
  public static int scaleAndOffset(int aPoints, int aSizeBytes, int aRadioPoint,
      int aSizeBits)
  {
    // Multiplies before dividing, and the division truncates: 7, 3, 2, 1 gives 21 / 2 = 10, plus 1
    // = 11. An aRadioPoint of 0 throws ArithmeticException.
    return aPoints * aSizeBytes / aRadioPoint + aSizeBits;
  }
  
  public static String concatStrings(String baseName, String IntTagId)
  {
    return baseName + IntTagId;
  }
  
  public static String concatWithClass(String IntTagId, Class i)
  {
    // append(Object) uses the Class's toString, so String.class adds "class java.lang.String" and
    // a null class adds "null".
    return new StringBuilder(IntTagId).append(i).toString();
  }
  
  public static String appendFieldName(Field field, StringBuilder result,
      String baseName)
  {
    // Appends into the caller's builder, so the returned string also holds whatever result
    // contained before.
    result.append(field.getName());
    result.append(baseName);
    return result.toString();
  }
  
  public static String joinWithNumber(String baseName, int IntTagId, String baseName2)
  {
    return new StringBuilder(baseName).append(IntTagId).append(baseName2).toString();
  }
  
  public static StringBuilder newStringBuilderPair(String a, String b)
  {
    return (new StringBuilder()).append(a).append(b);
  }
  
  public static void appendFour(StringBuilder result, String a, String b, String c, String d)
  {
    result.append(a);
    result.append(b);
    result.append(c);
    result.append(d);
  }
  
  public static void logWithNumber(String baseName, int IntTagId, String baseName2)
  {
    // baseName2 is the log tag; the message is baseName followed by the number.
    Log.d(baseName2, new StringBuilder(baseName).append(IntTagId).toString());
  }
}
