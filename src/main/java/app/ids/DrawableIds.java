/*
 * Holds four public static final int constants, named as drawable identifiers, for other code to
 * reference.
 */
package app.ids;

public final class DrawableIds {
	public static final int drawableOne = 2130837507;
	public static final int drawableTwo = 2130837508;
	public static final int drawableThree = 2130837521;
	public static final int drawableFour = 2130837522;
}
