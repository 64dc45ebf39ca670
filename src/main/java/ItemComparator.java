/**
 * Orders SortableItems by primary key, using the secondary key only when the primaries compare
 * equal.
 */
final class ItemComparator implements Comparator
{

	public final int compare(Object a, Object b)
	{
		SortableItem first = (SortableItem) a;
		SortableItem second = (SortableItem) b;
		int result;
		return (result = first.getPrimaryKey().compareTo(second.getPrimaryKey())) == 0 ? first.getSecondaryKey().compareTo(second.getSecondaryKey()) : result;
	}
}
