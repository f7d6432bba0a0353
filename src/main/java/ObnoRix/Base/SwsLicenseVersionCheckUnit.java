/*
 * Checks the current license against this build and returns a status code. The checks run in a
 * fixed order and the first failure returns at once: 55 for recorded validation failures, 63 for
 * version, 8 for edition, 24 for the usage or build time window, and 13 for the executable
 * signature. 36 means every check passed. As a side effect, the decoded build time is stored in
 * the license once the current time has passed its window.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

class SwsLicenseVersionCheckUnit extends TElSwSBaseProcessingUnit {
  public SwsLicenseVersionCheckUnit() {
  }

  public static void fpc_init_typed_consts_helper() {
  }

  @Override
  public int process(ArrayList  list) {
    ObnoRix.Base.TElSwSLicenseInformation license =
      ObnoRix.Base.SBUtils.swSGetLicense( ) ;
    // Any nonzero failure count skips every other check and yields 55.
    boolean allVerified = ( license.FValidationFailures == 0L ) ;
    boolean versionValid = false ;
    boolean editionValid = false ;
    boolean timeValid = false ;
    boolean platformValid = false ;
    if( allVerified ) {
      // The literal parses to 16. The -1 fallback applies only if the string cannot be parsed.
      int version =
        ObnoRix.Base.SBStrUtils.strToIntDef( "16", -1 ) ;
      // The version must be in the included list and absent from the excluded one. For example,
      // included {15,16} with excluded {} passes, while included {16} with excluded {16} returns
      // 63.
      versionValid =
        ( ( license.FIncludedVersions.firstIndexOf( version ) >= 0 ) &&
        ( license.FExcludedVersions.firstIndexOf( version ) < 0 ) ) ;
      if( !versionValid )
        return 63 ;
      int edition = 3 ;
      // Edition 3 passes when the included list holds 3 or 0, and neither 3 nor 0 is excluded. For
      // example, included {0} with excluded {} passes, while included {3} with excluded {0}
      // returns 8.
      editionValid =
        ( ( ( license.FIncludedEditions.firstIndexOf( edition ) >= 0 ) ||
        ( license.FIncludedEditions.firstIndexOf( 0 ) >= 0 ) ) &&
        ( license.FExcludedEditions.firstIndexOf( edition ) < 0 ) &&
        ( license.FExcludedEditions.firstIndexOf( 0 ) < 0 ) ) ;
      if( !editionValid )
        return 8 ;
      Date now = ObnoRix.Base.SBUtils.dateTimeUtcNow( ) ;
      // An empty bound leaves that side open. Otherwise now must not be after-tested past
      // UseFromTime and must not be before-tested past UseToTime, so a time equal to a bound
      // passes.
      timeValid =
        ( ( ObnoRix.Base.SBUtils.isEmptyDateTime( license.FUseFromTime
          ) ||
        !ObnoRix.Base.SBUtils.dateTimeAfter(
        license.FUseFromTime, now ) ) &&
        ( ObnoRix.Base.SBUtils.isEmptyDateTime( license.FUseToTime ) ||
       !ObnoRix.Base.SBUtils.dateTimeBefore(
        license.FUseToTime, now ) ) ) ;
      if( timeValid ) {
        // The build time is decoded from a fixed timestamp string. It is written to
        // FCachedBuiltTime before being checked, so the license holds it even when the build
        // window check fails.
        Date buildTime =
          ObnoRix.Base.SBUtils.swSDecryptTimestamp(
          "CBBED049C76CD41F" ) ;
        license.FCachedBuiltTime = buildTime ;
        // The same open-bound rule is applied to the build time against BuiltFromTime and
        // BuiltToTime. An empty decoded build time fails the check outright instead of counting as
        // open.
        timeValid =
          ( ( ObnoRix.Base.SBUtils.isEmptyDateTime( license.FBuiltFromTime
            ) ||
          !ObnoRix.Base.SBUtils.dateTimeAfter(
        license.FBuiltFromTime, buildTime ) ) &&
          ( ObnoRix.Base.SBUtils.isEmptyDateTime( license.FBuiltToTime
            ) ||
         !ObnoRix.Base.SBUtils.dateTimeBefore(
        license.FBuiltToTime, buildTime ) ) &&
          !ObnoRix.Base.SBUtils.isEmptyDateTime( buildTime ) ) ;
      }
      // i starts at -1 because the loop increments it before reading an entry.
      int i = -1 ;
      if( timeValid ) {
        // when executables are listed, the caller's signature must match one of them
        if( license.FExecutables.getCount( ) > 0 ) {
          platformValid = false ;
          int lastIndex = ( license.FExecutables.getCount( ) - 1 ) ;
          if( lastIndex >= 0 ) {
            // Each entry is decoded from UTF-8 and compared with a fresh getCallStackSignature()
            // result. A compare result of 0 means equal and ends the loop at the first match.
            do {
              i = (i + 1) ;
              java.lang.String sig =
                ObnoRix.Base.SBStrUtils.utf8ToStr(
                license.FExecutables.getItem( i ) ) ;
              if( system.fpc_unicodestr_compare_equal(
                ObnoRix.Base.SBUtils.getCallStackSignature( ) , sig ) == 0 )
                {
                platformValid = true ;
                break ;
              }
            } while( !( ( lastIndex <= i ) ) ) ;
          }
          // No match returns 13. An empty executable list skips this check entirely.
          if( !platformValid )
            return 13 ;
        }
      }
      else
      {
        return 24 ;
      }
    }
    else
    {
      return 55 ;
    }
    // Reached only when every check above has passed.
    int result = 36 ;
    return result ;
  }

  public static final class ClassMethodProcVar extends FpcBaseProcVarType {
    public  ClassMethodProcVar( java.lang.Object methodclass , java.lang.String methodname , java.lang.Class[] paramtypes ) {
      super( methodclass , methodname , paramtypes ) ;
    }
    public final ObnoRix.Base.SwsLicenseVersionCheckUnit invoke( ) {
      return (ObnoRix.Base.SwsLicenseVersionCheckUnit)invokeObjectFunc( new java.lang.Object[0] ) ;
    }
    public  ClassMethodProcVar( TMethod m ) {
      super( m ) ;
    }
    public  ClassMethodProcVar( ) {
    }
  }
  public static ObnoRix.Base.SwsLicenseVersionCheckUnit create__fpcvirtualclassmethod__( java.lang.Class cls  ) {
    return new SwsLicenseVersionCheckUnit( ) ;
  }
  static
  {
    fpc_init_typed_consts_helper();
  }

  public static SwsLicenseVersionCheckUnit
    create( java.lang.Class class_cls  ) {
    ObnoRix.Base.SwsLicenseVersionCheckUnit.ClassMethodProcVar
      pm = new ObnoRix.Base.SwsLicenseVersionCheckUnit.ClassMethodProcVar( ) ;
    (new ObnoRix.Base.SwsLicenseVersionCheckUnit.ClassMethodProcVar(
      class_cls , "create__fpcvirtualclassmethod__" , new java.lang.Class[]{ java.lang.Class.class } )).fpcDeepCopy( pm ) ;
    ObnoRix.Base.SwsLicenseVersionCheckUnit result =
      pm.invoke( ) ;
    return result ;
  }
}
