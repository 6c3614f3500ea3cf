package scopes;

/**
 * The members a class or package holds.
 */
public interface MemberScope {
}
