/*
 * Maps four item classes to their factories in the inherited registry, cast to TypeRegistry2;
 * createResolver returns a new TypeRegistry2 each call.
 */
package moe.shizuku.redirectstorage;

public final class RegistryFolderData extends FolderData {

    public RegistryFolderData() {
        TypeRegistry2 registry2 = (TypeRegistry2) registry;
        registry2.register(MessageItem.class, ItemType.MESSAGE);
        registry2.register(MessageBase.class, ItemBase.FACTORY);
        registry2.register(ItemBase2.class, CharItemFactory.FACTORY);
        registry2.register(CharSequence.class, textViewHolder.FACTORY);
    }

    @Override
    public final ColorResolver createResolver() {
        return new TypeRegistry2();
    }
}
