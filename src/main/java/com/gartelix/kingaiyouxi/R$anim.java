/*
 * Holds one int resource ID per animation entry as compile-time constants, which Java copies into
 * every class that reads them, so a changed value reaches those callers only after they are
 * recompiled.
 */
package com.gartelix.kingaiyouxi;

public final class R$anim {
	/**
	 * This is the lowest value here, and the others rise by one in declared order, so
	 * up_from_floor (2130968590) sits 14 above it.
	 */
	public static final int down_to_floor = 2130968576;
	public static final int gd_grow_from_bottom = 2130968577;
	public static final int gd_grow_from_bottomleft_to_topright = 2130968578;
	public static final int gd_grow_from_bottomright_to_topleft = 2130968579;
	public static final int gd_grow_from_top = 2130968580;
	public static final int gd_grow_from_topleft_to_bottomright = 2130968581;
	public static final int gd_grow_from_topright_to_bottomleft = 2130968582;
	public static final int gd_shrink_from_bottom = 2130968583;
	public static final int gd_shrink_from_bottomleft_to_topright = 2130968584;
	public static final int gd_shrink_from_bottomright_to_topleft = 2130968585;
	public static final int gd_shrink_from_top = 2130968586;
	public static final int gd_shrink_from_topleft_to_bottomright = 2130968587;
	public static final int gd_shrink_from_topright_to_bottomleft = 2130968588;
	public static final int sapi_cycle_interpolator = 2130968589;
	public static final int up_from_floor = 2130968590;
}
