/*
 * An ArrayList of Controller, built either empty or holding a Set's elements in that set's
 * iteration order.
 */
package al.android.racktor.ckt.gridsControllers;

import al.android.racktor.ckt.controllers.Controller;

import java.util.ArrayList;
import java.util.Set;

/**
 * ArrayList of Controllers.
 */
public class ControllerList extends ArrayList<Controller>
{
	public ControllerList(Set<Controller> s)
	{
		super(s);
	}
	
	public ControllerList()
	{
		super();
	}
}
