/**
 * Runs on its own thread to rebuild the owner's lists: clears worker, calls reset, removes both
 * lists, rebuilds, re-adds only the primary, hides both, then refreshes.
 */
final class CleanupThread extends Thread
{

	private ResourceHolder owner;

	CleanupThread(ResourceHolder holder)
	{ 
		owner = holder;
	}

	public final void run()
	{
		owner.worker = null;
		ResourceHolder.reset(owner);
		owner.children.removeElement(owner.secondaryList);
		owner.children.removeElement(owner.primaryList);
		ResourceHolder.rebuildLists(owner);
		owner.addChild(owner.primaryList);
		if (owner.secondaryList != null)
		{
			owner.secondaryList.visible = false;
		}
		owner.primaryList.visible = false;
		AppController.refresh();
	}
}
