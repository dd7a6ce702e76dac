package moe.shizuku.redirectstorage;

public final class ItemClickAction extends FunctionBase implements SingleArgFunction {

    public final CheckableTextAdapter owner;

    public ItemClickAction(CheckableTextAdapter owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object position) {
        int index = ((Number) position).intValue();
        CheckableTextAdapter adapter = this.owner;
        CharSequence item = adapter.items.get(index);
        adapter.onItemClick(index);
        adapter.clickListener.invoke(index);
        return UnitInstance.INSTANCE;
    }
}
