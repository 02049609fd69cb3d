package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's ShareContent: the base of what a share dialog shows.
 */
public abstract class ShareContent {
}
