package com.veldelin.entity;

/**
 * Public fields only; success defaults to false when absent.
 */
public class LoginCardResult {


    /**
     * success : true
     * message : null
     */

    public boolean success;
    public String message;


}
