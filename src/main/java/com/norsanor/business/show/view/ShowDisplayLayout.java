/*
 * Groups a NorsanorAutoScrollHorizLayout and a NorsanorPasterFrameLayout as package-private
 * fields, with no methods of its own.
 */
package com.norsanor.business.show.view;

import com.norsanor.component.ui.view.NorsanorAutoScrollHorizLayout;
import com.norsanor.component.ui.view.NorsanorPasterFrameLayout;

public class ShowDisplayLayout {
	NorsanorAutoScrollHorizLayout horizLayout;
	NorsanorPasterFrameLayout pasterLayout;
}
