/*
 * Keeps a process-wide registry of DownloadTask objects keyed by name, plus the order in which
 * names were added, and schedules them in that order. addTask registers a task. resumeTask starts
 * a task, or parks it in waiting state 7 when two tasks are already in state 0. startNextTask is
 * called by DownloadThread when a download ends; it pauses the named task and resumes the next
 * waiting one after it. All state lives in static fields shared by every caller.
 */
package com.TeldeLin.net;

import android.content.Intent;

import com.TeldeLin.Configs.GPApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager2 {

    /**
     * Names in the order they were added; startNextTask and countIdle walk this list, and
     * taskCount uses its size.
     */
    private static ArrayList taskOrder = new ArrayList();
    /**
     * A name added twice appears twice in taskOrder, while this map keeps only the latest task for
     * it.
     */
    private static Map<String, DownloadTask> tasks = new HashMap<>();

    public static Map<String, DownloadTask> getTasks() {
        return tasks;
    }

    public static void startNextTask(String appName)//启动下一个下载任务时应先判断当前下载情况
    {

        // Unknown names return without any effect.
        if (tasks.get(appName) == null)
            return;
        if (((DownloadTask) tasks.get(appName)).state != 2)// 已完成的任务不再暂停
            ((DownloadTask) tasks.get(appName)).pause();
        // Scans forward from the given task, wrapping to the start, for at most size steps. With
        // order [a,b,c] and appName b, it checks c, then a, then b itself, and resumes the first
        // one in state 7. A name with no task in the map ends the scan early.
        int index = DownloadManager2.taskOrder.indexOf(appName);
        for (int i = 0; i < taskOrder.size(); i++) {
            index++;
            if (index >= taskOrder.size())
                index = 0;
            if (tasks.get(taskOrder.get(index)) == null)// 判断该任务是否存在
                break;
            if (((DownloadTask) tasks.get(taskOrder.get(index))).state == 7)
            // 该任务正在等待下载
            {
                resumeTask((String) taskOrder.get(index));
                break;
            }
        }
    }

    /**
     * Appends without checking for an existing name.
     */
    public static void addTask(String appName, DownloadTask task) {
        tasks.put(appName, task);
        taskOrder.add(appName);
    }

    public static void resumeTask(String appName)//同时下载的任务最多2个，其余进入等待
    {
        // A finished task (state 2) goes straight to start, which installs the existing file
        // instead of downloading again.
        if (((DownloadTask) tasks.get(appName)).state == 2) {
            ((DownloadTask) tasks.get(appName)).start();
            return;
        }

        // countIdle counts tasks in state 0, the state start sets while a DownloadThread is
        // receiving. At two or more such tasks, the requested task is paused, set to 7 and
        // announced as stopped.
        if (tasks.get(appName) == null || countIdle() >= 2) {

            if (tasks.get(appName) != null)
                ((DownloadTask) tasks.get(appName)).pause();

            ((DownloadTask) tasks.get(appName)).state = 7;
            broadcastStopped(appName);
            return;
        } else {

            // Only paused or failed (3) and waiting (7) tasks are started here; tasks in state 0
            // or 1 are left as they are.
            if (((DownloadTask) tasks.get(appName)).state == 3
                    || ((DownloadTask) tasks.get(appName)).state == 7) {
                ((DownloadTask) tasks.get(appName)).start();
            }
        }

    }

    public static boolean shouldShowNetError() {
        return hasTasks();
    }

    public static boolean hasTasks() {
        return taskCount() > 0;
    }

    public static int taskCount() {
        // Counts names in the order list, so a name added twice counts twice.
        return taskOrder != null ? taskOrder.size() : 0;// 应以taskOrder判断
    }

    public static DownloadTask getTask(String appName) {
        return (DownloadTask) tasks.get(appName);
    }

    private static int countIdle() {
        int ret = 0;
        // Stops counting at the first name with no task in the map.
        for (int i = 0; i < taskOrder.size(); i++) {
            if (tasks.get(taskOrder.get(i)) == null)
                break;
            ret += ((DownloadTask) tasks.get(taskOrder.get(i)))
                    .state == 0 ? 1 : 0;
        }
        return ret;
    }

    private static void broadcastStopped(String appName) {
        // Uses the same action DownloadTask uses for its own state broadcasts and carries state 7
        // with the task name, sent from the application context.
        Intent intent = new Intent();

        intent.setAction("com.xxAssistant.download_change");// action与接收器相同
        intent.putExtra("name", appName);
        intent.putExtra("state", 7);
        GPApplication.appContext.sendBroadcast(intent);
    }

}
