package com.zalvavel.instrumentedtest.common.management.lock;

/**
 * A checked exception type for internal lock management error cases.
 */
public class InternalLockManagementException extends LockManagementException
{

	public InternalLockManagementException(String message)
	{
		super(message);
	}

	public InternalLockManagementException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
