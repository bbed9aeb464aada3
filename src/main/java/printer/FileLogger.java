/*
 * Appends leveled text entries to a log file named by fileName, either under externalDir through
 * FileWriter or in the app's private storage through the Context. log validates the level and
 * message, prefers the external target when both are enabled, and first deletes a file that has
 * grown past its size cap. The internal path uses createLogFile to make an empty private file and
 * appendLine to write to it. Both of these go through hasLogFile, which needs appContext set. All
 * state is static, so the settings apply to the whole process.
 */
package printer;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class FileLogger {
   private static boolean externalLogEnabled;
   private static String externalDir;
   public static String fileName;
   private static boolean internalLogEnabled = false;
   private static String internalDir;
   private static Context appContext = null;

   /**
    * Looks the name up in the Context's private file list; a null appContext makes this throw a
    * NullPointerException.
    */
   private static boolean hasLogFile() {
      String[] files = appContext.fileList();

      for(int i = 0; i < files.length; ++i) {
         if(files[i].equals(fileName)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Writes only when the private file already exists; otherwise nothing is written and true is
    * returned, so a missing file is not reported as a failure.
    */
   public static boolean appendLine(String line) {
      boolean success;
      if(hasLogFile()) {
         success = true;

         FileOutputStream stream;
         try {
            stream = appContext.openFileOutput(fileName, Context.MODE_APPEND);
         } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            stream = null;
            success = false;
         }

         // A newline is always appended, even when the line already ends in one.
         byte[] bytes = (new StringBuilder(String.valueOf(line))).append("\n").toString().getBytes();
         if(stream != null) {
            try {
               stream.write(bytes);
            } catch (IOException e) {
               ThrowableExtension.printStackTrace(e);
               success = false;
            }

            // Close still runs after a failed write, and success keeps the false from that step; a
            // failed close forces false.
            try {
               stream.close();
               return success;
            } catch (Exception e) {
               ThrowableExtension.printStackTrace(e);
               return false;
            }
         }
      } else {
         success = true;
      }

      return success;
   }

   public static boolean log(String level, String message) {
      // Only the five uppercase single-letter levels are accepted; any other string, including
      // lowercase, returns false before any file is touched. A null message throws at length().
      if(!level.equals("V") && !level.equals("D") && !level.equals("I") && !level.equals("W") && !level.equals("E")) {
         return false;
      } else if(message.length() == 0) {
         return false;
      } else if(externalLogEnabled) {
         boolean result = true;
         if((new File(new StringBuilder(String.valueOf(externalDir)).append(File.separator).append(fileName).toString())).exists()) {
            try {
               // start over once the file passes 5 MB
               if((new File(new StringBuilder(String.valueOf(externalDir)).append(File.separator).append(fileName).toString())).length() > 5242880L) {
                  (new File(new StringBuilder(String.valueOf(externalDir)).append(File.separator).append(fileName).toString())).delete();
               }
            } catch (Exception e) {
               ThrowableExtension.printStackTrace(e);
               result = false;
            }
         }

         // Append mode creates the file if the size check just deleted it or it never existed; an
         // open or write error returns false whatever result holds.
         try (FileWriter writer = new FileWriter(new StringBuilder(String.valueOf(externalDir)).append(File.separator).append(fileName).toString(), true)) {
            Date now = Calendar.getInstance().getTime();
            // The entry is the level, then "--", then the GMT date string, then the message with
            // no separator between date and message.
            writer.write(new StringBuilder(String.valueOf(level)).append("--").append(now.toGMTString()).append(message).append("\n").toString());
         } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
         }

         return result;
      } else if(internalLogEnabled) {
         // result reflects only the existence and size check; the outcome of appendLine is
         // ignored.
         boolean result = false;
         // The size check uses the path under internalDir, while creation and appending go through
         // the Context's private files, so the cap applies to the written file only when
         // internalDir is that directory.
         if((new File(new StringBuilder(String.valueOf(internalDir)).append(File.separator).append(fileName).toString())).exists()) {
            try {
               // start over once the file passes 1 MB
               if((new File(new StringBuilder(String.valueOf(internalDir)).append(File.separator).append(fileName).toString())).length() > 1048576L) {
                  (new File(new StringBuilder(String.valueOf(internalDir)).append(File.separator).append(fileName).toString())).delete();
               }
               result = true;
            } catch (Exception e) {
               ThrowableExtension.printStackTrace(e);
            }
         } else {
            result = true;
         }

         if(!(new File(new StringBuilder(String.valueOf(internalDir)).append(File.separator).append(fileName).toString())).exists()) {
            createLogFile();
         }

         Date now = Calendar.getInstance().getTime();
         // The text already ends in a newline and appendLine adds another, so each internal entry
         // is followed by a blank line.
         appendLine(new StringBuilder(String.valueOf(level)).append("--").append(now.toGMTString()).append(message).append("\n").toString());
         return result;
      } else {
         return true;
      }
   }

   /**
    * Returns true only when it creates the file, even if the close then fails; an existing file or
    * a failed open returns false. MODE_PRIVATE is reached only when the file is absent, so no
    * existing content is truncated.
    */
   private static boolean createLogFile() {
      if(!hasLogFile()) {
         FileOutputStream stream = null;

         try {
            stream = appContext.openFileOutput(fileName, Context.MODE_PRIVATE);
         } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
         }

         if(stream != null) {
            try {
               stream.close();
               return true;
            } catch (IOException e) {
               ThrowableExtension.printStackTrace(e);
               return true;
            }
         }
      }

      return false;
   }
}
