package com.zalvavel.instrumentedtest.common.management.lock;

/**
 * An unchecked runtime exception type for lock management error cases.
 */
public class LockManagementRuntimeException extends RuntimeException
{

	public LockManagementRuntimeException(String message)
	{
		super(message);
	}

	public LockManagementRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
