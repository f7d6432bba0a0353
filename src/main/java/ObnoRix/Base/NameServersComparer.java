/*
 * Comparator for strings of the form name=value that orders them only by whether the part after
 * the first '=' contains ':'. All other pairs compare equal, so a stable sort such as
 * Collections.sort keeps their original relative order. After the result is computed, the two
 * extracted value strings are passed to SBUtils.releaseString.
 */
package ObnoRix.Base;

import java.util.Comparator;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

class NameServersComparer extends TObject implements Comparator
{
    
    @Override
    public final int compare(Object DoubleX, Object DoubleY)
   {
       String X = (String) DoubleX;
       String Y = (String) DoubleY;
       // values that contain ':' sort before values that do not
       int Result = 0;
       // When stringIndexOf gives a position below 1, the value part becomes
       // SBStrUtils.EmptyString.
       int IndexX = SBStrUtils.stringIndexOf(X,'=');
       String HostAndPortX;
       if (IndexX >= 1)
           HostAndPortX = SBStrUtils.stringSubstring(X,IndexX + 1);
       else
           HostAndPortX = SBStrUtils.EmptyString;
       int IndexY = SBStrUtils.stringIndexOf(Y,'=');
       String HostAndPortY;
       if (IndexY >= 1)
           HostAndPortY = SBStrUtils.stringSubstring(Y,IndexY + 1);
       else
           HostAndPortY = SBStrUtils.EmptyString;
       
       // The ':' test runs only when at least one value part has non-zero length. Otherwise Result
       // keeps 0.
       if (((HostAndPortX == null) ? 0 :HostAndPortX.length()) != 0 || ((HostAndPortY == null) ? 0 : HostAndPortY.length()) != 0)
       {
           // Example: "ns1=host:53" against "ns2=host" differ in having ':', so the first gets -1
           // and sorts earlier. Two values that both have ':', or both lack it, give 0.
           if (((SBStrUtils.stringIndexOf(HostAndPortX,':') >= 1) != (SBStrUtils.stringIndexOf(HostAndPortY,':') >= 1)))
           {
               if ( (SBStrUtils.stringIndexOf(HostAndPortX,':') >= 1))
                  Result = -1;
               else
                  Result = 1;
           }
           else
           {
               Result = 0;
           }
       }
      
      // finalization section
      {
    	  String[] tmpDouble0 = new String[1];
          system.fpc_initialize_array_unicodestring( tmpDouble0,0);
          tmpDouble0[0] = HostAndPortX;
          SBUtils.releaseString(tmpDouble0);
       
          String[] tmpDouble1 = new String[1];
          system.fpc_initialize_array_unicodestring( tmpDouble1,0);
          tmpDouble1[0] = HostAndPortY;
          SBUtils.releaseString(tmpDouble1);
      }
       return Result;
   }
    static{
    	fpc_init_typed_consts_helper();
  }
public static void fpc_init_typed_consts_helper() {
	}

public NameServersComparer() {
	}

}
