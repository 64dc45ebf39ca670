/**
 * An item with the keys ItemComparator sorts by.
 */
public interface SortableItem
{
	public String getPrimaryKey();

	public String getSecondaryKey();
}
