/*
 * Holds the update jobs built from a parsed update list and shows them to Swing as a two-level
 * tree model. The holder itself is the root, ProductVo groups are its children, and UpdateJob
 * objects are the leaves. initializeJobs clears the state, creates one job per component of the
 * first product update and sorts the jobs. getJoblistHierarchy then groups them by product name
 * into productList and caches that grouping until clearJobHolder or the next initialization resets
 * it. Tree and selection listeners are told after each rebuild or refreshing clear, and
 * updateJobChanged reports a change to one job along its path. Selection lives on the ProductVo
 * objects, and each rebuild creates new ones, so selection set on earlier objects is not carried
 * over.
 */
package com.zendenor.bosch.esi.updateclient.job;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.panels.DownloadStatusPanel;
import com.zendenor.bosch.esi.updateclient.job.DownloadStatus.STATE;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.ComponentDescriptions;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Product;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.UpdateList;
import com.zendenor.bosch.esi.updateclient.job.listeners.IJobStatusChangedListener;
import com.zendenor.bosch.esi.updateclient.tree.ProductVo;
import com.zendenor.bosch.esi.updateclient.utils.LanguageUtilities;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;
import com.zendenor.bosch.esi.updateclient.utils.UpdateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class JobHolder implements TreeModel
{
    /**
     * The list last passed to initializeJobs or setUpdateList. Only its first product update is
     * turned into jobs.
     */
    private UpdateList updateList;

    /**
     * Flat job list. After initializeJobs it is sorted by product name, then component name, so
     * that getJoblistHierarchy can group neighbouring entries.
     */
    private List<UpdateJob> jobList = new ArrayList<>();
    
    private IJobStatusChangedListener jobStatusChangedListener;
    
    public static Logger logger = LoggerFactory.getInstance().getLogger(JobHolder.class);
    
    /**
     * Keeps its earlier value when initializeJobs gets a null directory.
     */
    private File downloadDirectory;
    
    // for ui updates
    private EventListenerList listenerList = new EventListenerList();
    /**
     * Cached product grouping of jobList. A null value means it is rebuilt on the next access.
     */
    ArrayList<ProductVo> productList;
    /**
     * Notified by fireSelectionChange, in the order they were added.
     */
    private ArrayList<SelectionChangeListener> selectionChangeListeners = new ArrayList<>();

    /**
     * JobManager creates the instance that it hands out through getJobHolder.
     */
    JobHolder()
    {
        this.jobList = new ArrayList<>();
    }
    
    /**
     * Replaces all jobs with one job per component of every product in the first product update. A
     * null downloadDirectory means nothing is transferred, so each job is marked DOWNLOADED at 100
     * percent and the products are preselected. The method is synchronized, as is addUpdateJob, so
     * an addition cannot interleave with the rebuild.
     */
    synchronized void initializeJobs(UpdateList updateList, File downloadDirectory)
    {
    	logger.debug("******************* initializeJobs ******************");
    	//just to see the caller....
	    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
	    for (StackTraceElement element : stackTrace) 
	    	{}
	    
        // Clearing comes first, so a null or empty update list leaves the holder empty but still
        // fires both change events below.
        clearJobHolder();
        
        this.updateList = updateList;
        
        if(downloadDirectory != null)
        {
            this.downloadDirectory = downloadDirectory;
        }
        

        // All four checks are needed before get(0) can be read. Products in later product updates
        // are never turned into jobs.
        if ( updateList != null && updateList.getProductUpdate() != null && updateList.getProductUpdate().size() != 0 && updateList.getProductUpdate().get(0) != null )
        {
            List<Product> products = updateList.getProductUpdate().get(0).getProduct();
            
            for (int i = 0; i < products.size(); i++)
            {
                String productName = products.get(i).getProductName();
                for(Component c : products.get(i).getComponentList().getComponent())
                {
                    // Uses the argument, not the field, so it sees null even when an earlier
                    // directory is still stored.
                    String transferFileName = UpdateUtil.getUpdateTransferFileName(downloadDirectory, c);
                    String infoUrl = LanguageUtilities.getComponentInfoLink(c);
                    UpdateJob updateJob = new UpdateJob(this, c, productName);
                    updateJob.setTransferFileName(transferFileName);
                    updateJob.setInfoURL(infoUrl);
                    
                    // if null, use no file-transfer object, so we set the status in the right hirarchy
                    if(downloadDirectory == null)
                    {
                        updateJob.getComponentDownloadStatus().getDownloadStatus().setState(STATE.DOWNLOADED);
                        updateJob.getComponentDownloadStatus().getDownloadStatus().setPercent(100);
                    }
                    ComponentDescriptions cds = c.getComponentDescriptions();
                    // Each component needs at least one description, otherwise get(0) throws. The
                    // text is used only in the log line below.
                    String componentInfo = cds.getDescription().get(0).getDescriptionText();
                    
                    // While the client update lock is set, jobs are built but not added, so the
                    // holder stays empty.
                    if(!JobManager.getInstance().isLockedForClientUpdate())
                    {
                        jobList.add(updateJob);
                        logger.debug(new StringBuilder().append("UpdateJob for downloading '").append(transferFileName).append("' (").append(componentInfo).append(") added to job list.").toString());
                    }
                }
            }
        }

        // Sorting by product and component name puts all jobs of one product next to each other.
        Collections.sort(jobList);
        
        // ui stuff
        productList = null;
        // Rebuilds the grouping at once from the sorted list, because the cache was dropped.
        getJoblistHierarchy();
        
        // Preselection happens only in the no-download case, after the grouping exists.
        if(downloadDirectory == null){
        	preselectProducts();
        }
        
        // Structure is announced before selection, so selection listeners read the new tree.
        fireTreeStructureChanged();
        fireSelectionChange();
    }
    
    /**
     * Selects the only product when exactly one exists. Otherwise it selects the first product
     * named CLIENT_PRODUCT_NAME, ignoring case, that holds a component named
     * CLIENT_COMPONENT_NAME, and stops there. With no match nothing is selected.
     */
    private void preselectProducts(){
    	// Preselect the first Tree if there is only one
        
    	if(getJoblistHierarchy()==null){
    		return;
    	}
    	
        if(getJoblistHierarchy().size()==1){
            getJoblistHierarchy().get(0).setSelected(true);
        } else {
            // preselect the client product if it contains the client component
            for(ProductVo p : getJoblistHierarchy()){
                if(p.getName().equalsIgnoreCase(DownloadStatusPanel.CLIENT_PRODUCT_NAME)){
                    for(UpdateJob u : p.getComponents()){
                        if(u.getComponent().getComponentName().equalsIgnoreCase(DownloadStatusPanel.CLIENT_COMPONENT_NAME)){
                            p.setSelected(true);
                            return;
                        }
                    }
                }
            }
        }
       
    }
    
    /**
     * clear the job holder
     */
    public void clearJobHolder()
    {
        // Sends no events, unlike clearJobHolderAndRefresh, so views keep showing old nodes until
        // something fires.
        jobList.clear();
        productList = null;
    }
    
    /**
     * Clears the same way as clearJobHolder, then tells tree and selection listeners, so views
     * show an empty tree.
     */
    public void clearJobHolderAndRefresh()
    {
        jobList.clear();
        productList = null;
        fireTreeStructureChanged();
        fireSelectionChange();
    }
    
    public IJobStatusChangedListener getJobStatusChangedListener()
    {
        return jobStatusChangedListener;
    }


    public void setJobStatusChangedListener(IJobStatusChangedListener jobStatusChangedListener)
    {
        this.jobStatusChangedListener = jobStatusChangedListener;
    }

    /**
     * Returns the field itself. Changes made through it bypass the cached product grouping.
     */
    public List<UpdateJob> getJobList()
    {
        return this.jobList;
    }

    /**
     * Appends without sorting or clearing productList, so the new job appears in the tree only
     * after the grouping is rebuilt.
     */
    public boolean addUpdateJob(UpdateJob updateJob)
    {
        synchronized(this)
        {
            return this.jobList.add(updateJob);
        }
    }


    public UpdateList getUpdateList()
    {
        return updateList;
    }

    public void setUpdateList(UpdateList updateList)
    {
        this.updateList = updateList;
    }


    public File getDownloadDirectory()
    {
        return downloadDirectory;
    }


    public void setDownloadDirectory(File downloadDirectory)
    {
        this.downloadDirectory = downloadDirectory;
    }

   
    /**
     * Linear search for the first job whose component has the same name and version ID as
     * component and whose download state is exactly stateFilter. It returns null when none
     * matches. Versions are compared as decimal strings of the ID, so 42 matches 42.
     */
    public IUpdateJob getJobIfExists(Component component, STATE stateFilter)
    {
        for(IUpdateJob esiJob : this.jobList)
        {
            Component c = esiJob.getComponentDownloadStatus().getComponent();
           
            String jobPackage = c.getComponentName();
            
            String jobVersion = String.valueOf(c.getComponentVersionID());
            
            STATE jobState = esiJob.getComponentDownloadStatus().getDownloadStatus().getState();
            
            String toSeekPackage      = component.getComponentName();
            String toSeekVersion      = String.valueOf(component.getComponentVersionID());

            if( jobPackage.equals(toSeekPackage) && jobVersion.equals(toSeekVersion) && (jobState == stateFilter) )
            {
                return esiJob;
            }
        }
        return null;
    }
    
    
    @Override
    public void addTreeModelListener(TreeModelListener l)
    {
        this.listenerList.add(TreeModelListener.class, l);
    }


    @Override
    public Object getChild(Object parent, int index)
    {
        // The root's children come from the product grouping. Any other parent is cast to
        // ProductVo, and its children are the jobs.
        if ( parent == this )
        {
            return getJoblistHierarchy().get(index);
        }
        return ((ProductVo)parent).getComponents().get(index);
    }


    @Override
    public int getChildCount(Object parent)
    {
        if ( parent == this )
        {
            return getJoblistHierarchy().size();
        }
        return ((ProductVo)parent).getComponents().size();
    }


    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        // Returns -1 when child is not under parent, since both lists use indexOf.
        if ( parent == this )
        {
            return getJoblistHierarchy().indexOf(child);
        }
        return ((ProductVo)parent).getComponents().indexOf(child);
    }


    @Override
    public Object getRoot()
    {
        return this;
    }


    /**
     * Only the root and ProductVo nodes are branches; anything else is a leaf. A product without
     * components still counts as a branch.
     */
    @Override
    public boolean isLeaf(Object node)
    {
        if ( node == this || node instanceof ProductVo)
        {
            return false;
        }
        return true;
    }


    @Override
    public void removeTreeModelListener(TreeModelListener l)
    {
        this.listenerList.remove(TreeModelListener.class, l);
    }


    /**
     * Edits made in the view are ignored, so the model is never changed through the tree.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    
    /**
     * Builds the grouping once and caches it. It sorts jobList, then walks it, collecting the jobs
     * of the current product in componentList. When the product name changes, the collected jobs
     * become a ProductVo. Example: jobs A.x, A.y, B.z give products A [x, y] and B [z]. The
     * grouping relies on the sort, because equal product names must be adjacent. An empty job list
     * yields an empty list.
     */
    private ArrayList<ProductVo> getJoblistHierarchy()
    {
        if(productList != null){
            return productList;
        }
        productList = new ArrayList<>();
        if ( jobList != null && jobList.size() > 0 )
        {
            Collections.sort(jobList);
            ArrayList<UpdateJob> componentList = new ArrayList<>();
            // Seeded with the first job, so the first iteration never closes a group.
            UpdateJob previousJob = jobList.get(0);
            for ( UpdateJob job : jobList )
            {
                if ( !job.getProductName().equals(previousJob.getProductName()) )
                {
                    JobHolder.addProduct(productList, previousJob, componentList);
                    componentList = new ArrayList<>();
                }

                addComponent(componentList, job);
                previousJob = job;
            }
            // Closes the last group, which the loop itself never flushes.
            addProduct(productList, previousJob, componentList);
        }
        return productList;
    }
    
    
    private static void addComponent(ArrayList<UpdateJob> jobList, UpdateJob job)
    {
        jobList.add(job);
    }


    private static void addProduct(ArrayList<ProductVo> productList, UpdateJob job, ArrayList<UpdateJob> jobList)
    {
        ProductVo product = new ProductVo(job.getProductName());
        product.setComponents(jobList);
        productList.add(product);
    }
    
    /**
     * Tells every tree listener that the whole tree below the root changed, so views reload it
     * through getJoblistHierarchy. A NullPointerException from one listener is swallowed, and the
     * remaining listeners still get the event.
     */
    public void fireTreeStructureChanged()
    {
        TreeModelEvent modelEvent = new TreeModelEvent(this, new Object[] {this});
        TreeModelListener[] listeners = this.listenerList.getListeners(TreeModelListener.class);
        for (TreeModelListener l : listeners)
        {
            try
            {
                l.treeStructureChanged(modelEvent);
            }
            catch(NullPointerException e)
            {
                // ignored
            }
        }
    }
    
    
    /**
     * True when every job is in state DOWNLOADED, and also true for an empty job list.
     */
    public boolean isEverythingDownloaded()
    {
        for(UpdateJob job : jobList)
        {
            if(job.getComponentDownloadStatus().getDownloadStatus().getState() != STATE.DOWNLOADED)
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Decides by the client product. It looks for the first product named CLIENT_PRODUCT_NAME,
     * ignoring case, that holds the client component. If one exists, only that product is
     * installable and every other product is not. If none exists, every product is installable.
     */
    public boolean isProductInstallable(ProductVo product){
    	
    	ArrayList<ProductVo> productList = getJoblistHierarchy();
    		
        for(ProductVo p : productList){
            if(p.getName().equalsIgnoreCase(DownloadStatusPanel.CLIENT_PRODUCT_NAME)){

                for(UpdateJob u : p.getComponents()){
                	
                    if(u.getComponent().getComponentName().equalsIgnoreCase(DownloadStatusPanel.CLIENT_COMPONENT_NAME)){
                    	
                        if(p == product){
                            return true;
                        }
                        
                        return false;
                    }
                }
            }
        }

        return true;

    }
    
    /**
     * Listeners run one after another on the caller's thread.
     */
    public void fireSelectionChange()
    {
        for(SelectionChangeListener listener : selectionChangeListeners){
            listener.selectionChanged();
        }
    }

    public void addSelectionChangeListener(SelectionChangeListener listener)
    {
        this.selectionChangeListeners.add(listener);
    }

    public void removeSelectionChangeListener(SelectionChangeListener listener)
    {
        this.selectionChangeListeners.remove(listener);
    }
    
    /**
     * Reads selection from the cached grouping, so it reflects the ProductVo objects currently in
     * the tree.
     */
    public boolean isAnythingSelected()
    {
        ArrayList<ProductVo> productList = getJoblistHierarchy();
        for(ProductVo product : productList)
        {
            if(product.isSelected() )
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the names of selected products in tree order, or an empty list when none is
     * selected.
     */
    public List<String> getSelectedProducts(){
        ArrayList<String> products = new ArrayList<>();
        ArrayList<ProductVo> productList = getJoblistHierarchy();
        for(ProductVo product : productList)
        {
            if(product.isSelected() )
            {
                products.add(product.getName());
            }
        }
        return products;
    }
   
    
    /**
     * Finds the job by identity and sends a structure-changed event on the path root, product,
     * job, so views reload just that node and its parents. A job not in the grouping sends
     * nothing.
     */
    public void updateJobChanged(IUpdateJob updateJob)
    {
        for(ProductVo product : getJoblistHierarchy())
        {
            for(UpdateJob u : product.getComponents()){
                if(u == updateJob){
                    TreeModelEvent modelEvent = new TreeModelEvent(this, new Object[] {this, product, u});
                    
                    for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class))
                    {
                        l.treeStructureChanged(modelEvent);
                    }
                }
            }
        }
    }

}
