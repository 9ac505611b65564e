/*
 * Stand-in for the Velocity proxy's scheduler: a task built with repeat(interval) runs again
 * every interval on one daemon timer thread, the first time one interval after schedule().
 */
package com.velocitypowered.api.scheduler;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

public class Scheduler {
	private final Timer timer = new Timer("scheduler", true);

	public TaskBuilder buildTask(Object plugin, Runnable task) {
		return new TaskBuilder(task);
	}

	public class TaskBuilder {
		private final Runnable task;
		private Duration interval;

		private TaskBuilder(Runnable task) {
			this.task = task;
		}

		public TaskBuilder repeat(Duration interval) {
			this.interval = interval;
			return this;
		}

		public void schedule() {
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					task.run();
				}
			}, interval.toMillis(), interval.toMillis());
		}
	}
}
