/*
 * Static helpers that pull single values out of a command's printed text; each takes the raw
 * output string and returns one piece of it. The job id, download file and progress readers run a
 * regex whose `.*` stops at the line end, keep the last match, and cut it at an offset derived
 * from the pattern's own length. Queued ids are gathered from every matching line. The error block
 * can be read two ways: by one ordered pattern or by three independent label searches, and both
 * produce an ErrorDetails.
 */
package com.zendenor.esidownload.client.services.dlmanager.bits.util;

import com.zendenor.esidownload.client.services.dlmanager.bits.BitsManager;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto.ErrorDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class BitsadminOutputHandler
{
  private static Logger log = Logger.getLogger(BitsadminOutputHandler.class);

  /**
   * The three labels must appear in this order. Each `.*` stays within one line, but the `\s+`
   * between them crosses line breaks, so the labels may sit on separate lines.
   */
  private static Pattern ERROR_DETAILS_PATTERN = Pattern.compile("ERROR FILE:\\s+(.*)\\s+ERROR CODE:\\s+(.*)\\s+ERROR CONTEXT:\\s+(.*)");

  public static String getJobId(String output)
  {
    if (output == null) {
      return null;
    }
    String jobId = null;
    String REGEX = "Created job .*";
    Pattern pattern = Pattern.compile(REGEX);
    Matcher matcher = pattern.matcher(output);
    // The pattern is 13 characters long, so startPos is 12, the length of "Created job " with its
    // trailing blank.
    int startPos = REGEX.length() - 1;
    while (matcher.find()) {
      jobId = matcher.group();

      // Keeps the text after the prefix minus its last two characters. For example, "Created job
      // abcd" gives "ab". A match with fewer than two characters after the prefix makes substring
      // throw StringIndexOutOfBoundsException.
      jobId = jobId.substring(startPos, jobId.length() - 2);
    }

    return jobId;
  }

  public static String getDownloadFile(String output)
  {
    if (output == null) {
      return null;
    }
    String downloadFile = null;
    String REGEX = "->.*";
    Pattern pattern = Pattern.compile(REGEX);
    Matcher matcher = pattern.matcher(output);
    // The pattern is 3 characters long, so startPos is 2 and skips only "->". Blanks after the
    // arrow are kept: "a -> b.txt" gives " b.txt".
    int startPos = REGEX.length() - 1;
    while (matcher.find()) {
      downloadFile = matcher.group();

      downloadFile = downloadFile.substring(startPos, downloadFile.length());
    }

    return downloadFile;
  }

  public static List<String> getQueuedEsiJobIds(String output, BitsManager.JobType jobType)
  {
    List<String> queuedJobs = new ArrayList<String>();
    if (output == null) {
      return queuedJobs;
    }
    String jobId = null;
    char nl = '\n';
    String lineFeed = "\n";
    String esiJobName;
    // Any job type other than DOWNLOADS searches for the upload job name.
    if (jobType == BitsManager.JobType.DOWNLOADS)
      esiJobName = "EsiDlJob";
    else {
      esiJobName = "EsiUpJob";
    }
    StringBuffer sb = new StringBuffer();

    // Only lines containing the job name survive. Because the brace pattern is greedy within a
    // line, each kept line yields at most one match, running from its first "{" to its last "}".
    String[] lines = output.split(lineFeed);
    for (int i = 0; i < lines.length; ++i) {
      String check = lines[i];
      if (check.contains(esiJobName)) {
        sb.append(check + nl);
      }
    }
    output = sb.toString();

    String REGEX = "\\{.*\\}";
    Pattern pattern = Pattern.compile(REGEX);
    Matcher matcher = pattern.matcher(output);

    log.debug("queuedEsiJobIds:");

    while (matcher.find()) {
      jobId = matcher.group();
      log.debug(jobId);

      queuedJobs.add(jobId);
    }

    return queuedJobs;
  }

  public static String getProgressData(String output)
  {
    log.debug("");
    String retVal = null;
    char nl = '\n';
    // The pattern is 15 characters, then two newlines, then ".*", for 19 in all. startPos 17 drops
    // the first two parts and keeps the line after the blank line. A null output makes matcher()
    // throw NullPointerException.
    String REGEX = "Microsoft Corp." + nl + nl + ".*";
    Pattern pattern = Pattern.compile(REGEX);
    Matcher matcher = pattern.matcher(output);
    int startPos = REGEX.length() - 2;
    while (matcher.find()) {
      retVal = matcher.group();
      retVal = retVal.substring(startPos);
    }
    log.debug("retVal from getProgressData(): " + retVal);
    return retVal;
  }

  public static ErrorDetails getErrorDetailsInOrder(String output)
  {
    // All three fields stay "UNKNOWN" unless the full ordered pattern matches, in which case all
    // three are set together from the first match.
    String errorFile = "UNKNOWN";
    String errorCode = "UNKNOWN";
    String errorContext = "UNKNOWN";
    Matcher matcher = ERROR_DETAILS_PATTERN.matcher(output);
    if (matcher.find()) {
      errorFile = matcher.group(1).trim();
      log.debug("errorFile from getErrorDetails(): " + errorFile);
      errorCode = matcher.group(2).trim();
      log.debug("errorCode from getErrorDetails(): " + errorCode);
      errorContext = matcher.group(3).trim();
      log.debug("errorContext from getErrorDetails(): " + errorContext);
    }
    return new ErrorDetails(errorFile, errorCode, errorContext);
  }

  /**
   * Each label is searched for independently, and the first occurrence wins. A missing label
   * leaves its field null. startPos skips the label alone: 11 for FILE and CODE, 14 for CONTEXT;
   * the blanks after it are trimmed. So "ERROR FILE:  a.txt" and "ERROR FILE: a.txt" yield "a.txt",
   * and a label without a value yields "".
   */
  public static ErrorDetails getErrorDetails(String output) {
    log.debug("");
    String errorFile = null;
    String errorCode = null;
    String errorContext = null;
    String REGEX = "ERROR FILE:.*";
    Pattern pattern = Pattern.compile(REGEX);
    Matcher matcher = pattern.matcher(output);
    int startPos = REGEX.length() - 2;
    if (matcher.find()) {
      errorFile = matcher.group();
      errorFile = errorFile.substring(startPos).trim();
    }
    log.debug("errorFile from getErrorDetails(): " + errorFile);

    REGEX = "ERROR CODE:.*";
    pattern = Pattern.compile(REGEX);
    matcher = pattern.matcher(output);
    startPos = REGEX.length() - 2;
    if (matcher.find()) {
      errorCode = matcher.group();
      errorCode = errorCode.substring(startPos).trim();
    }
    log.debug("errorCode from getErrorDetails(): " + errorCode);

    REGEX = "ERROR CONTEXT:.*";
    pattern = Pattern.compile(REGEX);
    matcher = pattern.matcher(output);
    startPos = REGEX.length() - 2;
    if (matcher.find()) {
      errorContext = matcher.group();
      errorContext = errorContext.substring(startPos).trim();
    }
    log.debug("errorContext from getErrorDetails(): " + errorContext);

    return new ErrorDetails(errorFile, errorCode, errorContext);
  }

  public static String getUploadState(String output) {
    // Returns the output unchanged, with no parsing.
    return output;
  }
}
