/*
 * Accepts a file name when it fully matches either a shell-style mask or a regular expression,
 * both compiled once in the constructor. globToRegex turns the mask into a Java regex: '*' and '?'
 * become '.*' and '.', '{a,b}' becomes the alternation '(a|b)', and regex metacharacters are
 * escaped. A backslash makes the next wildcard, comma or brace literal. accept tries the mask
 * pattern first and only then the regex.
 */
package ObnoRix.Base;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

class TElFilenameFilter extends TObject implements FilenameFilter {
  protected Pattern FMaskPattern;
  protected Pattern FRegexPattern;

  static {
    fpc_init_typed_consts_helper();
  }

  public TElFilenameFilter(String mask, String regex) {
    // Both patterns compile here, so a malformed regex makes the constructor throw
    // PatternSyntaxException.
    FMaskPattern = Pattern.compile(globToRegex(mask));
    FRegexPattern = Pattern.compile(regex);
  }

  public static void fpc_init_typed_consts_helper() {
  }

  @Override
  public final boolean accept(File dir, String name) {
    boolean Result = false;
    // matches() needs the whole name to fit the pattern, not just a substring.
    Matcher mm = FMaskPattern.matcher(name);
    Result = mm.matches();
    if (Result) {
      return true;
    } 
    Matcher mr = FRegexPattern.matcher(name);
    Result = Result || mr.matches();
    return Result;
  }

  public final String globToRegex(String mask) {
    String Result = "";
    mask = SBStrUtils.stringTrim(mask);
    // The exact mask "*.*" maps to ".*" so names without a dot match too; the general path would
    // give ".*\..*", which needs a dot.
    if (system.fpc_unicodestr_compare_equal(mask, "*.*") == 0) {
      Result = ".*";
    } 
    else {
      StringBuilder tmpBuffer = new StringBuilder((mask == null) ? 0 : mask.length());
      // set to 1 right after a backslash
      int StrIndex = 0;
      // depth of open brace groups
      int Level = 0;
      // Example: "*.{txt,log}" becomes ".*\.(txt|log)". '*' gives ".*", '.' gives "\.", '{' opens
      // a group with Level 1, ',' becomes '|', and '}' closes it back to Level 0.
      char[] chars = mask.toCharArray();
      for (int I = 0; I <= chars.length - 1; ++I) {
        switch (chars[I]) {
          case '*':
            if (StrIndex == 0) {
              tmpBuffer.append(".*");
            } 
            else {
              tmpBuffer.append("\\*");
            } 
            break;
          case ',':
            // A comma separates alternatives only inside an open brace group; outside one it stays
            // a plain comma.
            if ((0 < Level) && (StrIndex == 0)) {
              tmpBuffer.append('|');
            } 
            else {
              if (StrIndex == 0) {
                tmpBuffer.append(',');
              } 
              else {
                tmpBuffer.append("\\,");
              } 
            } 
            // the escape flag is cleared after a comma too
            break;
          case '?':
            if (StrIndex == 0) {
              tmpBuffer.append('.');
            } 
            else {
              tmpBuffer.append("\\?");
            } 
            break;
          case '\\':
            if (StrIndex == 0) {
              StrIndex = 1;
              // continue skips the reset at the bottom of the loop, so the flag carries over to
              // the next character.
              continue;
            } 
            else {
              // A doubled backslash in the mask yields a regex-escaped literal backslash.
              tmpBuffer.append("\\\\");
            } 
            break;
          case '{':
            if (StrIndex == 0) {
              tmpBuffer.append('(');
              ++Level;
            } 
            else {
              tmpBuffer.append("\\{");
            } 
            break;
          case '}':
            // A closing brace with no open group is copied literally instead of closing a group.
            if ((0 < Level) && (StrIndex == 0)) {
              tmpBuffer.append(')');
              --Level;
            } 
            else {
              if (StrIndex == 0) {
                tmpBuffer.append('}');
              } 
              else {
                tmpBuffer.append("\\}");
              } 
            } 
            break;
          case '$':
          case '%':
          case '(':
          case ')':
          case '+':
          case '.':
          case '@':
          case '^':
          case '|':
            // These characters are escaped whether or not a backslash precedes them, so "a.b"
            // matches only a literal dot.
            tmpBuffer.append('\\');
            tmpBuffer.append(mask.charAt(I));
            break;
          default:
            tmpBuffer.append(mask.charAt(I));
        }
        // Every character clears the escape flag.
        StrIndex = 0;
      }
      Result = tmpBuffer.toString();
    } 
    return Result;
  }

  public TElFilenameFilter() {
  }
}
