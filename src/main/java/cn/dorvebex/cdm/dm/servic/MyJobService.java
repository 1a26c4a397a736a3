/*
 * Keeps a JobScheduler job chained. startJob schedules job id 8 for this service, kept across
 * reboots and run no sooner than one second later. Each onStartJob run schedules the next one,
 * then reports that no work is left running.
 */
package cn.dorvebex.cdm.dm.servic;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

@SuppressLint({"NewApi"})
public class MyJobService extends JobService {

    public static void startJob(Context context) {
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder jobBuilder = new JobInfo.Builder(8,new ComponentName(context.getPackageName(),MyJobService.class.getName())).setPersisted(true);
        jobBuilder.setMinimumLatency(1000);
        // Scheduling an id that is already pending replaces that job, so repeated calls leave a
        // single job.
        js.schedule(jobBuilder.build());
    }


    @Override
    public boolean onStartJob(JobParameters params) {
        Log.e("MyJobService","onStartJob");
        startJob(this);
        // false means the job is finished, so the system sends no onStopJob for this run.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
