/*
 * Represents one component download. It wraps a parsed Component with its owning JobHolder, a
 * ComponentDownloadStatus created for that component, a transfer file name, an info link and a
 * product name. equals and hashCode use the component's name and version ID. Sorting uses product
 * name, then component name. So two jobs can sort as equal yet differ by equals, and the reverse.
 * JobHolder sorts jobs by this ordering to group them under products.
 */
package com.zendenor.bosch.esi.updateclient.job;

import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class UpdateJob implements IUpdateJob, Comparable<UpdateJob>
{

    private Component component;
    
    /**
     * Related components, set only through setComponentGroup and null until then.
     */
    private List<Component> components;

    private JobHolder jobHolder;

    private String transferFileName;

    private ComponentDownloadStatus componentDownloadStatus;

    private String jobId;

    private boolean isResumeable = false;

    private boolean isDownloadCompleted = false;
    
    /**
     * Read from the component at construction, so later changes to the component are not reflected
     * here.
     */
    private String hashCode;
    
    private String infoURL;
    
    private String productName;
    

    /**
     * The component must not be null, because its hash code is read here.
     */
    public UpdateJob(JobHolder jobHolder, Component component, String productName)
    {
        this.component = component;
        this.jobHolder = jobHolder;
        this.componentDownloadStatus = new ComponentDownloadStatus(component);
        this.hashCode = component.getHashCode();
        this.productName = productName;
    }



    @Override
    public String getHashCode()
    {
        return hashCode;
    }



    @Override
    public boolean isResumeable()
    {
        return isResumeable;
    }

    @Override
    public void setResumeable(boolean isResumeable)
    {
        this.isResumeable = isResumeable;
    }

    @Override
    public boolean isDownloadCompleted()
    {
        return isDownloadCompleted;
    }


    @Override
    public void setDownloadCompleted(boolean isDownloadCompleted)
    {
        this.isDownloadCompleted = isDownloadCompleted;
    }


    @Override
    public String getJobId()
    {
        return jobId;
    }


    @Override
    public void setJobId(String jobId)
    {
        this.jobId = jobId;
    }


    @Override
    public JobHolder getJobHolder()
    {
        return jobHolder;
    }


    @Override
    public String getTransferFileName()
    {
        return transferFileName;
    }


    @Override
    public void setTransferFileName(String transferFileName)
    {
        this.transferFileName = transferFileName;
    }


    @Override
    public Component getComponent()
    {
        return component;
    }


    @Override
    public ComponentDownloadStatus getComponentDownloadStatus()
    {
        return componentDownloadStatus;
    }

    
    @Override
    public String toString()
    {
        return "UpdateJob [transferFileName=" + transferFileName + ", updateDownloadStatus=" + componentDownloadStatus
                        + "]";
    }



    @Override
    public List<Component> getComponentGroup()
    {
        return components;
    }

    @Override
    public void setComponentGroup(List<Component> components)
    {
        this.components = components;
    }
    
    
    /**
     * Uses only the component's version ID and name, to match equals. A job without a component
     * hashes to 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((component == null) ? 0 : getUpdateHashCode(component));
        return result;
    }

    
    /**
     * Jobs are equal when their components share version ID and name. Product name, state,
     * transfer file and job ID are ignored.
     */
    @Override
    public boolean equals(Object obj)
    {
        if ( this == obj ) return true;
        if ( obj == null ) return false;
        if ( getClass() != obj.getClass() ) return false;
      
        UpdateJob other = (UpdateJob) obj;
        
        if ( component == null )
        {
            if ( other.component != null )
                return false;
        }
        else if ( other.component == null )
        { 
            if ( component != null )
                return false;
        }
        
        long myComponentVersion = component.getComponentVersionID();
        long otherComponentVersion = other.component.getComponentVersionID();
        
        String myName = component.getComponentName();
        String otherName = other.component.getComponentName();
        
        if ( myComponentVersion != otherComponentVersion || !myName.equals(otherName) )
            return false;
        
        return true;
    }
    
    
    /**
     * Standard 31-multiplier hash over the version, written as a decimal string, and the name.
     * Example: with version-string hash v and name hash n, the result is 31 * (31 + v) + n.
     */
    private int getUpdateHashCode(Component component)
    {
        final int prime = 31;
        int result = 1;
        
        if ( component == null )
        {
            return 0;
        }
        
        String currentVersion = String.valueOf(component.getComponentVersionID());
        
        String componentName = component.getComponentName();
        
        result = prime * result + ((currentVersion == null) ? 0 : currentVersion.hashCode());
        result = prime * result + ((componentName == null) ? 0 : componentName.hashCode());
        
        return result;
    }



    /**
     * Never empty. A null or empty name is reported as "-", and that is the value used for sorting
     * and grouping.
     */
    @Override
    public String getProductName()
    {
        return StringUtils.isEmpty(productName) ? "-" : productName;
    }



    @Override
    public void setProductName(String productName)
    {
        this.productName = productName;
    }


    @Override
    public String getInfoURL()
    {
        return infoURL;
    }


    @Override
    public void setInfoURL(String infoURL)
    {
        this.infoURL = infoURL;
    }

    /**
     * Compares product name and component name joined by a dot, as plain strings. Example: product
     * "A" with components "b" and "c" gives "A.b" before "A.c". The version ID plays no part.
     */
    @Override
    public int compareTo(UpdateJob o)
    {
        String thisKey = getProductName() +"." + getComponent().getComponentName();
        String otherKey = o.getProductName() + "." + o.getComponent().getComponentName();
        
        return thisKey.compareTo(otherKey);
    }
    
}
