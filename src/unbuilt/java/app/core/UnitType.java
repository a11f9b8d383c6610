/*
 * Single shared unit value whose text form is kotlin.Unit.
 */
package app.core;

public final class UnitType {
    public static final UnitType INSTANCE = new UnitType();
    public String toString() {
        return "kotlin.Unit";
    }
}
