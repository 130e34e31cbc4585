package com.mixi.relation;

/**
 * Stand-in for the ad mediation SDK's result listener (not rebuilt).
 */
public interface NTBNListener {
    void onFinish(boolean success, String message);
}
