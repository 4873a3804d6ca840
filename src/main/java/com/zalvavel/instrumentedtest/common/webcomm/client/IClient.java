package com.zalvavel.instrumentedtest.common.webcomm.client;

/**
 * Marks an APIs client. Clients extend {@link BaseClient}, which holds the base URL and the
 * tracking service.
 *
 */
public interface IClient {

}
