package com.meldenia.base.network.builder;

/**
 * Builder of an OkHttpRequest; HasParamsable's methods return it for chaining.
 */
public abstract class OkHttpRequestBuilder
{
}
