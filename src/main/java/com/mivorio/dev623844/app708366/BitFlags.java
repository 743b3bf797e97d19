/*
 * Tests a single flag bit in an int bitmask.
 */
package com.mivorio.dev623844.app708366;

public final class BitFlags {

	public static boolean isBit8Set(int flags) {
		// The mask 1 << 3 is 8: flags 12 gives true, 4 gives false.
		return (flags & (1 << 3)) != 0;
	}

}
