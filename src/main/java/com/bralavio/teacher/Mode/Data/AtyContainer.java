package com.bralavio.teacher.Mode.Data;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open screens. BaseActivity adds itself in onCreate and removes itself in onDestroy;
 * finishAllActivity closes every screen still held.
 */
public class AtyContainer
{
    private static final AtyContainer instance = new AtyContainer();
    private final List<Activity> activityStack = new ArrayList<Activity>();

    private AtyContainer()
    {
    }

    public static AtyContainer getInstance()
    {
        return instance;
    }

    public void addActivity(Activity activity)
    {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity)
    {
        activityStack.remove(activity);
    }

    /**
     * Works on a copy, since each finished screen removes itself from the stack when destroyed.
     */
    public void finishAllActivity()
    {
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (Activity activity : activities)
        {
            if (activity != null && !activity.isFinishing())
            {
                activity.finish();
            }
        }
    }
}
