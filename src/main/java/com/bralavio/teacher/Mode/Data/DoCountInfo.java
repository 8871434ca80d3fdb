/*
 * Holds timing state: a working flag, start and end times as longs, a first-counter flag and the
 * subeject string. It starts with isWork false and isFirstCounter true. Nothing here computes a
 * duration or orders the times, so callers must set and compare startTime and endTime themselves.
 */
package com.bralavio.teacher.Mode.Data;

public class DoCountInfo {
	private boolean isWork = false;
	/**
	 * Both times start at 0 until set.
	 */
	private long startTime;
	private long endTime;
	private boolean isFirstCounter =  true;
	private String subeject;

	public long getEndTime() {
		return endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getSubeject() {
		return subeject;
	}

	public boolean isFirstCounter() {
		return isFirstCounter;
	}

	public boolean isWork() {
		return isWork;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setFirstCounter(boolean firstCounter) {
		isFirstCounter = firstCounter;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setSubeject(String subeject) {
		this.subeject = subeject;
	}

	public void setWork(boolean work) {
		isWork = work;
	}
}
