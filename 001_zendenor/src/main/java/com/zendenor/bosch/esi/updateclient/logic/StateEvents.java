package com.zendenor.bosch.esi.updateclient.logic;

/**
 * The numbered outline lists a flow; only part of it has constants here.
 */
public enum StateEvents {
    /*
     * 1. init()
     * 2. events: 
     *   1. download_job_avail
     * 3. download_job_running()
     * 4. download_job_done()
     * 5. check_for_install()
     *   - install_job_avail
     * 6. install_job_running()
     * 7. install_job_done()
     */

    CHECK_DOWNLOADS, A

}
