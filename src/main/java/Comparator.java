/**
 * Orders two objects for sorting: negative, zero or positive as the first sorts before, with or
 * after the second.
 */
public interface Comparator
{
	public int compare(Object a, Object b);
}
