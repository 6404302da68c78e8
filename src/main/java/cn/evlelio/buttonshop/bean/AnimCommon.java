/*
 * Holds one pending pair of animation resource ids in static fields shared by the whole process;
 * calling set again overwrites any pair not yet played.
 */
package cn.evlelio.buttonshop.bean;

/**
 * The enter and exit animations for the next screen change made from a tab. MainTabActivity plays
 * them when it pauses, then clears them.
 */
public class AnimCommon {
	public static int in = 0;
	public static int out = 0;

	public static void set(int in, int out) {
		AnimCommon.in = in;
		AnimCommon.out = out;
	}

	public static void clear() {
		in = 0;
		out = 0;
	}
}
