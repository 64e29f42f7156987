/*
 * Polls the server for app counts while the app is in use, and rebroadcasts badge state after each
 * successful reload. checkCycle starts the polling: it cancels any previous scheduler and
 * schedules checkBackground followed by a 15 minute wait. The wait is cut into 1 second slices so
 * that stop() or wakeUp() can end it early. After a reload, newMessageHandler updates badges on
 * its Handler's looper, merges chatting task changes, notifies the application through
 * tasklistChangedHandler and stores the counts in oldCounts under a read-write lock.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManagers;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.activity.chatting.CycleScheduler;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class NewMessageChecker {
	final static String TAG = "NewMessageChecker";
	final ZhiyueModel zhiyueModel;
	/**
	 * 15 * 60 * 1000 = 900000 ms between polls when nothing wakes the checker.
	 */
	final static long duration = 15l * 60l * 1000; // 15 minutes

	final Context context;
	/**
	 * Set by wakeUp() and checked before each sleep slice; sleep() clears it at the start of each
	 * wait.
	 */
	final AtomicBoolean wakeup = new AtomicBoolean(false); // 用户是否唤醒了新消息检查器

	/**
	 * Read and written only through getOldCounts and setOldCounts, which guard it with
	 * appCountLocker.
	 */
	AppCounts oldCounts;

	CycleScheduler scheduler;
	ReentrantReadWriteLock appCountLocker = new ReentrantReadWriteLock();

	public NewMessageChecker(Context context, ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
		this.context = context;
	}

	public boolean isRuning() {
		return scheduler != null && scheduler.isRuning();
	}

	public boolean isScheduled() {
		return scheduler != null && scheduler.isScheduled();
	}

	public void checkCycle() {
		// Cancels the previous scheduler so that only one polling loop stays active after a
		// restart.
		stop();
		scheduler = new CycleScheduler(true);

		scheduler.schedule(new CycleScheduler.Runnable() {

			@Override
			public void run(Object context) {
				// When checkBackground returns false it has already stopped the scheduler, so the
				// wait is skipped.
				if (checkBackground()) {
					sleep(duration);
				}
			}

		}, 0L, null);
	}

	public AppCounts getOldCounts() {
		try {
			appCountLocker.readLock().lock();
			return oldCounts;
		} finally {
			appCountLocker.readLock().unlock();
		}
	}

	public void setOldCounts(AppCounts oldCounts) {
		try {
			appCountLocker.writeLock().lock();
			this.oldCounts = oldCounts;
		} finally {
			appCountLocker.writeLock().unlock();
		}
	}

	/**
	 * 轮询以获取用户的消息数
	 * 
	 * @return false: stop scheduler
	 */
	synchronized private boolean checkBackground() {
		ZhiyueApplication application = (ZhiyueApplication) context
				.getApplicationContext();
		// Polling ends once the app is not in use, and checkCycle must be called again to resume
		// it.
		if (!application.isAppInUse()) {
			stop();
			return false;
		}

		if (!scheduler.isCanceled()) {
			try {
				AppCounts appCounts = zhiyueModel.getAppCountsManager()
						.reloadAppCounts();
				// A null reload sends no broadcast but returns true, so polling continues;
				// exceptions are printed and also keep polling.
				if (appCounts == null)
					return true;
				newMessageHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 判断是否需要刷新列表
	 */
	private boolean haveNewTask(Map<String, Integer> newTasks) {
		// Returns true when any key of newTasks is missing from the current task IDs, e.g. current
		// {a,b} and new {b,c} gives true because of c. With no tasks or no task list it returns
		// false.
		boolean haveNewTask = false;
		ChattingMessageManagers chattingMessageManagers = zhiyueModel
				.getChattingMessageManagers().getManagers(
						zhiyueModel.getUserId());
		ChattingTasksWithDiscover tasksWithDiscover = chattingMessageManagers
				.getChattingTasks();
		if (tasksWithDiscover != null) {
			List<ChattingTask> tasks = tasksWithDiscover.getTasks();
			if (tasks != null) {
				Set<String> idSetPrev = new HashSet<String>(tasks.size());
				for (ChattingTask task : tasks) {
					idSetPrev.add(task.getTaskId());
				}

				Set<String> idSetNow = newTasks.keySet();
				for (String id : idSetNow) {
					if (!idSetPrev.contains(id)) {
						haveNewTask = true;
						break;
					}
				}

			}
		}
		return haveNewTask;
	}

	public void stop() {
		if (scheduler != null) {
			scheduler.cancel();
		}
	}

	public void wakeUp() {
		wakeup.set(true);
	}

	private void sleep(long time) {
		// Clearing the flag here stops an earlier wakeUp from ending this new wait at once.
		wakeup.set(false); // 重置用户唤醒检查器，没人动的情况下保持15min检查一次
		long sliceTime = 1000;
		// 900000 / 1000 = 900 slices; a time below 1000 ms gives zero slices and no sleep.
		long times = time / sliceTime; // 循环次数
		for (long i = 0; i < times; i++) {
			try {
				if (!sleepImp(sliceTime)) {
					return;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				try {
					if (!sleepImp(sliceTime)) {
						return;
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	private boolean sleepImp(long time) throws InterruptedException {
		// Returning false ends the whole wait early, so the next poll follows right away.
		if (scheduler.isCanceled() || wakeup.get()) {
			return false;
		}
		Thread.sleep(time); // 固定睡眠的时间段
		return true;
	}

	/**
	 * A Handler made with no arguments is bound to the looper of the thread that constructs this
	 * checker, so badge work runs there and not on the polling thread.
	 */
	Handler newMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// All badges are cleared first, then rebuilt from the fresh counts.
			BadgeBroadcast.resetAll(context);
			AppCounts newCounts = zhiyueModel.getAppCountsManager()
					.getAppCounts();
			// User, contribution and chatting badges are sent only for a logged-in user.
			if (!zhiyueModel.isUserAnonymous()) { // 已登录用户
				BadgeBroadcast.broadcastUserCenterMessage(context,
						newCounts.getUser(), true);

				// check user new contrib status
				MyFeedback feedback = newCounts.getContrib();
				if (feedback != null) {
					BadgeBroadcast.broadcastUserContribMessage(context,
							feedback.getContribCount(), true);
				}

				// check new tasks
				Map<String, Integer> tasks = newCounts.getTasks();
				BadgeBroadcast.broadcastChattingMessages(context, tasks, true);

				AppCounts.ChattingInfo info = newCounts.getMp();
				if (info != null) {
					// apply changes to current chatting task list
					List<ChattingTask> changes = info.getChanges();
					// Merges the changes into the current user's chatting managers before telling
					// the application that the task list changed.
					if (changes != null && changes.size() > 0) {
						zhiyueModel
								.getChattingMessageManagers()
								.getManagers(zhiyueModel.getUserId())
								.megerChattingTask(changes);
						tasklistChangedHandler.sendEmptyMessage(0);
					}
				}
			}

			BadgeBroadcast.broadcastAppClips(context, zhiyueModel.getAppClips(), true);

			// Stored only after every broadcast has been sent.
			setOldCounts(newCounts);
		};
	};

	Handler tasklistChangedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "onChattingTaskListChanged()");
			ZhiyueApplication zhiyueApplication = (ZhiyueApplication) context
					.getApplicationContext();
			zhiyueApplication.onChattingTaskListChanged();
		};
	};
}
