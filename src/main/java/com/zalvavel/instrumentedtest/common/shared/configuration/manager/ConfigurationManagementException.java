package com.zalvavel.instrumentedtest.common.shared.configuration.manager;

/**
 * Configuration management exception. It is unchecked, since the configurations throw it from
 * their constructors.
 *
 */
public class ConfigurationManagementException extends RuntimeException {

	public ConfigurationManagementException(String message) {
		super(message);
	}

	public ConfigurationManagementException(String message, Throwable e) {
		super(message, e);
	}
}
