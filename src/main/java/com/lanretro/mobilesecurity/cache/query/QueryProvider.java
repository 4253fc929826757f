package com.lanretro.mobilesecurity.cache.query;

/**
 * One URL-rating service: how a URL is asked about, how the answer is cached and read.
 */
public interface QueryProvider {

	/** The answer used when the rating server cannot be queried. */
	String defaultRule();

	/** The rating-server URL that asks about the given page URL. */
	String buildQueryUrl(String rawUrl);

	/** The cache key for the given page URL. */
	String truncateUrl(String rawUrl);

	/** True when the server's answer rates the page as one to block. */
	boolean isPhish(String queryResult);
}
