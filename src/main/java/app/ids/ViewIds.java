/*
 * Holds two public static final int constants, named as view identifiers, for other code.
 */
package app.ids;

public final class ViewIds {
	public static final int viewOne = 2131361794;
	public static final int viewTwo = 2131361811;
}
