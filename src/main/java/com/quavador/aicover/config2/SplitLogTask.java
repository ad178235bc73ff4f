/*
 * Wraps one log file in a Runnable, so that EventLog.splitLargeLogFile can be handed to an
 * executor.
 */
package com.quavador.aicover.config2;

import java.io.File;

/**
 * 裁剪日志长度
 * 
 */
final class SplitLogTask implements Runnable
{
	final File	file;

	SplitLogTask( File file )
	{
		this.file = file;
	}

	/**
	 * Runs on the thread pool, so splitting the large file stays off the caller's thread.
	 */
	@Override
	public void run()
	{
		EventLog.splitLargeLogFile( file );
	}
}
