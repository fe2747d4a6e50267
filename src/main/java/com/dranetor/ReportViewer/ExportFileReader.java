package com.dranetor.ReportViewer;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads a report document either as raw bytes written to the export file or as TSLV records.
 */
public class ExportFileReader extends TslvReader
{
  protected final static int BUFFER_SIZE = 16384;

  /**
   * Create a reader that reads messages from an input stream.
   *
   * @param source    ExportStreamSource object containing the stream
   * @param consumer  object for consuming the records
   * @param strings   viewer strings used for error messages
   */
  public ExportFileReader (ExportStreamSource source,
                           RecordConsumer consumer,
                           ReportViewerStrings strings)
  {
    super ("ExportFileReader", source, consumer, strings);
  }

  /**
   * Read all records.
   * If ExportStreamSource's isByteStream() flag is set, the file will be
   * downloaded as a stream of bytes. Otherwise it will be downloaded as a
   * stream of TSLV Records and handled by the superclass.
   */
  protected void readAll ()
  {
    InputStream docStream = null;

    // A null source returns without reporting any error.
    if (source != null)
    {
      boolean isBadStream = false;

      try
      {
        docStream = source.openStream();
        if (docStream == null)
        {
          consumer.reportError (new ErrorMessage
                               (strings.noServerResponse));
          return;
        }

        try
        {
          // See if this is a byte stream or a TSLV record stream
          if (((ExportStreamSource) source).isByteStream())
          {
            BufferedInputStream
              bufferedStream = new BufferedInputStream (docStream);
            isBadStream = (writeStream (bufferedStream) == false);

            if (true == isBadStream)
            {
              System.err.println ("Bad Byte Stream.");
              consumer.reportError (new ErrorMessage (strings.noWriteAccess));
            }

            try
            {
              // Closing the buffered wrapper also closes docStream, so the close below may fail;
              // that failure is ignored.
              bufferedStream.close();
            }
            catch (IOException exception)
            {
            }
          }
          else
          {
            readStream (docStream);
          }
        }
        finally
        {
          try
          {
            docStream.close();
          }
          catch (IOException exception)
          {
          }

          // Runs whether reading succeeded or threw; an exception from either ends in the
          // connectFailed report.
          source.close();
        }
      }
      catch (Exception exception)
      {
        consumer.reportError (new ErrorMessage (strings.connectFailed));
      }
    }
  }

  /**
   * Handle an ExportStreamSource object with the isByteStream() flag set.
   *
   * @param bis           BufferedInputStream The stream from the server.
   * @return              boolean  True if the write is sucessful.
   */
  protected boolean writeStream (BufferedInputStream bis)
  {
    // Applet priviliage is required in netscape platform for reading file from disk
    if (System.getProperty("java.vendor").equals("Netscape Communications Corporation"))
    {
      // If a privilege cannot be enabled, this returns false before any file is opened.
      // ThreadDeath is rethrown so the catch of Throwable does not swallow a thread stop.
      try
      {
        Class netsecurityCl = Class.forName ( "netscape.security.PrivilegeManager" );
        Method pm = netsecurityCl.getMethod ("enablePrivilege", new Class [] { String.class } );
        pm.invoke(null, new Object [] { "UniversalFileRead" });
        pm.invoke(null, new Object [] { "UniversalFileWrite" });
      }catch (ThreadDeath tde)
         {
         throw tde;
         }
      catch (Throwable t)
      {
         return false;
      }
    }

    // Applet priviliage is required in Microsoft VM for reading file from
    // disk
    if (System.getProperty("java.vendor").equals("Microsoft Corp."))
    {
       try
       {
          Class cls = Class.forName("com.ms.security.PermissionID");
          Field fileIOField = cls.getField("FILEIO");
          Field userFileIOField = cls.getField("USERFILEIO");

          Class cls1 = Class.forName("com.ms.security.PolicyEngine");
          Method method = cls1.getMethod("assertPermission", new Class []{ cls });
          method.invoke( null, new Object[] { fileIOField.get(null) });
          method.invoke( null, new Object[] { userFileIOField.get(null) });
       }
       catch (ThreadDeath tde)
       {
         throw tde;
       }
       catch(Throwable t)
       {
          return false;
       }
    }

    // Open a file and transfer the bytes
    FileOutputStream    dest = null;

    try
    {
      // A consumer that is not an ExportFileConsumer throws here; that is not an IOException, so it
      // reaches readAll's catch.
      dest = new FileOutputStream (((ExportFileConsumer) consumer).getExportFile());

      boolean isReading = true;
      while (isReading)
      {
        byte[]  buffer = new byte [BUFFER_SIZE];
        // read may return fewer than BUFFER_SIZE bytes, so only bytesRead bytes are written.
        int     bytesRead = bis.read (buffer, 0, BUFFER_SIZE);

        if (bytesRead == -1) break;

        dest.write (buffer, 0, bytesRead);
      }
      // The finally block still closes dest; a close failure does not change this result.
      return true;
    }
    catch (IOException e)
    {
      System.err.println ("ExportFileReader::IO Exception");
      e.printStackTrace();
      return false;
    }
    finally
    {
      if (null != dest)
      {
        try
        {
          dest.close();
        }
        catch (IOException ioe) {}
      }
    }
  } //  End -  protected boolean writeStream()
} //  End - public class ExportFileReader extends TslvReader
