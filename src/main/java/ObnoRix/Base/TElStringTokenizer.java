/*
 * Splits a source string into tokens at any character in a delimiter set. Text between an opening
 * and a closing quote is not split, and an escape character lets a closing quote appear inside
 * quoted text. FPosition is a 1-based cursor kept between calls. getNext, getRest and getAll all
 * go through doGetNext with a mode, which appends tokens to a list and advances the cursor. Every
 * setter and both constructors call reset, so changing any option starts tokenizing again from the
 * first character.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElStringTokenizer extends TObject
{
    protected String FDelimiters;
    protected char FOpeningQuote;
    protected char FClosingQuote;
    protected char FEscapeChar;
    protected boolean FTrimQuotes;
    protected boolean FTrimSpaces;
    protected boolean FReturnEmptyTokens;
    protected String FSourceString;
    protected boolean FInQuote;
    protected int FPosition;
    
    /**
     * Returns true only if at least one token was added to toks. At the end of the source,
     * FPosition is len + 1, so a further call returns false. An empty or null source returns false
     * at once, even with ReturnEmptyTokens set.
     */
    public final boolean doGetNext(TSBTokenizerMode mode, TElStringList toks)
    {
        boolean result; 
        int len;
        boolean isDelimiter;
        char[] internalBuf;
        String s;
        int i;

        result = false;
        internalBuf = new char[0];
        // Quote state is cleared on every call, so a quoted region never carries over from one
        // call into the next.
        FInQuote = false;
        
        internalBuf = (char[]) system.fpc_setlength_dynarr_generic(internalBuf, new char[0], false, true);
        s = FSourceString;
        if (s== null) 
            len = 0;
        else 
            len = s.length();
        
        // Once the cursor is past the last character, nothing is read and the result stays false.
        if (len >= FPosition)
        {
            switch (mode.fpcOrdinal())
            {
                // tAll copies everything from the cursor to the end as a single token. No
                // delimiter splitting, quote handling or trimming is done.
                case 2 /* tAll */ : 
                {
                    int idx;
                    int startIdx = FPosition - 1;
                    for (idx = startIdx; idx < len; idx++)
                    {
                        internalBuf = (char[]) system.fpc_setlength_dynarr_generic(internalBuf, new char[internalBuf.length + 1], false, true);
                        internalBuf[internalBuf.length - 1] = FSourceString.charAt(idx);
                    }

                    StringBuilder targ = new StringBuilder();
                    String inBuf = "";
                    int k;
                    for (k = 0; k < internalBuf.length; k++)
                    {
                        targ.append(internalBuf[k]);
                    }
                    inBuf = targ.toString();
                    
                    toks.add(inBuf);
                    // Moves the cursor past the end so the next call returns false.
                    FPosition = len + 1;
                    result = true;
                    break;
                }
                /* tAll */ 
                default:
                {
                    while (true)
                    {
                        /* Checking that current symbol is delimiter symbol; the end of the source string ends the token too */
                        isDelimiter = false;
                        // Running past the last character counts as a delimiter, so the final
                        // token is flushed without a trailing delimiter.
                        if (len < FPosition)
                        {
                            isDelimiter = true;
                        }
                        else if (!FInQuote)
                        {
                            // With a null or empty delimiter set, only the end of the string ends
                            // a token.
                            if ((FDelimiters != null) && (FDelimiters.length() >= 1))
                            {
                                i = 0;
                                while (true)
                                {
                                    i++;
                                    // FPosition is 1-based while charAt is 0-based, hence the -1.
                                    if (FDelimiters.charAt(i - 1) == FSourceString.charAt(FPosition - 1))
                                    {
                                        isDelimiter = true;
                                        break;
                                    }
                                    if (FDelimiters.length() <= i)
                                        break;
                                }
                            }
                        }

                        /* Optional processing of quotes */
                        if (!isDelimiter)
                        {
                            if (!FInQuote)
                            {
                                // Quoting only takes effect when both quote characters are
                                // non-zero.
                                if ((FSourceString.charAt(FPosition - 1) == FOpeningQuote) && (FClosingQuote != (char) 0) && (FOpeningQuote != (char) 0))
                                    FInQuote = true;
                            }
                            else 
                            {
                                if (FSourceString.charAt(FPosition - 1) == FEscapeChar)
                                {
                                    /* Processing escape char: an escaped closing quote is added to the token */
                                    s = FSourceString;
                                    if (s == null) 
                                        len = 0;
                                    else 
                                        len = s.length();
                                        
                                    // An escape character followed by the closing quote moves the
                                    // cursor onto the quote. The quote is then appended in place
                                    // of the escape character and does not end the quoted region.
                                    // For example, with escape \ the input "a\"b" collects "a"b".
                                    if ((FPosition + 1 <= len) && (FSourceString.charAt(FPosition) == FClosingQuote))
                                        FPosition++;
                                }
                                else 
                                    if (FSourceString.charAt(FPosition - 1) == FClosingQuote)
                                        FInQuote = false;
                            }

                            /* Adding current character to temp buffer */
                            internalBuf = (char[]) system.fpc_setlength_dynarr_generic(internalBuf, new char[internalBuf.length + 1], false, true);
                            // Reads at the cursor after any escape skip, so the escaped quote is
                            // stored, not the escape character.
                            internalBuf[internalBuf.length - 1] = FSourceString.charAt(FPosition - 1);
                            FPosition++;
                        }
                        else 
                        {
                            /* Token was read: forming token from collected chars */
                            StringBuilder targ = new StringBuilder();
                            String tempStr = "";
                            int k;
                            for (k = 0; k < internalBuf.length; k++)
                            {
                                targ.append(internalBuf[k]);
                            }
                            tempStr = targ.toString();

                            // Space trimming runs before quote trimming, so spaces inside the
                            // quotes are kept.
                            if (tempStr.length() != 0)
                            {
                                if (getTrimSpaces())
                                    tempStr = SBStrUtils.stringTrim(tempStr);

                                if (getTrimQuotes() && (tempStr.length() >= 1))
                                {
                                    // A trailing closing quote and a leading opening quote are
                                    // checked separately, so an unbalanced quote on either side is
                                    // still removed.
                                    if ((tempStr.length() >= 2) && (tempStr.charAt(tempStr.length() - 1) == FClosingQuote))
                                        tempStr = SBStrUtils.stringSubstring(tempStr, 1, tempStr.length() - 1);

                                    if ((tempStr.charAt(0) == FOpeningQuote))
                                        tempStr = SBStrUtils.stringSubstring(tempStr, 2, tempStr.length() - 1);
                                }
                            }

                            internalBuf = (char[]) system.fpc_setlength_dynarr_generic(internalBuf, new char[0], false, true);
                            // Steps over the delimiter that ended the token.
                            FPosition++;
                            
                            // An empty token is dropped unless ReturnEmptyTokens is set. With
                            // delimiters "," and source "a,,b", the first getNext gives "a". The
                            // next call skips the empty token between the commas and returns "b".
                            if (!getReturnEmptyTokens() && (tempStr.length() == 0))
                            {
                                // skip
                            }
                            else
                            {
                                toks.add(tempStr);
                                result = true;
                                // tNext stops after the first kept token and leaves the cursor
                                // just after its delimiter. Other modes keep collecting until the
                                // end of the string.
                                if (mode.fpcOrdinal() == 1 /* tNext */)
                                    break;
                            }

                            if (len < FPosition)
                                break;
                        }
                    } /* while */ 
                }
            } /* switch */
        }
        return result;

    }

    
    public char getClosingQuote()
    {
        return FClosingQuote;
    }
    

    public String getDelimiters()
    {
        return FDelimiters;
    }
    

    public char getEscapeChar()
    {
        return FEscapeChar;
    }
    

    public char getOpeningQuote()
    {
        return FOpeningQuote;
    }
    
    public boolean getReturnEmptyTokens()
    {
        return FReturnEmptyTokens;
    }
    

    public String getSourceString()
    {
        return FSourceString;
    }
    

    public boolean getTrimQuotes()
    {
        return FTrimQuotes;
    }
    

    public boolean getTrimSpaces()
    {
        return FTrimSpaces;
    }

    
    
    /**
     * The token comes back through a one-element array. token[0] is left unchanged when false is
     * returned.
     */
    public final boolean getNext(String[] token)
    {
        boolean result;
        TElStringList tokens;
        
        tokens = new TElStringList();
        try
        {
            result = this.doGetNext(TSBTokenizerMode.tNext, tokens);
            if (result)
                token[0] = tokens.getString(0);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {tokens});
        }
        
        return result;
    }

    /**
     * tRest goes through the general loop, which does not stop after the first token. The cursor
     * therefore ends past the string, and rest[0] gets the first token collected.
     */
    public final boolean getRest(String[] rest)
    {
        boolean result;
        TElStringList tokens;

        tokens = new TElStringList();
        try
        {
            result = this.doGetNext(TSBTokenizerMode.tRest, tokens);
            if (result) rest[0] = tokens.getString(0);            
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {tokens});
        }	
        return result;    
    }

    /**
     * Returns a new list that the caller owns. It holds the remainder from the cursor as one
     * element, or nothing if the cursor is already at the end.
     */
    public final TElStringList getAll()
    {
        TElStringList result;
        TElStringList tokens;

        result = null;
        tokens = new TElStringList();
        this.doGetNext(TSBTokenizerMode.tAll, tokens);
        result = tokens;
        return result;
    }

    /**
     * Appends to the caller's list instead of creating one.
     */
    public final void getAll(TElStringList tokens)
    {
        this.doGetNext(TSBTokenizerMode.tAll, tokens);
    }
    
    public final void reset()
    {
        this.FPosition = 1;
        this.FInQuote = false;
    }
    
    public final void setClosingQuote(char closingQuote)
    {
        this.FClosingQuote = closingQuote;
        this.reset();
    }
    
    public final void setDelimiters(String delimiters)
    {
        this.FDelimiters = delimiters;
        this.reset();
    }
    
    public final void setEscapeChar(char escapeChar)
    {
	this.FEscapeChar = escapeChar;
        this.reset();
    }
    
    public final void setOpeningQuote(char openingQuote)
    {
	this.FOpeningQuote = openingQuote;
        this.reset();
    }
    
    public final void setReturnEmptyTokens(boolean returnEmptyTokens)
    {
	this.FReturnEmptyTokens = returnEmptyTokens;
        this.reset();
    }
    
    public final void setSourceString(String sourceString)
    {
	this.FSourceString = sourceString;
        this.reset();
    }
    
    public final void setTrimQuotes(boolean trimQuotes)
    {
	this.FTrimQuotes = trimQuotes;
        this.reset();
    }
    
    public final void setTrimSpaces(boolean trimSpaces)
    {
	this.FTrimSpaces = trimSpaces;
        this.reset();
    }
    
    /**
     * Delimiters start empty, so the whole source is one token until setDelimiters is called.
     */
    public TElStringTokenizer()
    {
        super();
        this.FDelimiters = "";
        this.FSourceString = "";
        this.reset();
    }

    /**
     * srcStr may be null; doGetNext treats null as length 0 and returns false.
     */
    public TElStringTokenizer(String srcStr)
    {
        super();
        this.FDelimiters = "";
        this.FSourceString  = srcStr;
        this.reset();
    }    

    static 
    {
            fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
