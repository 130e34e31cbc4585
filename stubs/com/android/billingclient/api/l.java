package com.android.billingclient.api;

/**
 * Stand-in for the Play billing client's purchase (not served; `l` is its shrunk name as imported):
 * only a type to hand on.
 */
public class l {
}
