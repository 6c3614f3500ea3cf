/*
 * Generic interface with three type parameters and no members.
 */
package app.generic;

public interface Triple<T1, T2, T3> {
}
