/*
 * Calls perform on a remote scheduler bean each time Quartz fires the job, retrying with a fresh
 * lookup after each failure. The looked-up bean is kept in the job data map, which the persist
 * annotation carries to the next run, so later runs skip the lookup while the bean keeps working.
 * Concurrent runs are disallowed, so only one run at a time reads and replaces that cached entry.
 */
package com.prirovan.timer.job;

import com.prirovan.timer.util.ConfigurationProperties;
import com.vision.prirovan.scheduler.PriroVanSchedulerRemote;

import java.util.Date;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;

@DisallowConcurrentExecution
@PersistJobDataAfterExecution
public class PrirovanJob implements Job {

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        boolean success = false;
        JobDataMap dataMap = context.getJobDetail().getJobDataMap();
        // The count is parsed afresh from the string stored at startup, so every run starts with
        // the full count; 3 allows at most three perform attempts, and 0 or less skips the call
        // entirely.
        int connectionErrorRetries = Integer.parseInt((String) dataMap.get("connectionErrorRetries"));

        PriroVanSchedulerRemote priroVanSchedulerFacade = (PriroVanSchedulerRemote) dataMap.get("priroVanSchedulerFacade");

        while (!success && connectionErrorRetries > 0) {

            try {
                // A lookup failure is wrapped by getPrirovanSchedulerBean and lands in the catch
                // below, so it also costs a retry.
                if (priroVanSchedulerFacade == null) {
                    priroVanSchedulerFacade = getPrirovanSchedulerBean();
                    dataMap.put("priroVanSchedulerFacade", priroVanSchedulerFacade);
                }

                priroVanSchedulerFacade.perform(new Date(), 0L);
                success = true;

            } catch (Exception ex) {
                // Dropping the reference forces a new lookup on the next attempt; after the last
                // failure, execute still returns normally with the errors only logged.
                priroVanSchedulerFacade = null;
                connectionErrorRetries--;
                Logger.getLogger(PrirovanJob.class.getName()).log(Level.ERROR, "", ex);
            		
            }
        }
    }

    /**
     * Get the prirovan scheduler bean
     */
    private PriroVanSchedulerRemote getPrirovanSchedulerBean() {
        try {
            Properties jndiProperties = ConfigurationProperties.getConfigurationProperties("custom_jndi");
            InitialContext initialContext = new InitialContext(jndiProperties);
            // The same properties serve as the context environment and as the source of the lookup
            // name.
            Object facade = initialContext.lookup(jndiProperties.getProperty("ejb.remote.jndi"));

            // A result that is not already of the interface type is converted with narrow before
            // the cast.
            if (!(facade instanceof PriroVanSchedulerRemote)) {
                facade = PortableRemoteObject.narrow(facade, PriroVanSchedulerRemote.class);
            }

            return (PriroVanSchedulerRemote) facade;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
