/*
 * A list row wrapping a ListPanel: layout sizes the row to the panel's preferred height plus
 * padding on both sides, paint recenters the panel vertically, and pointer events go to the
 * panel's onHide and onDestroy.
 */
import javax.microedition.lcdui.Graphics;

public final class TextAreaListItem extends ListItem
{
	public ListPanel text;
	public int topMargin = 9;
	public int lineGap = 4;
	public int padding = 3;

	public TextAreaListItem()
	{
	}

	public final void layout(ListPanel t)
	{
		text = t;
		// For example, a preferred height of 20 with padding 3 gives 26.
		height = (text == null ? 0 : text.preferredHeight) + padding + padding;
		int w = topMargin;
		t.setMaxHeight(height);
		t.setBounds(w, y + ((height - t.height) >> 1), width - w - lineGap, height);
	}

	public final void paint(Graphics g)
	{
		super.paint(g);
		text.originY = y + ((height - text.height) >> 1);
		text.draw(g);
	}

	public final void pointerPressed()
	{
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>TextAreaListItem pointerPressed>>>>>>>>>>>");
		if (text != null)
		{
			text.onHide();
		}
	}

	public final void pointerReleased()
	{
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>TextAreaListItem pointerReleased>>>>>>>>>>>");
		if (text != null)
		{
			text.onDestroy();
		}
	}
}
