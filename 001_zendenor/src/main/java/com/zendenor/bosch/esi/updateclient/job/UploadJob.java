/*
 * Quartz job that scans configured log folders for .meta files and queues the files they describe
 * for upload. A property file under the common application path lists the folders, one per
 * key=value line. Each .meta file names a data file with a file= line and its expected MD5 with a
 * checksum= line. Files whose computed MD5 matches are passed to UploadJobQueue. Locked files are
 * queued with the last argument true, and metafiles the queue already knows are skipped. After a
 * scan the queue is marked initialized.
 */
package com.zendenor.bosch.esi.updateclient.job;

import com.zendenor.bosch.esi.updateclient.upload.UploadJobQueue;
import com.zendenor.bosch.esi.updateclient.utils.RegistryUtil;
import com.zendenor.bosch.esi.updateclient.utils.Tools;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class UploadJob implements Job {

    private static Logger logger = Logger.getLogger(UploadJob.class);


    /**
     * Collects every metafile first, then checks each one independently. An exception while
     * checking one is logged, and the loop goes on to the next.
     */
    public void execute(JobExecutionContext context) throws JobExecutionException
    {

        List<String> metaFiles = new ArrayList<String>();

        List<File> folders = getCheckedLogFoldersFromPropertyFile();

        // With no configured folder, the method returns before setInitialized is called.
        if ( folders.size() == 0 )
            return;

        for ( File logDir : folders )
        {
            // Matches the .meta extension regardless of case, so both x.META and x.meta are found.
            String[] mFiles = logDir.list(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {
                    if ( name.toLowerCase().endsWith(".meta") )
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            });
            for ( String file : mFiles )
            {
                metaFiles.add(logDir.getPath() + File.separatorChar + file);
            }
        }

        // Metafiles already known to UploadJobQueue are skipped before being opened.
        for ( String metaFile : metaFiles )
        {

            // ************** Parse metafile for checksum ****************//
            // ***********************************************************//
            if ( UploadJobQueue.checkKnownMetafile(metaFile) )
                continue;

            FileInputStream fstream = null;
            try
            {

                fstream = new FileInputStream(metaFile);
                DataInputStream in = new DataInputStream(fstream);
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String strLine;
                // The data file named inside a metafile is resolved against the metafile's own
                // folder.
                String path = new File(metaFile).getParentFile().getAbsolutePath();
                // Stays empty unless a matching line is read. If a key appears more than once, the
                // last line wins.
                String checksumFromFile = "";
                String fileName = "";

                logger.debug("Found meta file: " + metaFile);

                // **************** while line **********
                while ( (strLine = br.readLine()) != null )
                {
                    // substring(9) drops the nine-character prefix checksum=, so checksum=ABC
                    // yields ABC.
                    if ( strLine.startsWith("checksum=") )
                        checksumFromFile = strLine.substring(9);
                    // substring(5) drops the five-character prefix file=.
                    if ( strLine.startsWith("file=") )
                        fileName = strLine.substring(5);
                }
                // Close the input stream
                in.close();
                fstream.close();

                // A metafile missing either entry is left alone and not queued.
                if ( checksumFromFile.isEmpty() || fileName.isEmpty() )
                    continue;
                
                File fileToUpload = new File(path + File.separatorChar + fileName);

                // The lock check runs only for existing files. A missing file goes on to the MD5
                // step, where a FileNotFoundException skips the metafile.
                if ( fileToUpload.exists() )
                {
                    // A lock on the data file or its metafile queues the pair with true and skips
                    // the checksum comparison.
                    if ( Tools.isFileLocked(fileToUpload) || Tools.isFileLocked(new File(metaFile)) )
                    {
                        logger.error("File or metafile is locked, upload disabled for: " + fileToUpload.getAbsolutePath());
                        UploadJobQueue.addFileToUpload(fileToUpload.getAbsolutePath(), metaFile, true);
                        continue;
                    }
                }

                // ************* Parse log-file and calculate md5 *********//
                // ********************************************************//
                String md5String;
                try
                {
                    md5String = Tools.getMD5HashForFile(fileToUpload);
                }
                catch ( FileNotFoundException e )
                {
                    logger.debug("Could not find file: " + path + File.separatorChar + fileName);
                    continue;
                }

                // Compares ignoring case and accepts containment in either direction, so a stored
                // checksum with extra text around the hash still matches; an empty hash matches nothing.
                if ( !md5String.isEmpty() && !checksumFromFile.isEmpty() && (md5String.toUpperCase().contains(checksumFromFile.toUpperCase())
                                || checksumFromFile.toUpperCase().contains(md5String.toUpperCase())) )
                {
                    logger.debug("MD5 values are equal (" + checksumFromFile + ")");

                    logger.info("Adding file <" + fileToUpload.getAbsolutePath() + "> to upload queue");
                    UploadJobQueue.addFileToUpload(fileToUpload.getAbsolutePath(), metaFile, false);
                }
                else
                {
                    logger.debug("MD5 values differ or empty: (calculated,from file) = (" + md5String + "/" + checksumFromFile + ")");
                }

            }
            catch ( Exception e )
            {
                // Closes the stream on failure, since only the normal path closes it above.
                Tools.closeInputstream(fstream);
                logger.error("problem while checking a file", e);
            }
        }

        // Reached after every collected metafile has been tried, whatever the outcome for each.
        UploadJobQueue.setInitialized();
    }


    /**
     * Reads the property file line by line. For each line containing '=', it takes the text after
     * the first '=', trims leading and trailing spaces, and keeps it if it names an existing
     * directory. Keys are ignored. Example: the line "logs =  d " yields folder d when d exists.
     * Any failure to find or read the file yields an empty list.
     */
    private List<File> getCheckedLogFoldersFromPropertyFile()
    {
        List<File> logFileFolders = new ArrayList<File>();
        File propertyFile = null;
        FileInputStream fstream = null;
        DataInputStream in;
        BufferedReader br;

        try
        {
            propertyFile = getPropertyFile();
            logger.debug("Using upload property file " + propertyFile.getAbsolutePath());
        }
        catch ( Exception e )
        {
            return new ArrayList<>();
        }
        
        try
        {
            fstream = new FileInputStream(propertyFile);
        }
        catch ( FileNotFoundException e )
        {
            Tools.closeInputstream(fstream);
            return new ArrayList<File>();
        }

        in = new DataInputStream(fstream);
        br = new BufferedReader(new InputStreamReader(in));

        String strLine;

        try
        {
            while ( (strLine = br.readLine()) != null )
            {
                // Lines without '=', such as blank lines, are skipped.
                if ( strLine.contains("=") )
                {
                    String folder = strLine.substring(strLine.indexOf("=") + 1);
                    folder = Tools.stripInitialAndTrailingSpaces(folder);



                    if ( new File(folder).isDirectory() )
                    {
                        logFileFolders.add(new File(folder));
                    }
                }
            }
            
            Tools.closeInputstream(in);
            Tools.closeInputstream(fstream);
            
            br.close();
            
            return logFileFolders;
            
        }
        catch ( Exception e )
        {
            Tools.closeInputstream(fstream);
            return new ArrayList<File>();
        }

    }

  
    /**
     * Builds a fixed file name inside a fixed subfolder of the common application path returned by
     * RegistryUtil. It throws FileNotFoundException when that file is absent, and the caller turns
     * this into an empty folder list.
     */
    private File getPropertyFile() throws FileNotFoundException
    {
        String commonAppPath = RegistryUtil.getCommonAppPath();
      
        File folder = new File(commonAppPath, "Bosch");
        
        File propertyFile = new File(folder, "udc_config.properties");
        
        if (propertyFile.exists())
        {
            return propertyFile;
        }
        
        throw new FileNotFoundException("Property file <" + propertyFile.getAbsolutePath() + "> not found" );
    }
    

}
