/*
 * Gives process-wide access to one JobHolder through a lazily created singleton. It also keeps a
 * static lock flag that, once set, stops JobHolder.initializeJobs from adding jobs.
 */
package com.zendenor.bosch.esi.updateclient.job;

import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;

public class JobManager
{

    private JobHolder jobHolder = new JobHolder();

    private static JobManager instance = null;
    
    /**
     * Public and static, so it can also be written directly. setClientUpdateLock only sets it to
     * true.
     */
    public static boolean clientUpdateLock = false;
    
    private JobManager()
    {
        // singleton
    }

    public static JobManager getInstance()
    {
        if ( instance == null )
        {
            instance = new JobManager();
        }
        return instance;
    }


    public JobHolder getJobHolder()
    {
        return jobHolder;
    }


    /**
     * Adds a job for an empty Component under a fixed product name, without checking the lock or
     * sorting.
     */
    public IUpdateJob createAndAddUpdateJob()
    {
        Component c = new Component();
        UpdateJob updateJob = new UpdateJob(getJobHolder(), c, "*** *** ***");
        getJobHolder().addUpdateJob(updateJob);
        return updateJob;
    }
    
    public void setClientUpdateLock(){
        JobManager.clientUpdateLock = true;
    }
    
    
    public boolean isLockedForClientUpdate(){
        return clientUpdateLock;
    }
}
