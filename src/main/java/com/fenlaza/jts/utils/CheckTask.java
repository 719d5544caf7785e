/*
 * Runs the checker's version request when invoked as a Runnable.
 */
package com.fenlaza.jts.utils;

class CheckTask implements Runnable {
	final UpdateChecker checker;
	
	CheckTask(UpdateChecker uc) { checker = uc; }
	
	@Override
	public void run() {// 检测更新
		checker.runCheck();
	}

}
