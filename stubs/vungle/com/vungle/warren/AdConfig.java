/*
 * Stand-in for the Vungle SDK's play settings (see Vungle.java); the project sets none.
 */
package com.vungle.warren;

public class AdConfig {
}
