/*
 * Stand-in for the MoPub ads SDK (an ad service that no registry serves): the log levels of
 * SdkConfiguration.
 */
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        DEBUG,
        INFO
    }
}
