package com.zalvavel.instrumentedtest.common.management.lock;

/**
 * A checked exception type for lock management error cases.
 */
public class LockManagementException extends Exception
{

	public LockManagementException(String message)
	{
		super(message);
	}

	public LockManagementException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
