package app.midemex;

/**
 * State that the wallet screens share across screens.
 */
public class AppState {

    /** Set when a wallet has been recharged, so that a screen showing its balance may load it again. */
    public static boolean refreshRequired;
}
