/*
 * Narrows newCopyBuilder so its copies are typed as TypeAliasMarker subtypes.
 */
package descriptors;

public interface TypeAliasMarker extends CallableBase {
    @Override
    CallableBase.CopyBuilder<? extends TypeAliasMarker> newCopyBuilder();
}
