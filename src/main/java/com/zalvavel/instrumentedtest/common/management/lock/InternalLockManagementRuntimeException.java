package com.zalvavel.instrumentedtest.common.management.lock;

/**
 * An unchecked runtime exception type for internal lock management error cases.<br>
 * <br>
 * Lock manager operations are retried by the fault tolerance mechanism when this exception is thrown.
 */
public class InternalLockManagementRuntimeException extends LockManagementRuntimeException
{

	/**
	 * When thrown from an implementation method, AbstractReadWriteLockManager reruns the public
	 * lock or unlock call, up to 3 attempts 3000 ms apart.
	 */
	public InternalLockManagementRuntimeException(String message)
	{
		super(message);
	}

	public InternalLockManagementRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
