/*
 * Describes a "wide" atom whose populate writes no body bytes.
 */
package com.galnorex.format.mov.atom;

public class WideAtom extends Atom {
	public WideAtom() {
		type = "wide";
	}
	
	public void populate() {
		// no data
	}
}
