/*
 * Checks that ItemComparator orders anonymous SortableItem stubs by primary key first, falls back
 * to the secondary key only on a tie, and returns zero for equal pairs.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 13: ItemComparator orders items by primary key, then by secondary key.
 */
public class ItemComparatorTest
{
    private static SortableItem item(final String primary, final String secondary)
    {
        return new SortableItem()
        {
            public String getPrimaryKey()
            {
                return primary;
            }

            public String getSecondaryKey()
            {
                return secondary;
            }
        };
    }

    @Test
    public void ordersByPrimaryKeyThenSecondaryKey()
    {
        Comparator order = new ItemComparator();
        // The primary key decides: "a" comes first even though its secondary "z" sorts after "a".
        assertTrue(order.compare(item("a", "z"), item("b", "a")) < 0);
        assertTrue(order.compare(item("b", "a"), item("a", "z")) > 0);
        assertTrue(order.compare(item("a", "c"), item("a", "b")) > 0);
        assertEquals(0, order.compare(item("a", "b"), item("a", "b")));
    }
}
