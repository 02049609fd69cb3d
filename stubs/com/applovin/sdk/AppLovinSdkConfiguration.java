package com.applovin.sdk;

/**
 * Stand-in for AppLovin's AppLovinSdkConfiguration: what the SDK hands over once it is initialised.
 */
public interface AppLovinSdkConfiguration {
}
