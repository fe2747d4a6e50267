/*
 * Supplies a report stream from a local file, and both the name and the URL are the file's bare
 * name. openStream checks that the file exists, is a regular file and is readable before it opens
 * a buffered stream.
 */
package com.dranetor.ReportViewer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class FileStreamSource implements StreamSource
{
   protected File file;

   public FileStreamSource(File file)
   {
      this.file = file;
      // Each instance logs the file name to standard error when it is built.
      System.err.println("File name = " + this.file.getName());
   }

   public String getName()
   {
      return file.getName();
   }

   public String getUrl()
   {
      return getName();
   }

   /**
    * A failed check returns null and logs the reason rather than throwing, so callers must test
    * for null. An IOException can still come from opening the FileInputStream.
    */
   public InputStream openStream() throws IOException
   {
      if (!file.exists())
      {
         System.err
            .println("\"" + getName() + "\" does not exist.");
         return null;
      }
      if (!file.isFile())
      {
         System.err.println("\"" + getName() + "\" is not a file.");
         return null;
      }
      if (!file.canRead())
      {
         System.err.println("\"" + getName() + "\" is not readable.");
         return null;
      }

      return new BufferedInputStream(new FileInputStream(file));
   }

   /**
    * Nothing is held open here, so the caller owns and closes the stream returned by openStream.
    */
   public void close()
   {
      // no-op
   }
}
