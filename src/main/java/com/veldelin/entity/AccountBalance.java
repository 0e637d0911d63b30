/*
 * Holds a success flag and two balance amounts as plain public doubles.
 */
package com.veldelin.entity;

public class AccountBalance {
	public boolean success;
	public double balance;
	public double orgBalance;
	
}
