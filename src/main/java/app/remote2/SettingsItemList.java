/*
 * A raw, untyped ArrayList subclass that adds no members of its own.
 */
package app.remote2;

import java.util.ArrayList;

public final class SettingsItemList extends ArrayList {}
