/*
 * File filter with no state, for java.io.File listings; a non-directory fails the first test
 * whatever its name, so the name comparisons matter only for directory entries.
 */
package ObnoRix.Base;

import java.io.File;
import java.io.FileFilter;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

class TElFileFilter extends TObject implements FileFilter
{
  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  public TElFileFilter()
  {
  }

  // accepts subdirectories, skipping "." and ".."
  public final boolean accept(File pathname)
  {
    return ((pathname.isDirectory() && system.fpc_unicodestr_compare_equal(pathname.getName(),".") != 0) && system.fpc_unicodestr_compare_equal(pathname.getName(),"..") != 0);
  }

}
