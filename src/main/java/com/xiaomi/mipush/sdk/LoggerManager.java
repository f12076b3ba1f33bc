/*
 * Chooses the global Logger from two sources: an app-supplied MiLogger kept in a static field, and
 * a FileLogger. The file logger is gated by a static disable flag and by whether the app's
 * manifest requests write-external-storage permission. Each setter updates its static state and
 * then calls refreshLogger, which rebuilds the choice from scratch, so the latest state always
 * wins. findLogFile separately scans a directory for a log file.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.common.util.logger.Logger;
import com.xiaomi.common.util.logger.MiLogger;
import com.xiaomi.push.CompositeLogger;
import com.xiaomi.push.FileLogger;
import com.xiaomi.push.JobManager;

import java.io.File;

public class LoggerManager
{
  private static boolean fileLogDisabled = false;
  private static MiLogger logger = null;

  protected static MiLogger getLogger()
  {
    return logger;
  }

  /**
   * Returns the first regular file in the directory whose name contains "log" but not "lock", in
   * whatever order listFiles yields. A path that is missing or is not a directory returns null.
   */
  public static File findLogFile(String paramString)
  {
    try
    {
      File localFile1 = new File(paramString);
      if ((localFile1.exists()) && (localFile1.isDirectory()))
      {
        File[] arrayOfFile = localFile1.listFiles();
        for (int i = 0; i < arrayOfFile.length; ++i)
        {
          File localFile2 = arrayOfFile[i];
          if ((localFile2.isFile()) && (!localFile2.getName().contains("lock")) && (localFile2.getName().contains("log")))
            return localFile2;
        }
      }
    }
    catch (NullPointerException localNullPointerException)
    {
      Logger.warn("null pointer exception while retrieve file.");
    }
    return null;
  }

  public static void enableLogger(Context paramContext)
  {
    fileLogDisabled = false;
    refreshLogger(paramContext);
  }

  public static void setLogger(Context paramContext, MiLogger paramMiLogger)
  {
    logger = paramMiLogger;
    refreshLogger(paramContext);
  }

  public static void setUploadEnabled(Context paramContext, boolean paramBoolean)
  {
    // Only queues the switch as a job on the JobManager instead of applying it here.
    JobManager.getInstance(paramContext).submit(new UploadSwitchJob(paramContext, paramBoolean));
  }

  // The file logger is only used while the flag is unset and storage may be written.
  public static void refreshLogger(Context paramContext)
  {
    boolean bool1;
    if (logger != null)
      bool1 = true;
    else
      bool1 = false;
    boolean bool2 = fileLogDisabled;
    // A new FileLogger is built on every refresh, even in the branches that never install it.
    FileLogger fileLogger = new FileLogger(paramContext);
    // Four outcomes: file logging allowed with an app logger gives a composite of both, file
    // logging alone gives the file logger, and an app logger alone is used directly. With neither,
    // a composite of two nulls is installed.
    if ((!bool2) && (hasWriteExternalPermission(paramContext)) && (bool1))
      Logger.setLogger(new CompositeLogger(logger, fileLogger));
    else if ((!bool2) && (hasWriteExternalPermission(paramContext)))
      Logger.setLogger(fileLogger);
    else if (bool1)
      Logger.setLogger(logger);
    else
      Logger.setLogger(new CompositeLogger(null, null));
   }

  public static void disableLogger(Context paramContext)
  {
    fileLogDisabled = true;
    refreshLogger(paramContext);
  }

  private static boolean hasWriteExternalPermission(Context paramContext)
  {
    try
    {
      // Flag 4096 is PackageManager.GET_PERMISSIONS, so requestedPermissions lists the manifest's
      // declared permissions, not whether they were granted.
      String[] arrayOfString = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 4096).requestedPermissions;
      if (arrayOfString != null)
      {
       String str;

        int i = arrayOfString.length; for (int j = 0; j < i; ++j)
        {
          str = arrayOfString[j];
          if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(str))
            return true;
        }
      }
    }
    catch (Exception localException)
    {
    }
    return false;
  }
}
