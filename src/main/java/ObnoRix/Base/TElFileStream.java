/*
 * Wraps a RandomAccessFile as a TElStream for reading, writing, seeking and resizing a file. Each
 * operation first checks that FFile exists, and checked exceptions from the file are rethrown
 * unchanged through rethrow. close releases a held, valid FLock and closes the file once, using
 * FClosed so repeated calls and Destroy do nothing further.
 */
package ObnoRix.Base;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import org.freepascal.rtl.system;

public class TElFileStream extends TElStream 
{
  protected RandomAccessFile FFile;
  protected FileLock FLock;
  protected String FFileName;
  protected boolean FClosed;

  static
  {
    fpc_init_typed_consts_helper();
  }

  public TElFileStream()
  {
    super();
    FFile = null;
    FLock = null;
    FFileName = "";
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  public TElFileStream(String fileName, String openMode, boolean b)
  {
    try
    {
      // openMode goes straight to RandomAccessFile, so it must be one of the modes that class
      // accepts, such as "r" or "rw".
      FFile = new RandomAccessFile(fileName, openMode);
      FLock = null;
      FFileName = fileName;
    }
    catch(Throwable Err)
    {
      throw rethrow(Err);
    }
  }

  public TElFileStream(String fileName, int mode) throws IOException
  {
    super();

    String openMode;
    // Any of bits 0, 2 and 3 (values 1, 4, 8) needs write access; for example mode 4 opens "rw"
    // without truncating, and mode 0 opens "r".
    if ((mode & 1) == 0 && (mode & 4) == 0 && (mode & 8) == 0)
      openMode = "r";
    else
      openMode = "rw";

    FFile = new RandomAccessFile(fileName, openMode);
    FLock = null;
    FFileName = fileName;

    // bit 0 truncates the file
    if ((mode & 1) != 0)
    {
      FFile.setLength(0);
    }
  }

  public final void close()
  {
    try
    {
      if (!FClosed)
      {
        if (FLock != null && FLock.isValid())
          FLock.release();
        if (FFile != null)
          FFile.close();
        FClosed = true;
      }
    }
    catch(Throwable Err)
    {
      throw rethrow(Err);
    }
  }

  public void Destroy()
  {
    close();
  }

  public final String getFileName()
  {
    return FFileName;
  }

  public long getLength()
  {
    try
    {
      if (FFile == null)
      {
        throw new Exception("TElFileStream is not initialized");
      }
      return FFile.length();
    }
    catch(Throwable Err)
    {
      throw rethrow(Err);
    }
  }

  public long seek(long offset, TSBSeekOrigin origin)
  {
    try
    {
      if (FFile == null)
      {
        throw new Exception("TElFileStream is not initialized");
      }

      // Ordinals 0, 1 and 2 seek from the start, the current position and the end; for a 100-byte
      // file, offset -10 from ordinal 2 lands at 90. Any other ordinal leaves the position as it
      // is, and the position is returned either way.
      switch (origin.fpcOrdinal())
      {
        case 0:
          FFile.seek(offset);
          break;
        case 1:
          FFile.seek(FFile.getFilePointer() + offset);
          break;
        case 2:
          FFile.seek(FFile.length() + offset);
          break;
      }
      return FFile.getFilePointer();
    }
    catch(Throwable Err)
    {
      throw rethrow(Err);
    }
  }

  public void setLength(long value)
  {
    try
    {
      if (FFile == null)
      {
        throw new Exception("TElFileStream is not initialized");
      }

      FFile.setLength(value);
    }
    catch(Throwable Err)
    {
      throw rethrow(Err);
    }
  }

  public void write(byte[] buffer, int offset, int count)
  {
    try
    {
      byte[] tmp = new byte[0];
      int i;


      if (FFile == null)
      {
        throw new Exception("TElFileStream is not initialized");
      }

      // Copies count bytes from buffer starting at offset into a fresh array, so the file receives
      // a zero-based slice of exactly count bytes.
      tmp = (byte []) system.fpc_setlength_dynarr_generic(tmp, new byte[(int) count], false, true);
      

      for(i = 0; i <= count - 1; i++)
      {
        tmp[i] = (byte) ((buffer[i + offset] & 0xFF) & 0xFF);
      }
      FFile.write(tmp, 0, count);

    }
    catch(Throwable Err)
    {
      throw rethrow(Err);
    }
  }

  public int read(byte [] buf, int offset, int count)
  {
    int result;

    try
    {
      byte[] tmp = new byte[0];
      int res, i;


      result = 0;

      if (FFile == null)
      {
        throw new Exception("TElFileStream is not initialized");
      }

      tmp = (byte []) system.fpc_setlength_dynarr_generic(tmp, new byte[(int) count], false, true);

      // At end of file RandomAccessFile.read returns -1, so result stays 0; otherwise only the
      // bytes actually read are copied, e.g. count 10 with 4 bytes left returns 4.
      res = FFile.read(tmp, 0, count);

      if (res > 0)
      {
        for(i = 0; i <= res - 1; i++)
        {
          buf[i + offset] = (byte) (tmp[i] & 0xFF);
        }
        result = res;
      }
    }
    catch(Throwable Err)
    {
      throw rethrow(Err);
    }
    return result;
  }

  // Rethrows any throwable without declaring checked exceptions
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

}
