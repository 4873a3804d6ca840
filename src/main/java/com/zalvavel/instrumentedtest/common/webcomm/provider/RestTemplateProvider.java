package com.zalvavel.instrumentedtest.common.webcomm.provider;

import org.springframework.web.client.RestTemplate;

/**
 * Hands out REST templates. Each call returns a new template, so interceptors added to it
 * belong to one client only.
 */
public interface RestTemplateProvider {

	RestTemplate createRestTemplate();
}
