/*
 * Passes the task's response and error to its ResultCallback; HttpPostThread either posts it to
 * the UI thread or runs it directly.
 */
package com.fenlaza.jts.http;

class CallbackRunnable implements Runnable {
	final HttpPostThread task;

	CallbackRunnable(HttpPostThread task) {
		this.task = task;
	}

	public void run() {
		this.task.callback.onResult(this.task.response, this.task.error);
	}
}
